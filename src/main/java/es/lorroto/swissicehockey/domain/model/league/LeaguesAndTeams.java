package es.lorroto.swissicehockey.domain.model.league;

import com.google.gson.annotations.SerializedName;

import es.lorroto.swissicehockey.domain.model.team.Team;

import java.util.List;

/**
 * One league with its teams. teams is null when the JSON has no "teams" key.
 */
public class LeaguesAndTeams {

    @SerializedName("leagueInfo")
    private League leagueInfo;

    @SerializedName("teams")
    private List<Team> teams;

    public LeaguesAndTeams() {
    }

    public League getLeagueInfo() {
        return leagueInfo;
    }

    public void setLeagueInfo(League leagueInfo) {
        this.leagueInfo = leagueInfo;
    }

    public List<Team> getTeams() {
        return teams;
    }

    /**
     * Keeps the given list itself, so later adds to getTeams() go into it.
     */
    public void setTeams(List<Team> teams) {
        this.teams = teams;
    }
}
