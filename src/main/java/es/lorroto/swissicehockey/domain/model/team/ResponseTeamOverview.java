/*
 * Wraps a team overview response, taking the overview from the teamOverview key alongside the
 * shared response fields.
 */
package es.lorroto.swissicehockey.domain.model.team;

import com.google.gson.annotations.SerializedName;

import es.lorroto.swissicehockey.domain.model.ResponseJson;

public class ResponseTeamOverview extends ResponseJson {

	@SerializedName("teamOverview")
	private TeamOverview teamOverview;

	public TeamOverview getTeamOverview() {
		return teamOverview;
	}

	public void setTeamOverview(TeamOverview teamOverview) {
		this.teamOverview = teamOverview;
	}
}
