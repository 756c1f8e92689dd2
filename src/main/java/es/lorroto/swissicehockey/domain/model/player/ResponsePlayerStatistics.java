/*
 * Wraps the PlayerStats object that Gson reads from the "playerStats" key; the field is null when
 * the key is missing.
 */
package es.lorroto.swissicehockey.domain.model.player;

import com.google.gson.annotations.SerializedName;

import es.lorroto.swissicehockey.domain.model.ResponseJson;

public class ResponsePlayerStatistics extends ResponseJson {

    @SerializedName("playerStats")
    private PlayerStats playerStats;

    public PlayerStats getPlayerStats() {
        return playerStats;
    }
}
