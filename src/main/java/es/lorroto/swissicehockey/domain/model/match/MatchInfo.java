/*
 * Holds the venue and a finished flag for a match, filled by Gson from the "info" object of a
 * statistics response.
 */
package es.lorroto.swissicehockey.domain.model.match;

import com.google.gson.annotations.SerializedName;

public class MatchInfo {
    @SerializedName("location")
    String location;

    /**
     * A primitive, so a missing key reads as false rather than null.
     */
    @SerializedName("gameFinished")
    boolean gameFinished;

    public boolean isGameFinished() {
        return gameFinished;
    }

    public void setGameFinished(boolean gameFinished) {
        this.gameFinished = gameFinished;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
