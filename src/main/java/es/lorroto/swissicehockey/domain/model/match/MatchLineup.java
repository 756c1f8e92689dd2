/*
 * Holds the home and away team lineups and the referees for one match. Gson fills each one from
 * the key of the same name in the "lineup" object of ResponseMatchLineup.
 */
package es.lorroto.swissicehockey.domain.model.match;

import com.google.gson.annotations.SerializedName;

import es.lorroto.swissicehockey.domain.model.team.TeamLineup;

public class MatchLineup {
    @SerializedName("home")
    private TeamLineup home;

    @SerializedName("away")
    private TeamLineup away;

    /**
     * Referees reuse the TeamLineup type, so they are read with the same structure as a team's
     * lineup.
     */
    @SerializedName("referees")
    private TeamLineup referees;

    public TeamLineup getHome() {
        return home;
    }

    public void setHome(TeamLineup home) {
        this.home = home;
    }

    public TeamLineup getAway() {
        return away;
    }

    public void setAway(TeamLineup away) {
        this.away = away;
    }

    public TeamLineup getReferees() {
        return referees;
    }

    public void setReferees(TeamLineup referees) {
        this.referees = referees;
    }
}
