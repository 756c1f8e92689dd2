/*
 * Persists notification switches, interface and news language choices, their available lists and
 * the debug server in a dedicated preferences file, separate from the default one. Each setter
 * writes one key through the typed save helpers, where null deletes the key. Each getter reads the
 * key back and falls back to the caller's placeholder. Language lists are stored as sets of codes,
 * so order and duplicates are lost, and the getters rebuild them sorted by name. Setting the
 * interface language or its available list also pushes the value to LanguagePreferences after
 * saving.
 */
package es.lorroto.swissicehockey.data.settings;

import android.content.Context;

import es.lorroto.swissicehockey.data.SettingsDataSource;
import es.lorroto.swissicehockey.data.entities.ServerType;
import es.lorroto.swissicehockey.domain.infrastructure.preference.LanguagePreferences;
import es.lorroto.swissicehockey.domain.model.cms.LangType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SettingsRepository extends Preferences implements SettingsDataSource{
  public SettingsRepository(Context context) {
    // NOTIFICATION_PREF is a compile-time constant, so it can be used here above its declaration.
    // A null context falls back to the application context.
    super(context, NOTIFICATION_PREF);
  }

  /**
   * Holds every key in this class, not only the notification ones.
   */
  private static final String NOTIFICATION_PREF = "es.lorroto.sihf.notification";

  private static final String KEY_RECEIVE_FAVORITE_TEAM_GOALS_NOTIFICATIONS = "FAVORITE_TEAMS_GOALS";
  private static final String KEY_RECEIVE_FAVORITE_TEAM_RESULTS_NOTIFICATIONS = "FAVORITE_TEAMS_RESULTS";
  private static final String KEY_RECEIVE_NLA_GOALS_NOTIFICATIONS = "NLA_GOALS";
  private static final String KEY_RECEIVE_NLB_GOALS_NOTIFICATIONS = "NLB_GOALS";
  private static final String KEY_RECEIVE_CUP_GOALS_NOTIFICATIONS = "CUP_GOALS";
  private static final String KEY_RECEIVE_NEWS_NOTIFICATIONS = "NEWS";
  private static final String KEY_RECEIVE_SOCIAL_NOTIFICATIONS = "SOCIAL";

  private static final String KEY_NEWS_LANGUAGE = "news.language";
  private static final String KEY_LANGUAGE = "languageToLoad";
  private static final String KEY_AVAILABLE_LANGUAGES = "languagesAvailable";
  private static final String KEY_AVAILABLE_NEWS_LANGUAGES = "news.languagesAvailable";

  private static final String KEY_DEBUG_SERVER = "whichServer";

  @Override
  public void setReceiveFavoriteTeamsGoalsNotificationsEnabled(Boolean enable) {
    // A null enable deletes the key, so the matching getter then returns its placeholder.
    save(KEY_RECEIVE_FAVORITE_TEAM_GOALS_NOTIFICATIONS, enable);
  }

  @Override
  public void setReceiveFavoriteTeamsResultsNotificationsEnabled(Boolean enable) {
    save(KEY_RECEIVE_FAVORITE_TEAM_RESULTS_NOTIFICATIONS, enable);
  }

  @Override
  public void setReceiveNLAGoalsNotificationsEnabled(Boolean enable) {
    save(KEY_RECEIVE_NLA_GOALS_NOTIFICATIONS, enable);
  }

  @Override
  public void setReceiveNLBGoalsNotificationsEnabled(Boolean enable) {
    save(KEY_RECEIVE_NLB_GOALS_NOTIFICATIONS, enable);
  }

  @Override
  public void setReceiveCupGoalsNotificationsEnabled(Boolean enable) {
    save(KEY_RECEIVE_CUP_GOALS_NOTIFICATIONS, enable);
  }

  @Override
  public boolean isReceiveFavoriteTeamsGoalsNotificationsEnabled(Boolean placeHolder) {
    // placeHolder is unboxed into the boolean parameter of getBoolean, so it must not be null or a
    // NullPointerException is thrown. It is returned when the key is missing or held another type.
    return getBoolean(KEY_RECEIVE_FAVORITE_TEAM_GOALS_NOTIFICATIONS, placeHolder);
  }

  @Override
  public boolean isReceiveFavoriteTeamsResultsNotificationsEnabled(Boolean placeHolder) {
    return getBoolean(KEY_RECEIVE_FAVORITE_TEAM_RESULTS_NOTIFICATIONS, placeHolder);
  }

  @Override
  public boolean isReceiveNLAGoalsNotificationsEnabled(Boolean placeHolder) {
    return getBoolean(KEY_RECEIVE_NLA_GOALS_NOTIFICATIONS, placeHolder);
  }

  @Override
  public boolean isReceiveNLBGoalsNotificationsEnabled(Boolean placeHolder) {
    return getBoolean(KEY_RECEIVE_NLB_GOALS_NOTIFICATIONS, placeHolder);
  }

  @Override
  public boolean isReceiveCupGoalsNotificationsEnabled(Boolean placeHolder) {
    return getBoolean(KEY_RECEIVE_CUP_GOALS_NOTIFICATIONS, placeHolder);
  }

  @Override
  public void setReceiveNewsNotificationsEnabled(Boolean enable) {
    save(KEY_RECEIVE_NEWS_NOTIFICATIONS, enable);
  }

  @Override
  public void setReceiveSocialNotificationsEnabled(Boolean enable) {
    save(KEY_RECEIVE_SOCIAL_NOTIFICATIONS, enable);
  }

  @Override
  public void setNewsLanguage(String nCode) {
    // Goes through the String save, which commits synchronously, unlike the Boolean switches.
    save(KEY_NEWS_LANGUAGE, nCode);
  }

  @Override
  public boolean isReceiveNewsNotificationsEnabled(Boolean placeHolder) {
    return getBoolean(KEY_RECEIVE_NEWS_NOTIFICATIONS, placeHolder);
  }

  @Override
  public boolean isReceiveSocialNotificationsEnabled(Boolean placeHolder) {
    return getBoolean(KEY_RECEIVE_SOCIAL_NOTIFICATIONS, placeHolder);
  }

  @Override
  public String getNewsLanguage(String placeHolder) {
    return getString(KEY_NEWS_LANGUAGE, placeHolder);
  }

  @Override
  public void setLanguage(String language) {
    // The code is saved first, then mirrored into LanguagePreferences.
    save(KEY_LANGUAGE, language);
    LanguagePreferences.set(language);
  }

  @Override
  public String getLanguage(String placeHolder) {
    return getString(KEY_LANGUAGE, placeHolder);
  }

  @Override
  public void setAvailableLanguageList(Collection<LangType> langList) {
    Set<String> set = new HashSet<>();
    // Codes go into a set, so entries with the same code collapse to one and the caller's order is
    // lost.
    for (LangType langType : langList)
      set.add(langType.getCode());
    save(KEY_AVAILABLE_LANGUAGES, set);
    // LanguagePreferences receives a new list with the full objects in the caller's order.
    LanguagePreferences.setAvailable(new ArrayList<>(langList));
  }

  @Override
  public List<LangType> getAvailableLanguageList() {
    Set<String> set = getSet(KEY_AVAILABLE_LANGUAGES);
    List<LangType> result = new ArrayList<>();
    // A null set occurs only when the key held another type, and it gives an empty list.
    if (set != null)
      for (String code : set)
        result.add(LangType.getByCode(code));

    // Sorts by name, ignoring case. For example, the names "b", "A", "c" come back as A, b, c.
    Collections.sort(result, new Comparator<LangType>() {
      @Override
      public int compare(LangType o1, LangType o2) {
        return o1.getName().compareToIgnoreCase(o2.getName());
      }
    });

    return  result;
  }

  @Override
  public void setServer(ServerType server) {
    // The conditional boxes the ordinal into an Integer, which selects the Integer save. A null
    // server gives null and deletes the key. Stored values are ordinals, so reordering the
    // ServerType constants changes what they map to.
    save(KEY_DEBUG_SERVER, server != null ? server.ordinal() : null);
  }

  @Override
  public ServerType getServer(ServerType placeHolder) {
    // placeHolder must be non-null because its ordinal is read. The stored int is used directly as
    // an index; for example, 1 yields the second declared constant.
    return ServerType.values()[getInt(KEY_DEBUG_SERVER, placeHolder.ordinal())];
  }

  @Override
  public void setAvailableNewsLanguageList(List<LangType> langList) {
    Set<String> set = new HashSet<>();
    for (LangType langType : langList)
      set.add(langType.getCode());
    // Only saves the codes; unlike setAvailableLanguageList, nothing is passed to
    // LanguagePreferences.
    save(KEY_AVAILABLE_NEWS_LANGUAGES, set);
  }

  @Override
  public List<LangType> getAvailableNewsLanguageList() {
    // Reads back the same way as getAvailableLanguageList: a missing key or a type mismatch gives
    // an empty list, and the result is sorted by name ignoring case.
    Set<String> set = getSet(KEY_AVAILABLE_NEWS_LANGUAGES);
    List<LangType> result = new ArrayList<>();
    if (set != null)
      for (String code : set)
        result.add(LangType.getByCode(code));

    Collections.sort(result, new Comparator<LangType>() {
      @Override
      public int compare(LangType o1, LangType o2) {
        return o1.getName().compareToIgnoreCase(o2.getName());
      }
    });

    return result;
  }
}
