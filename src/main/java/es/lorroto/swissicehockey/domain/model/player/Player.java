package es.lorroto.swissicehockey.domain.model.player;

import com.google.gson.annotations.SerializedName;

import es.lorroto.swissicehockey.domain.model.team.Team;

import java.util.Date;
import java.util.List;

import org.parceler.Parcel;

/**
 * Parceler model. Fields are protected so Player$$Parcelable, in this package, can read and set
 * them directly.
 */
@Parcel
public class Player {

    @SerializedName("playerId")
    protected Integer id;

    @SerializedName("name")
    protected String name;

    /**
     * Jersey number as text; may be empty.
     */
    @SerializedName("number")
    protected String number;

    @SerializedName("profilePicUrl")
    protected String profilePicUrl;

    @SerializedName("infoDB")
    protected boolean infoDB;

    @SerializedName("teamInfo")
    protected Team teamInfo;

    /**
     * Null when the key is missing.
     */
    @SerializedName("statsList")
    protected List<Stats> statsList;

    @SerializedName("birthDate")
    protected Date birthDate;

    /**
     * The position as display text, unlike the PositionType codes sent under "position".
     */
    @SerializedName("positionName")
    protected String position;

    @SerializedName("nationality")
    protected String nationality;

    /**
     * In cm.
     */
    @SerializedName("height")
    protected Integer height;

    /**
     * In kg.
     */
    @SerializedName("weight")
    protected Integer weight;

    @SerializedName("externalInfoUrl")
    protected String externalInfoUrl;

    @SerializedName("socialFacebook")
    protected String socialFacebook;

    @SerializedName("socialInstagram")
    protected String socialInstagram;

    @SerializedName("socialTwitter")
    protected String socialTwitter;

    @SerializedName("socialYoutube")
    protected String socialYoutube;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getProfilePicUrl() {
        return profilePicUrl;
    }

    public boolean isInfoDB() {
        return infoDB;
    }

    public void setTeamInfo(Team teamInfo) {
        this.teamInfo = teamInfo;
    }

    /**
     * The id of teamInfo, or 0 when the player has no team or the team has no id.
     */
    public int getTeamId() {
        if (teamInfo != null && teamInfo.getId() != null) {
            return teamInfo.getId();
        }
        return 0;
    }

    public List<Stats> getStatsList() {
        return statsList;
    }

    public Date getBirthDate() {
        return birthDate;
    }

    public String getPosition() {
        return position;
    }

    public String getNationality() {
        return nationality;
    }

    public Integer getHeight() {
        return height;
    }

    public Integer getWeight() {
        return weight;
    }

    public String getExternalInfoUrl() {
        return externalInfoUrl;
    }

    public String getSocialFacebook() {
        return socialFacebook;
    }

    public String getSocialInstagram() {
        return socialInstagram;
    }

    public String getSocialTwitter() {
        return socialTwitter;
    }

    public String getSocialYoutube() {
        return socialYoutube;
    }
}
