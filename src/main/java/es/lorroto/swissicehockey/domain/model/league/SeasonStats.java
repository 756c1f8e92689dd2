/*
 * Statistics for one season, region and phase, together with that context's top scorers. Gson
 * fills it from JSON keys named like the fields, and @Parcel makes it parcelable.
 */
package es.lorroto.swissicehockey.domain.model.league;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.parceler.Parcel;

@Parcel
public class SeasonStats {

    /**
     * Fields are protected so the parcel wrapper in the same package can read and assign them
     * directly. Making them private would stop that wrapper from compiling.
     */
    @SerializedName("seasonInfo")
    protected SeasonInfo seasonInfo;
    @SerializedName("regionInfo")
    protected RegioInfo regionInfo;
    @SerializedName("phaseInfo")
    protected PhaseInfo phaseInfo;
    /**
     * Null when the key is absent. The parcel wrapper keeps null and empty lists apart.
     */
    @SerializedName("topScorers")
    protected List<LeagueTopScorer> topScorers;

    public SeasonInfo getSeasonInfo() {
        return seasonInfo;
    }

    public void setSeasonInfo(SeasonInfo seasonInfo) {
        this.seasonInfo = seasonInfo;
    }

    public List<LeagueTopScorer> getTopScorers() {
        return topScorers;
    }

    public void setTopScorers(List<LeagueTopScorer> topScorers) {
        this.topScorers = topScorers;
    }

    public RegioInfo getRegionInfo() {
        return regionInfo;
    }

    public void setRegionInfo(RegioInfo regionInfo) {
        this.regionInfo = regionInfo;
    }

    public PhaseInfo getPhaseInfo() {
        return phaseInfo;
    }

    public void setPhaseInfo(PhaseInfo phaseInfo) {
        this.phaseInfo = phaseInfo;
    }


}
