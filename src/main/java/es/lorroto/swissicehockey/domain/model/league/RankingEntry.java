/*
 * One team's row in a ranking table, filled by Gson. Several JSON keys differ from the field
 * names, for example rankNumber feeds number and matchesCount feeds matches. The accessors only
 * store and return values; nothing is computed or checked.
 */
package es.lorroto.swissicehockey.domain.model.league;

import com.google.gson.annotations.SerializedName;

import es.lorroto.swissicehockey.domain.model.team.Team;

public class RankingEntry {

    /**
     * Boxed Integer fields stay null when their key is absent. A missing rank, match count, points
     * or qualified value is null, not 0, so unboxing it throws.
     */
    @SerializedName("rankNumber")
    private Integer number;
    @SerializedName("teamInfo")
    private Team team;
    @SerializedName("matchesCount")
    private Integer matches;
    /**
     * Kept as a String exactly as sent; no numeric parsing happens here.
     */
    @SerializedName("goalsRatio")
    private String goalsRatio;
    @SerializedName("points")
    private Integer points;
    @SerializedName("horizontalLine")
    private String horizontalLine;
    @SerializedName("advertisment")
    private String advertisment;
    @SerializedName("qualified")
    private Integer qualified;
    /**
     * A primitive, so an absent provisional key leaves it false rather than null.
     */
    @SerializedName("provisional")
    private boolean provisional;

    public Integer getNumber() {
        return number;
    }

    public void setNumber(Integer number) {
        this.number = number;
    }

    public Team getTeam() {
        return team;
    }

    public void setTeam(Team team) {
        this.team = team;
    }

    public Integer getMatches() {
        return matches;
    }

    public void setMatches(Integer matches) {
        this.matches = matches;
    }

    public String getGoalsRatio() {
        return goalsRatio;
    }

    public void setGoalsRatio(String goalsRatio) {
        this.goalsRatio = goalsRatio;
    }

    public Integer getPoints() {
        return points;
    }

    public void setPoints(Integer points) {
        this.points = points;
    }

    public String getHorizontalLine() {
        return horizontalLine;
    }

    public void setHorizontalLine(String horizontalLine) {
        this.horizontalLine = horizontalLine;
    }

    public String getAdvertisment() {
        return advertisment;
    }

    public void setAdvertisment(String advertisment) {
        this.advertisment = advertisment;
    }

    public Integer getQualified() {
        return qualified;
    }

    public void setQualified(Integer qualified) {
        this.qualified = qualified;
    }

    public boolean isProvisional() {
        return provisional;
    }

    public void setProvisional(boolean provisional) {
        this.provisional = provisional;
    }
}
