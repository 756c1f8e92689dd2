package es.lorroto.swissicehockey.domain.model.match;

import com.google.gson.annotations.SerializedName;

import es.lorroto.swissicehockey.domain.model.league.League;
import es.lorroto.swissicehockey.domain.model.team.Team;

import java.util.Date;
import java.util.List;

/**
 * One match. The score, goals per period, playtime and status have setters so that live data
 * cached from pushes can be merged in.
 */
public class Match {

    /**
     * A numeric string, also used to build notification ids.
     */
    @SerializedName("matchId")
    private String id;

    /**
     * Null when the start is not known.
     */
    @SerializedName("startDate")
    private Date startDate;

    @SerializedName("statusCode")
    private MatchStatusType statusCode;

    @SerializedName("homeTeamInfo")
    private Team homeTeam;

    @SerializedName("awayTeamInfo")
    private Team awayTeam;

    /**
     * Boxed, so a match without a score keeps null.
     */
    @SerializedName("homeScore")
    private Integer homeScore;

    @SerializedName("awayScore")
    private Integer awayScore;

    /**
     * Score text of each period, such as "1:0", from the first period on. A fourth entry is the
     * overtime.
     */
    @SerializedName("goalsPerPeriod")
    private List<String> goalsPerPeriod;

    /**
     * Header label of each period; period n is at index n-1.
     */
    @SerializedName("namesPerPeriod")
    private List<String> namesPerPeriod;

    /**
     * Seconds played in the running period; a full period is 1200.
     */
    @SerializedName("currentPeriodPlaytime")
    private int currentPeriodPlaytime;

    @SerializedName("leagueInfo")
    private League leagueInfo;

    public Match() {
    }

    public String getId() {
        return id;
    }

    public Date getStartDate() {
        return startDate;
    }

    public MatchStatusType getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(MatchStatusType statusCode) {
        this.statusCode = statusCode;
    }

    public Team getHomeTeam() {
        return homeTeam;
    }

    public Team getAwayTeam() {
        return awayTeam;
    }

    public Integer getHomeScore() {
        return homeScore;
    }

    public void setHomeScore(Integer homeScore) {
        this.homeScore = homeScore;
    }

    public Integer getAwayScore() {
        return awayScore;
    }

    public void setAwayScore(Integer awayScore) {
        this.awayScore = awayScore;
    }

    public List<String> getGoalsPerPeriod() {
        return goalsPerPeriod;
    }

    public void setGoalsPerPeriod(List<String> goalsPerPeriod) {
        this.goalsPerPeriod = goalsPerPeriod;
    }

    public List<String> getNamesPerPeriod() {
        return namesPerPeriod;
    }

    public int getCurrentPeriodPlaytime() {
        return currentPeriodPlaytime;
    }

    public void setCurrentPeriodPlaytime(int currentPeriodPlaytime) {
        this.currentPeriodPlaytime = currentPeriodPlaytime;
    }

    public League getLeagueInfo() {
        return leagueInfo;
    }

    /**
     * The id of leagueInfo, or 0 when the match has no league or the league has no id.
     */
    public int getLeagueId() {
        if (leagueInfo != null && leagueInfo.getId() != null) {
            return leagueInfo.getId();
        }
        return 0;
    }
}
