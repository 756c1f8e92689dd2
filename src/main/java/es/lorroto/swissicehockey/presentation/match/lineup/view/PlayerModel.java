package es.lorroto.swissicehockey.presentation.match.lineup.view;

import es.lorroto.swissicehockey.domain.model.player.Player;

/**
 * One player slot of a lineup row, copied from the Player when it is built. The team id comes from
 * the team info set on the player, 0 without one.
 */
public class PlayerModel {

    private String playerId;
    private String number;
    private String name;
    private int teamId;
    private boolean infoDB;

    public PlayerModel(Player player) {
        // A missing id stays null, which the lineup views treat as not clickable.
        this.playerId = player.getId() != null ? String.valueOf(player.getId()) : null;
        this.number = player.getNumber();
        this.name = player.getName();
        this.teamId = player.getTeamId();
        this.infoDB = player.isInfoDB();
    }

    public String getPlayerId() {
        return playerId;
    }

    public String getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }

    public int getTeamId() {
        return teamId;
    }

    public boolean hasInfoDB() {
        return infoDB;
    }
}
