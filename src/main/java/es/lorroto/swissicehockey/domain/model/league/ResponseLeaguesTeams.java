/*
 * Response that adds a list of LeaguesAndTeams, read from the JSON key leagueList, to the
 * ResponseJson fields. A missing key leaves it null, and the accessors share the stored list.
 */
package es.lorroto.swissicehockey.domain.model.league;

import com.google.gson.annotations.SerializedName;

import es.lorroto.swissicehockey.domain.model.ResponseJson;

import java.util.List;

public class ResponseLeaguesTeams extends ResponseJson {

    @SerializedName("leagueList")
    private List<LeaguesAndTeams> leaguesAndTeamsList;

    public List<LeaguesAndTeams> getLeaguesAndTeamsList() {
        return leaguesAndTeamsList;
    }

    public void setLeaguesAndTeamsList(List<LeaguesAndTeams> leaguesAndTeamsList) {
        this.leaguesAndTeamsList = leaguesAndTeamsList;
    }
}
