package es.lorroto.swissicehockey.domain.model.league;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

/**
 * One region: its id and display name. Used for the scorer statistics and the play-out/off
 * navigation. Parceler model: fields are protected so RegioInfo$$Parcelable, in this package, can
 * read and set them directly.
 */
@Parcel
public class RegioInfo {

    @SerializedName("regionId")
    protected Integer regionId;
    @SerializedName("name")
    protected String name;

    public Integer getRegionId() {
        return regionId;
    }

    public String getName() {
        return name;
    }
}
