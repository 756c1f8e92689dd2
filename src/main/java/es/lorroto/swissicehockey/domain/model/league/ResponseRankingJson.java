/*
 * Ranking response that adds the list of RankingPhase tables, read from the JSON key tables, to
 * ResponseJson. Each element is one titled phase with its rows.
 */
package es.lorroto.swissicehockey.domain.model.league;

import com.google.gson.annotations.SerializedName;

import es.lorroto.swissicehockey.domain.model.ResponseJson;

import java.util.List;

public class ResponseRankingJson extends ResponseJson {

    @SerializedName("tables")
    private List<RankingPhase> rankingPhases;

    public List<RankingPhase> getRankingPhases() {
        return rankingPhases;
    }

    public void setRankingPhases(List<RankingPhase> rankingPhases) {
        this.rankingPhases = rankingPhases;
    }
}
