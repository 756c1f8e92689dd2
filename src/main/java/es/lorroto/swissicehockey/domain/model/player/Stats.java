package es.lorroto.swissicehockey.domain.model.player;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

/**
 * One statistic of a player: its type, the server's display name and the value. Parceler model:
 * fields are protected so Stats$$Parcelable, in this package, can read and set them directly.
 */
@Parcel
public class Stats {

    /**
     * Holds the StatsType codes "0" to "13"; an unknown code is read as null.
     */
    @SerializedName("statId")
    protected StatsType statId;

    @SerializedName("name")
    protected String name;

    /**
     * May have decimals, such as a goals against average.
     */
    @SerializedName("value")
    protected double value;

    public StatsType getStatId() {
        return statId;
    }

    public String getName() {
        return name;
    }

    public double getValue() {
        return value;
    }
}
