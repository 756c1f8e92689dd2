/*
 * Keeps one team id string under teamId. get returns the caller's default when nothing is stored
 * or when the key held another type.
 */
package es.lorroto.swissicehockey.domain.infrastructure.preference;

/**
 * Store the user's favorite team.
 */
public class TeamIdPreferences extends BasePreferences {
  private static final String PREF_TEAM_ID = "teamId";

  public static void set(String teamId) {
    savePreference(PREF_TEAM_ID, teamId);
  }

  public static String get(String defaultId) {
    return getPreferenceString(PREF_TEAM_ID, defaultId);
  }
}
