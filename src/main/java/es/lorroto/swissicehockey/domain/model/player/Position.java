package es.lorroto.swissicehockey.domain.model.player;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The players of a lineup at one position.
 */
public class Position {

    /**
     * Holds the PositionType codes; an unknown code is read as null.
     */
    @SerializedName("position")
    private PositionType position;

    @SerializedName("players")
    private List<Player> playerList;

    public PositionType getPosition() {
        return position;
    }

    public List<Player> getPlayerList() {
        return playerList;
    }
}
