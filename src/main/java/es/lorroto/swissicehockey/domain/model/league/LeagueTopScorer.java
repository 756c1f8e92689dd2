/*
 * Pairs a player with their team for one top-scorer entry. Gson fills it from playerInfo and
 * teamInfo, and the @Parcel annotation makes it parcelable.
 */
package es.lorroto.swissicehockey.domain.model.league;

import com.google.gson.annotations.SerializedName;

import es.lorroto.swissicehockey.domain.model.player.Player;
import es.lorroto.swissicehockey.domain.model.team.Team;

import org.parceler.Parcel;

@Parcel
public class LeagueTopScorer {

    /**
     * Protected, not private, so the parcel wrapper in the same package can read and assign it
     * directly.
     */
    @SerializedName("playerInfo")
    protected Player playerInfo;
    @SerializedName("teamInfo")
    protected Team teamInfo;

    public Team getTeamInfo() {
        return teamInfo;
    }

    public void setTeamInfo(Team teamInfo) {
        this.teamInfo = teamInfo;
    }

    public Player getPlayerInfo() {
        return playerInfo;
    }

    public void setPlayerInfo(Player playerInfo) {
        this.playerInfo = playerInfo;
    }
}
