package es.lorroto.swissicehockey.presentation.team.overview.view;

import es.lorroto.swissicehockey.domain.model.league.League;
import es.lorroto.swissicehockey.domain.model.team.TeamOverview;
import es.lorroto.swissicehockey.presentation.infrastructure.adapter.viewmodel.BaseCardViewModel;

/**
 * Card model for one ranking table of the team, titled with the ranking's name. The league is
 * kept so a click on the card can open it.
 */
public class TeamRankingCardViewModel extends BaseCardViewModel {

    private TeamOverview.Ranking ranking;
    private League league;

    public TeamRankingCardViewModel(TeamOverview.Ranking ranking, League leagueInfo, String name) {
        setRanking(ranking);
        setLeague(leagueInfo);
        setTitle(name);
    }

    /**
     * The card for a team without ranking data: no rows, only the league. A null title falls back
     * to the league name.
     */
    public TeamRankingCardViewModel(TeamOverview overview, String title) {
        setLeague(overview.getLeagueInfo());
        setTitle(title == null && league != null ? league.getName() : title);
    }

    public TeamOverview.Ranking getRanking() {
        return ranking;
    }

    public void setRanking(TeamOverview.Ranking ranking) {
        this.ranking = ranking;
    }

    public League getLeague() {
        return league;
    }

    public void setLeague(League league) {
        this.league = league;
    }
}
