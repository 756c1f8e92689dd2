/*
 * Holds a team's id, name, logo, page URL, info flag and favorite state, mostly read from JSON
 * through Gson keys. The Parceler annotation lets Team$$Parcelable read and write these protected
 * fields directly, so a field change here needs a matching change there.
 */
package es.lorroto.swissicehockey.domain.model.team;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

@Parcel
public class Team {

	@SerializedName("teamId")
	protected Integer id;

	@SerializedName("name")
	protected String name;

	@SerializedName("logoUrl")
	protected String logoUrl;

	@SerializedName("teamUrl")
	protected String teamUrl;

	/**
	 * Has no JSON key annotation, like leagueName, and is carried across parcels by the wrapper.
	 */
	protected boolean isFavorite;

	@SerializedName("infoDB")
	protected Boolean infoDB;

	protected String leagueName;

	public String getLeagueName() {
		return leagueName;
	}

	public void setLeagueName(String leagueName) {
		this.leagueName = leagueName;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public boolean isFavorite() {
		return isFavorite;
	}

	public void setIsFavorite(boolean isFavorite) {
		this.isFavorite = isFavorite;
	}

	public String getTeamUrl() {
		return teamUrl;
	}

	public void setTeamUrl(String teamUrl) {
		this.teamUrl = teamUrl;
	}

	/**
	 * A missing flag counts as true, so only an explicit false returns false.
	 */
	public Boolean hasInfoDB() {
		if (this.infoDB == null) {
			return true;
		} else {
			return infoDB;
		}
	}

	public void setInfoDB(Boolean infoDB) {
		this.infoDB = infoDB;
	}
}
