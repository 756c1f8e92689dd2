/*
 * Extends the shared ResponseJson wrapper with a player payload, which Gson fills from
 * "playerOverview" and leaves null when that key is absent.
 */
package es.lorroto.swissicehockey.domain.model.player;

import com.google.gson.annotations.SerializedName;

import es.lorroto.swissicehockey.domain.model.ResponseJson;

public class ResponsePlayer extends ResponseJson {
    @SerializedName("playerOverview")
    private PlayerOverview playerOverview;

    public PlayerOverview getPlayerOverview() {
        return playerOverview;
    }

    public void setPlayerOverview(PlayerOverview playerOverview) {
        this.playerOverview = playerOverview;
    }
}
