/*
 * Stores push-related strings, a token, a match value and an Azure value, each under its own key
 * in the shared preference file. The Observable variants read the value once at call time and emit
 * it.
 */
package es.lorroto.swissicehockey.domain.infrastructure.preference;

import rx.Observable;

public class PushNotificationTokenPreferences extends BasePreferences {
  public static final String PREF_PUSH_NOTIFICATION_GCM_TOKEN = "pushNotificationToken";
  private static final String PREF_PUSH_NOTIFICATION_AZURE = "pushNotificationAzure";
  private static final String PREF_PUSH_NOTIFICATION_MATCH = "pushNotificationMatch";

  public static void setGcmToken(String token) {
    savePreference(PREF_PUSH_NOTIFICATION_GCM_TOKEN, token);
  }

  /**
   * Reads the key that setGcmToken writes, and returns an empty string rather than null when
   * nothing is stored.
   */
  public static String getFcmToken() {
    return getPreferenceString(PREF_PUSH_NOTIFICATION_GCM_TOKEN, "");
  }

  public static Observable<String> getGcmTokenObservable() {
    return Observable.just(getFcmToken());
  }

  public static void setMatch(String match) {
    savePreference(PREF_PUSH_NOTIFICATION_MATCH, match);
  }

  public static String getMatch() {
    return getPreferenceString(PREF_PUSH_NOTIFICATION_MATCH, null);
  }

  /**
   * Stores the value, treating the text "null" as no value.
   */
  public static void setAzure(String azure) {
    // Example: "null" or " NULL " becomes null, and saving null removes the key, so getAzure then
    // returns null.
    if (azure != null && "null".equals(azure.toLowerCase().trim())) {
      azure = null;
    }
    savePreference(PREF_PUSH_NOTIFICATION_AZURE, azure);
  }

  public static String getAzure() {
    return getPreferenceString(PREF_PUSH_NOTIFICATION_AZURE, null);
  }

  public static Observable<String> getAzureObservable() {
    return Observable.just(getAzure());
  }
}
