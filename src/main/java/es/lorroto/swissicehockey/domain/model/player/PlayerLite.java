package es.lorroto.swissicehockey.domain.model.player;

import com.google.gson.annotations.SerializedName;

/**
 * The reduced player record of the statistics response.
 */
public class PlayerLite {

    /**
     * Holds the PositionType codes; an unknown code is read as null.
     */
    @SerializedName("position")
    private PositionType position;

    public PositionType getPosition() {
        return position;
    }
}
