/*
 * Records when the app was last visible, in milliseconds. A null argument stores the current time,
 * and reading returns -1 when nothing is stored.
 */
package es.lorroto.swissicehockey.domain.infrastructure.preference;

@SuppressWarnings({
    "unused"
})
public class SplashPreferences extends BasePreferences {
  public static final String KEY_APP_LAST_VISIBLE_TIMESTAMP = "app_last_foreground_timestamp";

  public static void storeAppLastVisibleTimestamp(Long timestamp) {
    if (timestamp == null) {
      timestamp = System.currentTimeMillis();
    }
    savePreference(KEY_APP_LAST_VISIBLE_TIMESTAMP, timestamp);
  }

  public static Long currentAppLastVisibleTimestamp() {
    return getPreferenceLong(KEY_APP_LAST_VISIBLE_TIMESTAMP, -1);
  }
}
