/*
 * Carries one statistics entry and the player's position to a PlayerStatsCardView; the presenter
 * fills it, including the card title from BaseCardViewModel.
 */
package es.lorroto.swissicehockey.presentation.player.statistics.view;

import es.lorroto.swissicehockey.domain.model.player.PlayerStatisticsEntry;
import es.lorroto.swissicehockey.domain.model.player.PositionType;
import es.lorroto.swissicehockey.presentation.infrastructure.adapter.viewmodel.BaseCardViewModel;

public class PlayerStatsCardViewModel extends BaseCardViewModel {

    private PlayerStatisticsEntry playerStatisticsEntry;
    /**
     * The presenter gives every card built from one response the same position.
     */
    private PositionType positionType;

    public PlayerStatisticsEntry getPlayerStatisticsEntry() {
        return playerStatisticsEntry;
    }

    public void setPlayerStatisticsEntry(PlayerStatisticsEntry playerStatisticsEntry) {
        this.playerStatisticsEntry = playerStatisticsEntry;
    }

    public PositionType getPositionType() {
        return positionType;
    }

    public void setPositionType(PositionType positionType) {
        this.positionType = positionType;
    }

}
