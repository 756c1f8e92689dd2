/*
 * Wraps a team schedule response; the schedule is read from the teamMatches key on top of the
 * shared metadata fields.
 */
package es.lorroto.swissicehockey.domain.model.team;

import com.google.gson.annotations.SerializedName;

import es.lorroto.swissicehockey.domain.model.MetaData;

public class ResponseTeamSchedule extends MetaData {
	@SerializedName("teamMatches")
	private TeamSchedule teamSchedule;

	public TeamSchedule getTeamSchedule() {
		return teamSchedule;
	}

	public void setTeamSchedule(TeamSchedule teamSchedule) {
		this.teamSchedule = teamSchedule;
	}
}
