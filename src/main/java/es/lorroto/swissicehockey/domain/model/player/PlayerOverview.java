/*
 * Holds the two parts of a player response that Gson fills: the player's details from "playerInfo"
 * and the team's details from "teamInfo". Either stays null when its key is absent.
 */
package es.lorroto.swissicehockey.domain.model.player;

import com.google.gson.annotations.SerializedName;

import es.lorroto.swissicehockey.domain.model.team.Team;

public class PlayerOverview {

    @SerializedName("playerInfo")
    private Player playerInfo;

    @SerializedName("teamInfo")
    private Team teamInfo;

    public Player getPlayerInfo() {
        return playerInfo;
    }

    public void setPlayerInfo(Player playerInfo) {
        this.playerInfo = playerInfo;
    }

    public Team getTeamInfo() {
        return teamInfo;
    }

    public void setTeamInfo(Team teamInfo) {
        this.teamInfo = teamInfo;
    }

}
