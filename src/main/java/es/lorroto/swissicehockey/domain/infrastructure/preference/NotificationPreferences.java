/*
 * Holds notification toggles, the push registration id and the last server sync time in a separate
 * SharedPreferences file, through per-instance state. Setters stage changes on one lazily created
 * editor and return this, so calls can be chained. Nothing is written until storeChanges commits,
 * and until then reads still see the old values. getFavoriteLeagueIdList combines the league
 * toggles with the league ids from FavoritePreferences to choose which leagues to follow.
 */
package es.lorroto.swissicehockey.domain.infrastructure.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import es.lorroto.swissicehockey.domain.infrastructure.notifications.model.NotificationType;
import es.lorroto.swissicehockey.domain.model.league.LeagueType;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import rx.Observable;

public class NotificationPreferences extends BasePreferences {
  public static final String NOTIFICATION_PREF = "es.lorroto.sihf.notification";
  public static final String KEY_PUSH_REGISTRATION_ID = "push_registration_id";
  public static final String KEY_LAST_SERVER_SYNC_TIMESTAMP = "last_server_sync_timestamp";

  private SharedPreferences mSharedPreferences;
  private SharedPreferences.Editor mEditor;
  /**
   * Set only by setNotification. A successful storeChanges or a call to discardChanges clears it,
   * while the registration id and sync time setters leave it unchanged.
   */
  private boolean mIsDirty;

  private SharedPreferences getSharedPreferences() {
    if (mSharedPreferences == null) {
      mSharedPreferences = getAppContext()
          .getSharedPreferences(NOTIFICATION_PREF, Context.MODE_PRIVATE);
    }
    return mSharedPreferences;
  }

  /**
   * The same editor is reused, so all setter calls on one instance collect into a single commit.
   */
  private SharedPreferences.Editor getEditor() {
    if (mEditor == null) {
      mEditor = getSharedPreferences().edit();
    }
    return mEditor;
  }

  public NotificationPreferences setPushRegistrationId(String pushRegistrationId) {
    // An empty or null id removes the key instead of storing an empty string.
    if (!TextUtils.isEmpty(pushRegistrationId)) {
      getEditor().putString(KEY_PUSH_REGISTRATION_ID, pushRegistrationId);
    } else {
      getEditor().remove(KEY_PUSH_REGISTRATION_ID);
    }
    return this;
  }

  public String currentPushRegistrationId() {
    return getSharedPreferences().getString(KEY_PUSH_REGISTRATION_ID, null);
  }

  public NotificationPreferences setLastServerSyncTimeMillis(Long timeMillis) {
    if (timeMillis != null) {
      getEditor().putLong(KEY_LAST_SERVER_SYNC_TIMESTAMP, timeMillis);
    } else {
      getEditor().remove(KEY_LAST_SERVER_SYNC_TIMESTAMP);
    }
    return this;
  }

  public long currentLastServerSyncTimestamp() {
    // -1 means no sync time has been stored.
    return getSharedPreferences().getLong(KEY_LAST_SERVER_SYNC_TIMESTAMP, -1);
  }

  public boolean storeChanges() {
    // commit writes synchronously and returns false on failure; in that case mIsDirty stays set.
    boolean success = getEditor().commit();
    if (success) {
      mIsDirty = false;
    }
    return success;
  }

  /**
   * Drops the SharedPreferences reference and the pending editor, and clears mIsDirty.
   */
  public void discardChanges() {
    // Dropping the editor loses any staged edits, and the next getter or setter opens a new one.
    mSharedPreferences = null;
    mEditor = null;
    mIsDirty = false;
  }

  public boolean isIsDirty() {
    return mIsDirty;
  }

  public NotificationPreferences setNotification(String key, Boolean value) {
    if (value != null) {
      getEditor().putBoolean(key, value);
    } else {
      getEditor().remove(key);
    }
    mIsDirty = true;
    return this;
  }

  public boolean getNotification(NotificationType type) {
    // The goal and result toggles for NLA, NLB, cup and favourite teams default to on, and all
    // other types default to off. The key is the constant name, for example "NLA_GOALS", so
    // setNotification changes a toggle only when given that name.
    boolean defaultValue = false;
    switch (type) {
      case NLA_GOALS:
      case NLB_GOALS:
      case CUP_GOALS:
      case FAVORITE_TEAMS_GOALS:
      case FAVORITE_TEAMS_RESULTS:
        defaultValue = true;
        break;
    }
    return getSharedPreferences().getBoolean(type.name(), defaultValue);
  }

  public boolean getNotification(String key, boolean defaultValue) {
    return getSharedPreferences().getBoolean(key, defaultValue);
  }

  private static List<String> getFavoriteLeagueIdList() {
    Set<String> favoriteLeagues = FavoritePreferences.getLeagueIdList();
    NotificationPreferences notificationPreferences = new NotificationPreferences();
    List<String> filteredList = new ArrayList<>();

    boolean isNLANotificationEnabled = notificationPreferences.getNotification(NotificationType.NLA_GOALS);
    boolean isNLBNotificationEnabled = notificationPreferences.getNotification(NotificationType.NLB_GOALS);
    boolean isCupNotificationEnabled = notificationPreferences.getNotification(NotificationType.CUP_GOALS);
    boolean isRegionNotificationEnabled = notificationPreferences.getNotification(NotificationType.FAVORITE_REGIO_LEAGUE_GOALS);

    // Example: with default toggles and favourites {NLA id, "42"}, the result holds the NLA, NLB
    // and cup ids. "42" is added only once FAVORITE_REGIO_LEAGUE_GOALS is turned on. NLA, NLB and
    // cup favourites are skipped in the loop because their own toggles already decided them.
    if (isNLANotificationEnabled) {
      filteredList.add(LeagueType.NLA.getIdString());
    }
    if (isNLBNotificationEnabled) {
      filteredList.add(LeagueType.NLB.getIdString());
    }
    if (isCupNotificationEnabled) {
      filteredList.add(LeagueType.CUP.getIdString());
    }

    if (favoriteLeagues != null) {
      for (String leagueId : favoriteLeagues) {
        switch (LeagueType.getById(leagueId)) {
          case NLA:
          case NLB:
          case CUP:
            break;
          default:
            if (isRegionNotificationEnabled) {
              filteredList.add(leagueId);
            }
        }
      }
    }
    return filteredList;
  }

  public static Observable<List<String>> getFavoriteLeagueIdListObservable() {
    // The list is built when this method is called, not on subscription.
    return Observable.just(getFavoriteLeagueIdList());
  }

  public Observable<Boolean> getNotificationEnabledObservable(NotificationType type) {
    return Observable.just(getNotification(type));
  }
}
