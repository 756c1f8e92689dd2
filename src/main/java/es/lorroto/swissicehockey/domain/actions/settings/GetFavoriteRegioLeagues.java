/*
 * Builds the list of the user's favorite regional leagues and prunes stale favorites along the
 * way. On subscription it reads the favorite league ids from FavoritePreferences and the stored
 * leagues-and-teams list. It keeps each league whose id is none of NLA, NLB or CUP and is among
 * the favorites, and records each kept id. Every favorite id not recorded is then removed from
 * FavoritePreferences, so one call both returns data and rewrites the stored favorites.
 */
package es.lorroto.swissicehockey.domain.actions.settings;

import es.lorroto.swissicehockey.domain.infrastructure.preference.AllLeaguesAndTeamsPreferences;
import es.lorroto.swissicehockey.domain.infrastructure.preference.FavoritePreferences;
import es.lorroto.swissicehockey.domain.model.league.League;
import es.lorroto.swissicehockey.domain.model.league.LeagueType;
import es.lorroto.swissicehockey.domain.model.league.LeaguesAndTeams;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import rx.Observable;

public class GetFavoriteRegioLeagues {

    public Observable<List<League>> execute() {
        return Observable.fromCallable(new Callable<List<League>>() {
            @Override
            public List<League> call() throws Exception {
                Set<String> favoriteLeagueIdList = FavoritePreferences.getLeagueIdList();
                List<String> checkedFavoriteLeagueList = new ArrayList<>();
                List<LeaguesAndTeams> list = AllLeaguesAndTeamsPreferences.getTeamsAndLeaguesJson();
                List<League> leagues = new ArrayList<>();
                for (LeaguesAndTeams leaguesAndTeam : list) {
                    if (isRegionalLeague(leaguesAndTeam.getLeagueInfo().getId())) {
                        // Favorite ids are stored as strings, so the integer id is converted with
                        // String.valueOf before the lookup; for example, league 42 is matched by
                        // "42".
                        if (favoriteLeagueIdList.contains(String.valueOf(leaguesAndTeam.getLeagueInfo().getId()))) {
                            leagues.add(leaguesAndTeam.getLeagueInfo());
                            checkedFavoriteLeagueList.add(String.valueOf(leaguesAndTeam.getLeagueInfo().getId()));
                        }
                    }
                }
                // Any favorite id not collected above is removed. That covers ids missing from the
                // stored list and also ids of NLA, NLB and cup leagues, since only regional
                // leagues are collected. For favorites {"42","7"} where only 42 is a listed
                // regional league, "7" is removed.
                if (favoriteLeagueIdList != null) {
                    for (String id : favoriteLeagueIdList) {
                        if (!checkedFavoriteLeagueList.contains(id)) {
                            FavoritePreferences.removeLeague(id);
                        }
                    }
                }
                return leagues;
            }
        });
    }

    /**
     * A league counts as regional when its id differs from the ids of LeagueType NLA, NLB and CUP.
     * leagueId must be non-null, because equals is called on it.
     */
    private boolean isRegionalLeague(Integer leagueId) {
        return !(leagueId.equals(LeagueType.NLA.getId())) && !(leagueId.equals(LeagueType.NLB.getId())) && !(leagueId.equals(LeagueType.CUP.getId()));
    }
}
