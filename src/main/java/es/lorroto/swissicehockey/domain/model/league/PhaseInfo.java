package es.lorroto.swissicehockey.domain.model.league;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

/**
 * One phase of a season (for example the regular season): its id and display name. Parceler model:
 * fields are protected so PhaseInfo$$Parcelable, in this package, can read and set them directly.
 */
@Parcel
public class PhaseInfo {

    @SerializedName("phaseId")
    protected Integer phaseId;
    @SerializedName("name")
    protected String name;

    public Integer getPhaseId() {
        return phaseId;
    }

    public String getName() {
        return name;
    }
}
