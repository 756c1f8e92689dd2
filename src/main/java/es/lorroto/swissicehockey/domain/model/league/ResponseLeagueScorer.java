/*
 * Scorer response that adds a list of SeasonStats, read from the JSON key scorers, to
 * ResponseJson. The list is null if that key is absent.
 */
package es.lorroto.swissicehockey.domain.model.league;

import com.google.gson.annotations.SerializedName;

import es.lorroto.swissicehockey.domain.model.ResponseJson;

import java.util.List;

public class ResponseLeagueScorer extends ResponseJson {

    @SerializedName("scorers")
    private List<SeasonStats> scorers;

    public List<SeasonStats> getScorers() {
        return scorers;
    }

    public void setScorers(List<SeasonStats> scorers) {
        this.scorers = scorers;
    }
}
