/*
 * Holds one game-center snapshot deserialized by Gson: league info, today's matches and each
 * team's last and next matches, each taken from its own JSON key. Getters return the stored
 * references directly.
 */
package es.lorroto.swissicehockey.domain.model.gamecenter;

import com.google.gson.annotations.SerializedName;

import es.lorroto.swissicehockey.domain.model.league.League;
import es.lorroto.swissicehockey.domain.model.match.Match;
import es.lorroto.swissicehockey.domain.model.team.TeamLastNextMatches;

import java.util.List;

/**
 * Represent the current gamecenter instance
 */
public class GameCenter {

    @SerializedName("leagueInfo")
    private League league;
    /**
     * Read from todaysMatches. The getter is named getTodayMatchList and the setter setMatchList,
     * but both work on this one field.
     */
    @SerializedName("todaysMatches")
    private List<Match> matchList;
    @SerializedName("teamsMatches")
    private List<TeamLastNextMatches> teamLastNextMatchesList;

    public League getLeague() {
        return league;
    }

    public void setLeague(League league) {
        this.league = league;
    }

    public List<Match> getTodayMatchList() {
        return matchList;
    }

    public void setMatchList(List<Match> matchList) {
        this.matchList = matchList;
    }

    public List<TeamLastNextMatches> getTeamLastNextMatchesList() {
        return teamLastNextMatchesList;
    }

    public void setTeamLastNextMatchesList(List<TeamLastNextMatches> teamLastNextMatchesList) {
        this.teamLastNextMatchesList = teamLastNextMatchesList;
    }

}
