package es.lorroto.swissicehockey.domain.model.team;

import com.google.gson.annotations.SerializedName;

/**
 * Team details for the team screen header. Same keys as Team where the fields are the same.
 */
public class TeamInfo {

	@SerializedName("teamId")
	private Integer id;

	@SerializedName("name")
	private String teamName;

	@SerializedName("logoUrl")
	private String logoUrl;

	@SerializedName("teamMoodImageUrl")
	private String teamMoodImageUrl;

	public Integer getId() {
		return id;
	}

	public boolean hasId() {
		return id != null;
	}

	public String getTeamName() {
		return teamName;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public String getTeamMoodImageUrl() {
		return teamMoodImageUrl;
	}
}
