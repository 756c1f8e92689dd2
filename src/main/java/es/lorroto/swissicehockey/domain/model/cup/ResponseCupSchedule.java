/*
 * Response wrapper that adds a list of competition phases to the ResponseJson fields. Gson fills
 * it from the JSON key cup, not from competitionPhasesSchedule as in the plain cup schedule model.
 */
package es.lorroto.swissicehockey.domain.model.cup;

import com.google.gson.annotations.SerializedName;

import es.lorroto.swissicehockey.domain.model.ResponseJson;

import java.util.List;

public class ResponseCupSchedule extends ResponseJson {

    /**
     * Stays null when the response has no cup key, because Gson leaves absent fields unset.
     */
    @SerializedName("cup")
    private List<CompetitionPhases> competitionPhasesSchedule;

    public List<CompetitionPhases> getCompetitionPhasesSchedule() {
        return competitionPhasesSchedule;
    }

    public void setCompetitionPhasesSchedule(List<CompetitionPhases> competitionPhasesSchedule) {
        this.competitionPhasesSchedule = competitionPhasesSchedule;
    }
}
