/*
 * Mirrors the "stats" JSON object for one match. The outer class gathers shots, top scorers,
 * power-play and penalty-kill figures, attendance and a list of goalkeeper pairs, and the nested
 * static classes model each of those sub-objects. Every value is set by Gson through
 * @SerializedName keys, and most numbers are boxed Integer or String, so absent keys leave null.
 * The one computed value is GoalKeeper.getTeamId, which reduces the nested teamInfo to an int id.
 */
package es.lorroto.swissicehockey.domain.model.match;

import com.google.gson.annotations.SerializedName;

import es.lorroto.swissicehockey.domain.model.player.Player;
import es.lorroto.swissicehockey.domain.model.team.Team;
import es.lorroto.swissicehockey.domain.model.team.TeamInfo;

import java.util.List;

public class MatchStatistics {
    /**
     * Special-teams figures for one side: goals for and against, opportunities, a percent and a
     * time. Percent and time stay as strings exactly as received, with no parsing here.
     */
    public static class PowerPlay {
        @SerializedName("goalsFor")
        Integer goalsFor;

        @SerializedName("goalsAgainst")
        Integer goalsAgainst;

        @SerializedName("opportunities")
        Integer opportunities;

        @SerializedName("percent")
        String percent;

        @SerializedName("time")
        String time;

        public Integer getGoalsAgainst() {
            return goalsAgainst;
        }

        public void setGoalsAgainst(Integer goalsAgainst) {
            this.goalsAgainst = goalsAgainst;
        }

        public Integer getGoalsFor() {
            return goalsFor;
        }

        public void setGoalsFor(Integer goalsFor) {
            this.goalsFor = goalsFor;
        }

        /**
         * The getter and setter named Oportunities read and write the opportunities field, whose
         * JSON key is "opportunities".
         */
        public Integer getOportunities() {
            return opportunities;
        }

        public void setOportunities(Integer opportunities) {
            this.opportunities = opportunities;
        }

        public String getPercent() {
            return percent;
        }

        public void setPercent(String percent) {
            this.percent = percent;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }

    /**
     * A home/away pair of PowerPlay records, used by both the powerPlay and the powerKill fields
     * below.
     */
    public static class Teams {
        @SerializedName("home")
        PowerPlay home;

        @SerializedName("away")
        PowerPlay away;

        public PowerPlay getHome() {
            return home;
        }

        public void setHome(PowerPlay home) {
            this.home = home;
        }

        public PowerPlay getAway() {
            return away;
        }

        public void setAway(PowerPlay away) {
            this.away = away;
        }
    }

    /**
     * Shot data: a Team for each side plus a list of per-period entries in the order they appear
     * in the JSON.
     */
    public static class Shots {
        @SerializedName("homeTeamInfo")
        Team homeTeamInfo;

        @SerializedName("awayTeamInfo")
        Team awayTeamInfo;

        @SerializedName("periods")
        List<Period> periods;

        public List<Period> getPeriods() {
            return periods;
        }

        public void setPeriods(List<Period> periods) {
            this.periods = periods;
        }

        public Team getAwayTeamInfo() {
            return awayTeamInfo;
        }

        public void setAwayTeamInfo(Team awayTeamInfo) {
            this.awayTeamInfo = awayTeamInfo;
        }

        public Team getHomeTeamInfo() {
            return homeTeamInfo;
        }

        public void setHomeTeamInfo(Team homeTeamInfo) {
            this.homeTeamInfo = homeTeamInfo;
        }
    }

    /**
     * One goalkeeper's line: player id, name, saves string, time played, picture URL and a flag,
     * all as received. teamInfo has no getter, so getTeamId is the only way its value leaves this
     * class.
     */
    public static class GoalKeeper {
        @SerializedName("playerId")
        Integer playerId;

        @SerializedName("name")
        String name;

        @SerializedName("svs")
        String svs;

        @SerializedName("time")
        String time;

        @SerializedName("profilePicUrl")
        String profilePicUrl;

        /**
         * A primitive, so it reads as false when the key is missing.
         */
        @SerializedName("infoDB")
        boolean infoDB;

        @SerializedName("teamInfo")
        TeamInfo teamInfo;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public Integer getPlayerId() {
            return playerId;
        }

        public void setPlayerId(Integer playerId) {
            this.playerId = playerId;
        }

        public String getProfilePicUrl() {
            return profilePicUrl;
        }

        public void setProfilePicUrl(String profilePicUrl) {
            this.profilePicUrl = profilePicUrl;
        }

        public String getSvs() {
            return svs;
        }

        public void setSvs(String svs) {
            this.svs = svs;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public boolean isInfoDB() {
            return infoDB;
        }

        public void setInfoDB(boolean infoDB) {
            this.infoDB = infoDB;
        }

        /**
         * Returns the team id as an int, or 0 when teamInfo is null or hasId() is false. For
         * example, a teamInfo whose id is 42 yields 42, and a goalkeeper with no teamInfo yields
         * 0, so callers cannot tell a missing team from an id of 0.
         */
        public Integer getTeamId() {
            if (teamInfo != null) {
                if (teamInfo.hasId()) {
                    return teamInfo.getId().intValue();
                }
            }
            return 0;
        }
    }

    /**
     * Pairs the home and away goalkeeper; either side may be null if its key is absent.
     */
    public static class GoalKeepers {
        @SerializedName("home")
        GoalKeeper home;

        @SerializedName("away")
        GoalKeeper away;

        public GoalKeeper getAway() {
            return away;
        }

        public void setAway(GoalKeeper away) {
            this.away = away;
        }

        public GoalKeeper getHome() {
            return home;
        }

        public void setHome(GoalKeeper home) {
            this.home = home;
        }
    }

    @SerializedName("shots")
    Shots shots;


    /**
     * Top scorers for each side reuse the shared Player model.
     */
    @SerializedName("topScorerHome")
    Player topScorerHome;

    @SerializedName("topScorerAway")
    Player topScorerAway;


    @SerializedName("powerPlay")
    Teams powerPlay;

    @SerializedName("powerKill")
    Teams powerKill;

    /**
     * Boxed, so it stays null when the JSON has no attendance figure.
     */
    @SerializedName("spectators")
    Integer spectators;

    /**
     * A list of home/away goalkeeper pairs, not a single pair, kept in JSON order.
     */
    @SerializedName("goalkeepers")
    List<GoalKeepers> goalkeepers;


    public Shots getShots() {
        return shots;
    }

    public void setShots(Shots shots) {
        this.shots = shots;
    }

    public Player getTopScorerHome() {
        return topScorerHome;
    }

    public void setTopScorerHome(Player player) {
        this.topScorerHome = player;
    }

    public Player getTopScorerAway() {
        return topScorerAway;
    }

    public void setTopScorerAway(Player player) {
        this.topScorerAway = player;
    }

    public Teams getPowerPlay() {
        return powerPlay;
    }

    public void setPowerPlay(Teams powerPlay) {
        this.powerPlay = powerPlay;
    }

    public Teams getPowerKill() {
        return powerKill;
    }

    public void setPowerKill(Teams powerKill) {
        this.powerKill = powerKill;
    }

    public Integer getSpectators() {
        return spectators;
    }

    public void setSpectators(Integer spectators) {
        this.spectators = spectators;
    }

    public List<GoalKeepers> getGoalkeepers() {
        return goalkeepers;
    }

    public void setGoalkeepers(List<GoalKeepers> goalkeepers) {
        this.goalkeepers = goalkeepers;
    }
}
