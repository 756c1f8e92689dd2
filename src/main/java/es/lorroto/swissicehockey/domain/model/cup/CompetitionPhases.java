/*
 * Wraps the JSON "phases" array as a list. It is null when the key is absent, and the setter keeps
 * the list it is given.
 */
package es.lorroto.swissicehockey.domain.model.cup;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The phases of one cup competition, in order.
 */
public class CompetitionPhases {
    @SerializedName("phases")
    private List<Phase> phaseList;

    public List<Phase> getPhaseList() {
        return phaseList;
    }

    public void setPhaseList(List<Phase> phaseList) {
        this.phaseList = phaseList;
    }
}
