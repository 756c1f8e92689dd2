package es.lorroto.swissicehockey.presentation.team.overview.view;

import es.lorroto.swissicehockey.domain.model.match.Match;
import es.lorroto.swissicehockey.presentation.infrastructure.adapter.viewmodel.BaseCardViewModel;

import java.util.List;

/**
 * Card model for the team's last matches, in the order they are shown. The id of the team whose
 * overview shows the card is kept with it.
 */
public class TeamLastMatchesCardViewModel extends BaseCardViewModel {

    private List<Match> lastMatches;
    private String teamId;

    public TeamLastMatchesCardViewModel() {
    }

    public List<Match> getLastMatches() {
        return lastMatches;
    }

    public void setLastMatches(List<Match> lastMatches) {
        this.lastMatches = lastMatches;
    }

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }
}
