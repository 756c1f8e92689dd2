package es.lorroto.swissicehockey.domain.model.team;

import com.google.gson.annotations.SerializedName;

import es.lorroto.swissicehockey.domain.model.player.Position;

import java.util.List;

/**
 * The players of one team grouped by position. positions is null when the key is missing.
 */
public class TeamLineup {

	@SerializedName("teamInfo")
	private Team team;

	@SerializedName("captainId")
	private int captainId;

	@SerializedName("positions")
	private List<Position> positionList;

	public Team getTeam() {
		return team;
	}

	public int getCaptainId() {
		return captainId;
	}

	public List<Position> getPositionList() {
		return positionList;
	}
}
