/*
 * Holds what a favorite card shows: the team, its last and next match, and an optional league. The
 * converting constructor wraps domain objects in TeamModel and MatchModel. Either match stays null
 * when the source lacks it, and FavoriteCardView then hides that panel.
 */
package es.lorroto.swissicehockey.presentation.module.gamecenter.view;

import es.lorroto.swissicehockey.domain.model.league.League;
import es.lorroto.swissicehockey.domain.model.team.TeamLastNextMatches;
import es.lorroto.swissicehockey.presentation.infrastructure.adapter.viewmodel.BaseCardViewModel;

public class FavoriteModel extends BaseCardViewModel {

    private TeamModel team;
    private MatchModel lastMatch;
    private MatchModel nextMatch;
    private League league;

    /**
     * Leaves every field null. The team must be set before display, since the card dereferences it
     * without a check.
     */
    public FavoriteModel() {
    }

    public FavoriteModel(TeamLastNextMatches data, League league) {
        // data must be non-null, and its team is wrapped without a null check.
        team = new TeamModel(data.getTeam());
        if (data.getLatMatch() != null) {
            lastMatch = new MatchModel(data.getLatMatch());
        }
        if (data.getNextMatch() != null) {
            nextMatch = new MatchModel(data.getNextMatch());
        }
        // Stored as given and may be null; the card then shows the team name without a league
        // suffix.
        this.league = league;

    }


    public TeamModel getTeam() {
        return team;
    }

    public void setTeam(TeamModel team) {
        this.team = team;
    }

    public MatchModel getLastMatch() {
        return lastMatch;
    }

    public void setLastMatch(MatchModel lastMatch) {
        this.lastMatch = lastMatch;
    }

    public MatchModel getNextMatch() {
        return nextMatch;
    }

    public void setNextMatch(MatchModel nextMatch) {
        this.nextMatch = nextMatch;
    }

    public League getLeague() {
        return league;
    }

    public void setLeague(League league) {
        this.league = league;
    }
}
