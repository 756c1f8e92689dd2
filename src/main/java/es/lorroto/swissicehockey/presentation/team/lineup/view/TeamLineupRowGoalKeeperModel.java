/*
 * Row model for goalkeeper lineup rows that passes every constructor argument unchanged to
 * TeamLineupRowPlayerModel and adds no state; TeamLineupRowGoalKeeper.setData casts its input to
 * this type.
 */
package es.lorroto.swissicehockey.presentation.team.lineup.view;

import es.lorroto.swissicehockey.domain.model.player.Player;
import es.lorroto.swissicehockey.domain.model.player.PositionType;
import es.lorroto.swissicehockey.domain.model.player.Stats;

import java.util.List;

public class TeamLineupRowGoalKeeperModel extends TeamLineupRowPlayerModel {

    public TeamLineupRowGoalKeeperModel(Player player, int lineupTeamCaptainId, PositionType position, List<Stats> player_stats, int teamId) {
        super(player, lineupTeamCaptainId, position, player_stats, teamId);
    }

}
