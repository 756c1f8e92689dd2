/*
 * Holds the player or players for one lineup row in an array of one or two slots, chosen by the
 * twoColumns flag that the constructor fixes. setPlayer and getPlayer use slot 0 in both modes.
 * The left and right methods use slots 0 and 1; on a one-slot array their setters are ignored and
 * their getters return null. Both lineup row views read players through these getters.
 */
package es.lorroto.swissicehockey.presentation.match.lineup.view;

import es.lorroto.swissicehockey.presentation.infrastructure.adapter.viewmodel.BaseRowViewModel;

public class PositionLineModel extends BaseRowViewModel {

    private boolean twoColumns;
    private PlayerModel player[];

    public PositionLineModel() {
        this(false);
    }

    public PositionLineModel(boolean twoColumns) {
        this.twoColumns = twoColumns;
        if (!twoColumns) {
            player = new PlayerModel[1];
        } else {
            player = new PlayerModel[2];
        }
    }

    public boolean have2Columns() {
        return twoColumns;
    }

    /**
     * For a two-column model this sets slot 0, which is also the left player.
     */
    public void setPlayer(PlayerModel player) {
        if (this.player == null || this.player.length < 1)
            return;
        this.player[0] = player;
    }

    public void setPlayerLeft(PlayerModel player) {
        if (this.player == null || this.player.length < 2)
            return;
        this.player[0] = player;
    }

    public void setPlayerRight(PlayerModel player) {
        if (this.player == null || this.player.length < 2)
            return;
        this.player[1] = player;
    }

    public PlayerModel getPlayer() {
        if (this.player == null || this.player.length < 1)
            return null;
        return this.player[0];
    }

    /**
     * A single-column model returns null here even when setPlayer stored a player, which is why
     * the two-column view hides both sides for it.
     */
    public PlayerModel getLeftPlayer() {
        if (this.player == null || this.player.length < 2)
            return null;
        return this.player[0];
    }

    public PlayerModel getRightPlayer() {
        if (this.player == null || this.player.length < 2)
            return null;
        return this.player[1];
    }
}
