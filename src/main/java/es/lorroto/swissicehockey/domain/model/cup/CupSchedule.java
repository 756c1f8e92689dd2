/*
 * Holds the competition phases that Gson reads from the JSON key competitionPhasesSchedule. The
 * getter and setter hand over the stored list reference itself, without copying it.
 */
package es.lorroto.swissicehockey.domain.model.cup;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CupSchedule {

    @SerializedName("competitionPhasesSchedule")
    private List<CompetitionPhases> competitionPhasesSchedule;

    public List<CompetitionPhases> getCompetitionPhasesSchedule() {
        return competitionPhasesSchedule;
    }

    public void setCompetitionPhasesSchedule(List<CompetitionPhases> competitionPhasesSchedule) {
        this.competitionPhasesSchedule = competitionPhasesSchedule;
    }
}
