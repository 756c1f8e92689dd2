package es.lorroto.swissicehockey.domain.model.league;

import com.google.gson.annotations.SerializedName;

/**
 * A league as sent under "leagueInfo". It is also stored in the preferences with the leagues and
 * teams list and read back from there.
 */
public class League {

    @SerializedName("leagueId")
    private Integer id;

    @SerializedName("name")
    private String name;

    /**
     * Set on the client from the favourite preferences, as Team's flag is. Has no SerializedName,
     * so Gson maps it only from a key named exactly "isFavorite".
     */
    private boolean isFavorite;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public void setFavorite(boolean favorite) {
        this.isFavorite = favorite;
    }
}
