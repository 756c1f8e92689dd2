package es.lorroto.swissicehockey.presentation.team.overview.view;

import es.lorroto.swissicehockey.domain.model.match.Match;
import es.lorroto.swissicehockey.presentation.infrastructure.adapter.viewmodel.BaseCardViewModel;

/**
 * Card model for the team's next match. The id of the team whose overview shows the card is kept
 * with it.
 */
public class TeamNextMatchCardViewModel extends BaseCardViewModel {

    private Match nextMatch;
    private String teamId;

    public TeamNextMatchCardViewModel() {
    }

    public Match getNextMatch() {
        return nextMatch;
    }

    public void setNextMatch(Match nextMatch) {
        this.nextMatch = nextMatch;
    }

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }
}
