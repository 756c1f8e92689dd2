/*
 * Saves the chosen LeagueId as its ordinal, so stored values depend on the enum's declaration
 * order. With nothing stored, get returns the first constant.
 */
package es.lorroto.swissicehockey.domain.infrastructure.preference;

import es.lorroto.swissicehockey.domain.model.league.LeagueId;

/**
 * Stores the selected league as its ordinal.
 */
public class LeagueMenuPreferences extends BasePreferences {

  private static final String PREF_LEAGUE_ORDER = "leagueOrder";

  public static void set(LeagueId subMenuItem) {
    savePreference(PREF_LEAGUE_ORDER, subMenuItem.ordinal());
  }

  public static LeagueId get() {
    return LeagueId.values()[getPreferenceInt(PREF_LEAGUE_ORDER, 0)];
  }
}
