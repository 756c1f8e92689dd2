/*
 * Card view model holding one LeaguesAndTeams; it is null until setLeaguesAndTeams is called, and
 * the clubs card views need it set before they bind.
 */
package es.lorroto.swissicehockey.presentation.clubs.view;

import es.lorroto.swissicehockey.domain.model.league.LeaguesAndTeams;
import es.lorroto.swissicehockey.presentation.infrastructure.adapter.viewmodel.BaseCardViewModel;

public class ClubsLeagueModel extends BaseCardViewModel{
    private LeaguesAndTeams leaguesAndTeams;

	public LeaguesAndTeams getLeaguesAndTeams() {
		return leaguesAndTeams;
	}

	public void setLeaguesAndTeams(LeaguesAndTeams leaguesAndTeams) {
		this.leaguesAndTeams = leaguesAndTeams;
	}
	
}
