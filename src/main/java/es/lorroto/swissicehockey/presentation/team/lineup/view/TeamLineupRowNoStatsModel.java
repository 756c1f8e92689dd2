/*
 * Row model for lineup rows without stats. Built from a Player, it keeps the id as text, a captain
 * flag, an HTML label with the name and optional shirt number, the position and the team id.
 */
package es.lorroto.swissicehockey.presentation.team.lineup.view;

import android.text.TextUtils;

import es.lorroto.swissicehockey.App;
import es.lorroto.swissicehockey.R;
import es.lorroto.swissicehockey.domain.model.player.Player;
import es.lorroto.swissicehockey.domain.model.player.PositionType;
import es.lorroto.swissicehockey.presentation.infrastructure.adapter.viewmodel.BaseRowViewModel;

public class TeamLineupRowNoStatsModel extends BaseRowViewModel {

    protected String playerId;
    protected String playerNumberAndName;
    protected PositionType position;
    protected boolean captain;
    protected int teamId;

    public TeamLineupRowNoStatsModel(Player player, int lineupTeamCaptainId, PositionType position, int teamId) {

        setPlayerId( String.valueOf(player.getId()) );
        // A null id short-circuits to false, so Integer.parseInt never sees the text "null" that
        // String.valueOf gives for it; with id 17 and captain id 17 the flag is true.
        setCaptain( player.getId() != null && Integer.parseInt(getPlayerId()) == lineupTeamCaptainId );
        // player number set ? #number + name : name
        if (!TextUtils.isEmpty(player.getNumber())) {
            // getColor yields an ARGB int; masking with 0xFFFFFF drops the alpha and %06X prints
            // six hex digits, so 0xFF333333 gives #333333. Number 9 then becomes a bold, coloured
            // "#9" followed by a space and the name.
            setPlayerNumberAndName("<b><font color='" + String.format("#%06X", (0xFFFFFF & App.getAppContext().getResources().getColor(R.color.grey_darker))) + "'>" + "#" + player.getNumber() + "</font></b> " + player.getName());
        }
        else {
            // TextUtils.isEmpty treats both null and "" as no number, leaving just the name.
            setPlayerNumberAndName(player.getName());
        }
        setPosition(position);
        // teamId has no setter and is fixed here at construction.
        this.teamId = teamId;
    }

    public boolean isCaptain() {
        return captain;
    }

    public void setCaptain(boolean captain) {
        this.captain = captain;
    }

    public String getPlayerNumberAndName() {
        return playerNumberAndName;
    }

    public void setPlayerNumberAndName(String playerNumberAndName) {
        this.playerNumberAndName = playerNumberAndName;
    }

    public String getPlayerId() {
        return playerId;
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    public PositionType getPosition() {
        return position;
    }

    public void setPosition(PositionType position) {
        this.position = position;
    }

    public int getTeamId() {
        return teamId;
    }
}
