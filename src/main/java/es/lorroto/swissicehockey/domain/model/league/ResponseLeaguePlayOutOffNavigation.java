package es.lorroto.swissicehockey.domain.model.league;

import com.google.gson.annotations.SerializedName;

import es.lorroto.swissicehockey.domain.model.ResponseJson;

import java.util.List;

/**
 * The play-out/off phases of a league, grouped by region. Each phase links to the endpoint that
 * serves its pairings.
 */
public class ResponseLeaguePlayOutOffNavigation extends ResponseJson {

    @SerializedName("regions")
    private List<Region> regions;

    public List<Region> getRegions() {
        return regions;
    }

    /**
     * One region with its phases, shown as one card.
     */
    public static class Region {
        @SerializedName("regionInfo")
        private RegioInfo regionInfo;
        @SerializedName("phases")
        private List<Phase> phases;

        public RegioInfo getRegionInfo() {
            return regionInfo;
        }

        public List<Phase> getPhases() {
            return phases;
        }
    }

    public static class Phase {
        @SerializedName("phaseDetails")
        private PhaseDetails phaseDetails;

        public PhaseDetails getPhaseDetails() {
            return phaseDetails;
        }
    }

    /**
     * The row text and the endpoint path, relative to the API base, that GetLeaguePlayOutOffs
     * calls unchanged.
     */
    public static class PhaseDetails {
        @SerializedName("title")
        private String title;
        @SerializedName("endpointUrl")
        private String endpointUrl;

        public String getTitle() {
            return title;
        }

        public String getEndpointUrl() {
            return endpointUrl;
        }
    }
}
