package es.lorroto.swissicehockey.presentation.clubs.view;

import es.lorroto.swissicehockey.domain.model.league.League;
import es.lorroto.swissicehockey.domain.model.team.Team;

/**
 * View tag telling the clubs screen what a tap means: which action, on which team or league. A
 * team's favourite star may carry its league as well; the team is checked first.
 */
public class ClubsLeagueTeamAction {

	public enum Action {
		FAVOURITE, VIEW
	}

	private Action action;
	private Team team;
	private League league;

	public ClubsLeagueTeamAction(Action action, Team team) {
		this.action = action;
		this.team = team;
	}

	public ClubsLeagueTeamAction(Action action, League league) {
		this.action = action;
		this.league = league;
	}

	public Action getAction() {
		return action;
	}

	public Team getTeam() {
		return team;
	}

	public League getLeague() {
		return league;
	}

	public void setLeague(League league) {
		this.league = league;
	}
}
