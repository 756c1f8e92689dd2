/*
 * Same "matches" key and shape as ResponseTeamGamePlan, but as a plain model without the
 * ResponseJson base.
 */
package es.lorroto.swissicehockey.domain.model.team;

import com.google.gson.annotations.SerializedName;

import es.lorroto.swissicehockey.domain.model.match.Match;

import java.util.List;

/**
 * The matches of one team.
 */
public class TeamSchedule {

	@SerializedName("matches")
	private List<Match> matches;

	public List<Match> getMatches() {
		return matches;
	}
}
