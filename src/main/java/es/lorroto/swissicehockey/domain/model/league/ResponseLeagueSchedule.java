/*
 * League schedule response that adds the league info and a list of MatchesTable entries, read from
 * the JSON key playdays, to the ResponseJson fields.
 */
package es.lorroto.swissicehockey.domain.model.league;

import com.google.gson.annotations.SerializedName;

import es.lorroto.swissicehockey.domain.model.ResponseJson;
import es.lorroto.swissicehockey.domain.model.match.MatchesTable;

import java.util.List;

public class ResponseLeagueSchedule extends ResponseJson {

    @SerializedName("leagueInfo")
    private League league;
    /**
     * Null rather than empty when playdays is missing from the JSON. The getter returns the stored
     * list itself.
     */
    @SerializedName("playdays")
    private List<MatchesTable> matchesTablelist;

    public League getLeague() {
        return league;
    }

    public void setLeague(League league) {
        this.league = league;
    }

    public List<MatchesTable> getMatchesTablelist() {
        return matchesTablelist;
    }

    public void setMatchesTablelist(List<MatchesTable> matchesTablelist) {
        this.matchesTablelist = matchesTablelist;
    }
}
