/*
 * Gson fills matches from the "matches" key of the response and leaves it null when the key is
 * absent; getMatches hands back that same list.
 */
package es.lorroto.swissicehockey.domain.model.team;

import com.google.gson.annotations.SerializedName;

import es.lorroto.swissicehockey.domain.model.ResponseJson;
import es.lorroto.swissicehockey.domain.model.match.Match;

import java.util.List;

/**
 * All matches of one team.
 */
public class ResponseTeamGamePlan extends ResponseJson {

	@SerializedName("matches")
	private List<Match> matches;

	public List<Match> getMatches() {
		return matches;
	}
}
