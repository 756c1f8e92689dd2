/*
 * Adds to the ResponseJson fields the SeasonStats list that Gson reads from scorers. The getter
 * hands back that same list object.
 */
package es.lorroto.swissicehockey.domain.model.league;

import com.google.gson.annotations.SerializedName;

import es.lorroto.swissicehockey.domain.model.ResponseJson;

import java.util.List;

public class ResponseLeagueScorerList extends ResponseJson {

    @SerializedName("scorers")
    private List<SeasonStats> scorers;

    public List<SeasonStats> getScorers() {
        return scorers;
    }

    public void setScorers(List<SeasonStats> scorers) {
        this.scorers = scorers;
    }
}
