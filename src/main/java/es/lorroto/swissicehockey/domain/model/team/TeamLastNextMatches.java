/*
 * Groups a team with its last and next match, taken from the lastMatch, nextMatch and teamInfo
 * keys of a JSON response.
 */
package es.lorroto.swissicehockey.domain.model.team;

import com.google.gson.annotations.SerializedName;

import es.lorroto.swissicehockey.domain.model.match.Match;

public class TeamLastNextMatches {

	/**
	 * Either match can be null when its key is absent, for example when no next match is scheduled
	 * in the payload.
	 */
	@SerializedName("lastMatch")
	private Match latMatch;

	@SerializedName("nextMatch")
	private Match nextMatch;

	@SerializedName("teamInfo")
	private Team team;

	public Team getTeam() {
		return team;
	}

	public void setTeam(Team team) {
		this.team = team;
	}

	public Match getLatMatch() {
		return latMatch;
	}

	public void setLatMatch(Match latMatch) {
		this.latMatch = latMatch;
	}

	public Match getNextMatch() {
		return nextMatch;
	}

	public void setNextMatch(Match nextMatch) {
		this.nextMatch = nextMatch;
	}
}
