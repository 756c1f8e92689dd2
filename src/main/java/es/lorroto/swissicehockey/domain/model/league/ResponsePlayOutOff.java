/*
 * Playoff or playout response holding league info, a best-of description and the list of pairings,
 * all read by Gson. Each Pairing holds both teams, its matches and the series tally for each side,
 * while BestOf carries only a name. Because the nested classes are static, Gson can build them
 * without an enclosing response instance.
 */
package es.lorroto.swissicehockey.domain.model.league;

import com.google.gson.annotations.SerializedName;

import es.lorroto.swissicehockey.domain.model.ResponseJson;
import es.lorroto.swissicehockey.domain.model.match.Match;
import es.lorroto.swissicehockey.domain.model.team.Team;

import java.util.List;

public class ResponsePlayOutOff extends ResponseJson {

    @SerializedName("leagueInfo")
    private League leagueInfo;
    @SerializedName("bestof")
    private BestOf bestof;
    @SerializedName("pairings")
    private List<Pairing> pairings;


    public League getLeagueInfo() {
        return leagueInfo;
    }

    public void setLeagueInfo(League leagueInfo) {
        this.leagueInfo = leagueInfo;
    }

    public BestOf getBestof() {
        return bestof;
    }

    public void setBestof(BestOf bestof) {
        this.bestof = bestof;
    }

    public List<Pairing> getPairings() {
        return pairings;
    }

    public void setPairings(List<Pairing> pairings) {
        this.pairings = pairings;
    }

    /**
     * Holds the series format name as sent under bestof.name; no number of games is parsed from
     * it.
     */
    static public class BestOf {
        @SerializedName("name")
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * One home-against-away series. The home fields come from homeTeamInfo and the home-prefixed
     * keys, and the away fields from their away counterparts.
     */
    static public class Pairing {
        @SerializedName("awayTeamInfo")
        private Team away;
        @SerializedName("homeTeamInfo")
        private Team home;
        /**
         * The field is named Matches and is accessed through getMatches and setMatches. The setter
         * assigns it without this, because the parameter name differs in case.
         */
        @SerializedName("matches")
        private List<Match> Matches;
        /**
         * Kept as the raw string sent; no mapping to PlayOffOrOut happens here.
         */
        @SerializedName("type")
        private String type;
        /**
         * Wins and scores are boxed Integers, so each one is null when its key is absent and must
         * be checked before unboxing.
         */
        @SerializedName("homeWins")
        private Integer homeWins;
        @SerializedName("homeScore")
        private Integer homeScore;
        @SerializedName("awayWins")
        private Integer awayWins;
        @SerializedName("awayScore")
        private Integer awayScore;

        public Team getAway() {
            return away;
        }

        public void setAway(Team away) {
            this.away = away;
        }

        public Team getHome() {
            return home;
        }

        public void setHome(Team home) {
            this.home = home;
        }

        public List<Match> getMatches() {
            return Matches;
        }

        public void setMatches(List<Match> matches) {
            Matches = matches;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public Integer getHomeWins() {
            return homeWins;
        }

        public void setHomeWins(Integer homeWins) {
            this.homeWins = homeWins;
        }

        public Integer getHomeScore() {
            return homeScore;
        }

        public void setHomeScore(Integer homeScore) {
            this.homeScore = homeScore;
        }

        public Integer getAwayWins() {
            return awayWins;
        }

        public void setAwayWins(Integer awayWins) {
            this.awayWins = awayWins;
        }

        public Integer getAwayScore() {
            return awayScore;
        }

        public void setAwayScore(Integer awayScore) {
            this.awayScore = awayScore;
        }
    }
}
