/*
 * Wraps a team player response, with the lineup read from the teamPlayers key.
 */
package es.lorroto.swissicehockey.domain.model.team;

import com.google.gson.annotations.SerializedName;

import es.lorroto.swissicehockey.domain.model.ResponseJson;

public class ResponseTeamPlayerList extends ResponseJson {

	@SerializedName("teamPlayers")
	private TeamLineup teamPlayers;

	/**
	 * Has no annotation and no setter, so it is filled only if the parser maps it by its field
	 * name.
	 */
	private int teamId;

	public TeamLineup getTeamPlayers() {
		return teamPlayers;
	}

	public int getTeamId() {
		return teamId;
	}

	public void setTeamPlayers(TeamLineup teamPlayers) {
		this.teamPlayers = teamPlayers;
	}
}
