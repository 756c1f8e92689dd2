/*
 * Keeps the app configuration as one string. get returns null when nothing is stored, and
 * set(null) removes the key through putString.
 */
package es.lorroto.swissicehockey.domain.infrastructure.preference;

@SuppressWarnings({
    "unused"
})
public class AppConfigPreferences extends BasePreferences {
  private static final String PREF_APP_CONFIGURATION = "appConfiguration";

  public static void set(String appConfiguration) {
    savePreference(PREF_APP_CONFIGURATION, appConfiguration);
  }

  public static String get() {
    return BasePreferences.getPreferenceString(PREF_APP_CONFIGURATION, null);
  }
}
