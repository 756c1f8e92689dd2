/*
 * Keeps favourite team and league ids. Each read of the teams builds a new one-element set from
 * the team_id string resource, and adding or removing a team writes the changed set under
 * favorite_teams. League ids live as a string set under favorite_leagues. Every league change
 * reads a copy, edits it and saves the whole set back.
 */
package es.lorroto.swissicehockey.domain.infrastructure.preference;

import es.lorroto.swissicehockey.App;
import es.lorroto.swissicehockey.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.Observable;

/**
 * Store teams and leagues which are important to the user
 */
@SuppressWarnings("unused")
public class FavoritePreferences extends BasePreferences {


  private static final String PREF_FAVORITE_TEAMS = "favorite_teams";
  private static final String PREF_FAVORITE_LEAGUES = "favorite_leagues";


  public static Set<String> getTeamIdList() {
    Set<String> teams = new HashSet<>();
    teams.add(App.getAppContext().getString(R.string.team_id));
    return teams;
  }

  /**
   * Observable of the user's favorite teams.
   *
   * @return Non null list of team ids.
   */
  public static Observable<List<String>> getTeamIdListObservable() {
    // Observable.just captures the list when this method runs, not when it is subscribed.
    Set<String> teams = getTeamIdList();
    List<String> teamsList = new ArrayList<>();
    return Observable.just(teams != null ? new ArrayList<>(teams) : teamsList);
  }

  private static void setTeamIdList(Set<String> teams) {
    savePreference(PREF_FAVORITE_TEAMS, teams);
  }

  public static boolean addTeam(String teamId) {
    Set<String> teams = getTeamIdList();
    if (teams == null) {
      teams = new HashSet<>();
    }
    // Set.add returns false for an id that is already present, and nothing is saved in that case.
    boolean teamAdded = teams.add(teamId);
    if (teamAdded) {
      setTeamIdList(teams);
    }
    return teamAdded;
  }

  public static boolean removeTeam(String teamId) {
    Set<String> teams = getTeamIdList();
    if (teams != null && teams.size() != 0) {
      boolean teamRemoved = teams.remove(teamId);
      if (teamRemoved) {
        setTeamIdList(teams);
      }
      return teamRemoved;
    }
    return false;
  }

  public static boolean getTeam(String teamId) {
    Set<String> teams = getTeamIdList();
    if (teams != null && teams.size() != 0) {
      return teams.contains(teamId);
    }
    return false;
  }

  public static Set<String> getLeagueIdList() {
    Set<String> leagues = getPreferenceSet(PREF_FAVORITE_LEAGUES);
    // The copy matters because the set returned by SharedPreferences must not be edited. Null
    // comes back only when the key held another type.
    return leagues != null ? new HashSet<>(leagues) : null;
  }

  private static void setLeagueIdList(Set<String> leagues) {
    savePreference(PREF_FAVORITE_LEAGUES, leagues);
  }

  public static boolean addLeague(String leagueId) {
    Set<String> leagues = getLeagueIdList();
    if (leagues == null) {
      leagues = new HashSet<>();
    }
    boolean leagueAdded = leagues.add(leagueId);
    // Unlike addTeam, the set is saved even when the id was already present.
    setLeagueIdList(leagues);
    return leagueAdded;
  }

  public static boolean removeLeague(String leagueId) {
    Set<String> leagues = getLeagueIdList();
    // An empty or missing set returns false without writing anything.
    if (leagues != null && leagues.size() != 0) {
      boolean leagueRemoved = leagues.remove(leagueId);
      setLeagueIdList(leagues);
      return leagueRemoved;
    }
    return false;
  }
}
