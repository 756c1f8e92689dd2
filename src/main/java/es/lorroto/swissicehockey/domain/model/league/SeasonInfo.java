package es.lorroto.swissicehockey.domain.model.league;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

/**
 * One season of the scorer statistics: its id and display name. Parceler model: fields are
 * protected so SeasonInfo$$Parcelable, in this package, can read and set them directly.
 */
@Parcel
public class SeasonInfo {

    @SerializedName("seasonId")
    protected Integer seasonId;
    @SerializedName("name")
    protected String name;

    public Integer getSeasonId() {
        return seasonId;
    }

    public String getName() {
        return name;
    }
}
