/*
 * Pairs a reduced player record with that player's list of statistics entries, both filled by Gson
 * from "playerInfo" and "statsList".
 */
package es.lorroto.swissicehockey.domain.model.player;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PlayerStats {

    @SerializedName("playerInfo")
    private PlayerLite playerInfo;

    /**
     * Null when the key is missing; the setter keeps the caller's list reference rather than
     * copying it.
     */
    @SerializedName("statsList")
    private List<PlayerStatisticsEntry> statsList;

    public PlayerLite getPlayerInfo() {
        return playerInfo;
    }

    public void setPlayerInfo(PlayerLite playerInfo) {
        this.playerInfo = playerInfo;
    }

    public List<PlayerStatisticsEntry> getStatsList() {
        return statsList;
    }

    public void setStatsList(List<PlayerStatisticsEntry> statsList) {
        this.statsList = statsList;
    }
}
