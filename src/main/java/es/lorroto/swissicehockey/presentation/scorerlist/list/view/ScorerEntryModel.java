/*
 * Plain holder with no logic, filled through its setters; every field is null, or false, until
 * set.
 */
package es.lorroto.swissicehockey.presentation.scorerlist.list.view;

import es.lorroto.swissicehockey.domain.model.player.Stats;
import es.lorroto.swissicehockey.presentation.infrastructure.adapter.viewmodel.BaseRowViewModel;

import java.util.List;

/**
 * Row of one scorer: player and team texts, the ids needed to open the player, and the stat values
 * in the order of the header's columns.
 */
public class ScorerEntryModel extends BaseRowViewModel {
  /**
   * Kept as text and passed on as given, without parsing.
   */
  private String playerId;
  /**
   * One combined text for number and name, set as a whole; this class neither builds nor splits
   * it.
   */
  private String playerNumberAndName;
  private String teamName;
  private Integer teamId;
  /**
   * The list reference is stored as given, not copied, so later changes by the caller show in the
   * row; null until set.
   */
  private List<Stats> stats;
  private boolean infoDB;

  public String getPlayerId() {
    return playerId;
  }

  public void setPlayerId(String playerId) {
    this.playerId = playerId;
  }

  public String getPlayerNumberAndName() {
    return playerNumberAndName;
  }

  public void setPlayerNumberAndName(String playerNumberAndName) {
    this.playerNumberAndName = playerNumberAndName;
  }

  public String getTeamName() {
    return teamName;
  }

  public void setTeamName(String teamName) {
    this.teamName = teamName;
  }

  public Integer getTeamId() {
    return teamId;
  }

  public void setTeamId(Integer teamId) {
    this.teamId = teamId;
  }

  public List<Stats> getStats() {
    return stats;
  }

  public void setStats(List<Stats> stats) {
    this.stats = stats;
  }

  public boolean isInfoDB() {
    return infoDB;
  }

  public void setInfoDB(boolean infoDB) {
    this.infoDB = infoDB;
  }
}
