/*
 * Statistics response for one match that extends ResponseJson. Gson fills three parts: the "stats"
 * object as MatchStatistics, the "lastMatches" list, and the "info" object as MatchInfo. Each
 * stays null when its key is absent.
 */
package es.lorroto.swissicehockey.domain.model.match;

import com.google.gson.annotations.SerializedName;

import es.lorroto.swissicehockey.domain.model.ResponseJson;

import java.util.List;

public class ResponseMatchStatistics extends ResponseJson {
    @SerializedName("stats")
    MatchStatistics statistics;

    /**
     * Recent games as a list of MatchLastGames, in JSON order.
     */
    @SerializedName("lastMatches")
    List<MatchLastGames> lastGames;

    /**
     * Supplies the location and finished flag alongside the statistics.
     */
    @SerializedName("info")
    MatchInfo matchInfo;

    public MatchInfo getMatchInfo() {
        return matchInfo;
    }

    public void setMatchInfo(MatchInfo matchInfo) {
        this.matchInfo = matchInfo;
    }

    public List<MatchLastGames> getLastGames() {
        return lastGames;
    }

    public void setLastGames(List<MatchLastGames> lastGames) {
        this.lastGames = lastGames;
    }

    public MatchStatistics getStatistics() {
        return statistics;
    }

    public void setStatistics(MatchStatistics statistics) {
        this.statistics = statistics;
    }
}
