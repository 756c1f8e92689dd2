package es.lorroto.swissicehockey.domain.model.nationalteam;

import com.google.gson.annotations.SerializedName;

import es.lorroto.swissicehockey.domain.model.match.Match;

/**
 * One row of a national team schedule table: one match.
 */
public class ScheduleRow {

    @SerializedName("matchInfo")
    private Match match;

    public Match getMatch() {
        return match;
    }
}
