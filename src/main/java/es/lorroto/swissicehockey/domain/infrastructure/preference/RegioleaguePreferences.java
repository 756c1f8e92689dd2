package es.lorroto.swissicehockey.domain.infrastructure.preference;

/**
 * Simple class for storing if the user has activated regio league.
 */
public class RegioleaguePreferences extends BasePreferences {
  private static final String PREF_SHOW_REGIOLEAGUE = "showRegioLeague";

  public static void set(boolean showRegioLeague) {
    savePreference(PREF_SHOW_REGIOLEAGUE, showRegioLeague);
  }

  public static boolean get() {
    // False until set is called, or after a value of another type was stored.
    return getPreferenceBoolean(PREF_SHOW_REGIOLEAGUE, false);
  }
}
