/*
 * Persists the list of LeaguesAndTeams as one JSON string, using the Gson instance from GsonUtils.
 * Passing a null list deletes the key, and an absent key reads as "[]", which gives an empty list.
 */
package es.lorroto.swissicehockey.domain.infrastructure.preference;

import com.google.gson.reflect.TypeToken;

import es.lorroto.swissicehockey.domain.infrastructure.util.GsonUtils;
import es.lorroto.swissicehockey.domain.model.league.LeaguesAndTeams;

import java.lang.reflect.Type;
import java.util.List;

public class AllLeaguesAndTeamsPreferences {
  private static final String PREF_CLUBS_JSON = "favorites_json";

  public static void saveTeamsAndLeaguesJson(List<LeaguesAndTeams> leaguesAndTeams) {
    if (leaguesAndTeams != null) {
      // The TypeToken keeps the element type, so Gson rebuilds LeaguesAndTeams objects rather than
      // generic maps.
      Type leaguesAndTeamsListType = new TypeToken<List<LeaguesAndTeams>>() {
      }.getType();
      String gsonJson = GsonUtils.getGsonDate().toJson(leaguesAndTeams, leaguesAndTeamsListType);
      BasePreferences.savePreference(PREF_CLUBS_JSON, gsonJson);
    } else {
      BasePreferences.removePreference(PREF_CLUBS_JSON);
    }
  }

  public static List<LeaguesAndTeams> getTeamsAndLeaguesJson() {
    String gsonString = BasePreferences.getPreferenceString(PREF_CLUBS_JSON, "[]");
    Type leaguesAndTeamsListType = new TypeToken<List<LeaguesAndTeams>>() {
    }.getType();
    return GsonUtils.getGsonDate().fromJson(gsonString, leaguesAndTeamsListType);
  }
}
