/*
 * Collects the user's favorite teams that play in regional leagues and drops stale team favorites.
 * On subscription it reads the favorite team ids and the stored leagues-and-teams list. It walks
 * the teams of every league that is not NLA, NLB or CUP and keeps each team whose id is a
 * favorite. Each kept team gets its league's name set on it, and any favorite id left unmatched is
 * removed from FavoritePreferences.
 */
package es.lorroto.swissicehockey.domain.actions.settings;

import es.lorroto.swissicehockey.domain.infrastructure.preference.AllLeaguesAndTeamsPreferences;
import es.lorroto.swissicehockey.domain.infrastructure.preference.FavoritePreferences;
import es.lorroto.swissicehockey.domain.model.league.LeagueType;
import es.lorroto.swissicehockey.domain.model.league.LeaguesAndTeams;
import es.lorroto.swissicehockey.domain.model.team.Team;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import rx.Observable;

public class GetFavoriteRegioTeams {

    public Observable<List<Team>> execute() {
        return Observable.fromCallable(new Callable<List<Team>>() {
            @Override
            public List<Team> call() throws Exception {
                Set<String> favoriteTeamIdList = FavoritePreferences.getTeamIdList();
                List<String> checkedFavoriteTeamList = new ArrayList<>();
                List<LeaguesAndTeams> list = AllLeaguesAndTeamsPreferences.getTeamsAndLeaguesJson();
                List<Team> teams = new ArrayList<>();
                for (LeaguesAndTeams leaguesAndTeam : list) {
                    if (isRegionalLeague(leaguesAndTeam.getLeagueInfo().getId())) {
                        List<Team> teamsByLeague = leaguesAndTeam.getTeams();
                        for (Team team : teamsByLeague) {
                            if (favoriteTeamIdList.contains(String.valueOf(team.getId()))) {
                                // This sets the name on the team object taken from the stored list
                                // itself, so the returned team carries the name of the regional
                                // league it was found in.
                                team.setLeagueName(leaguesAndTeam.getLeagueInfo().getName());
                                teams.add(team);
                                checkedFavoriteTeamList.add(String.valueOf(team.getId()));
                            }
                        }
                    }
                }
                // Unmatched favorite ids are removed, including those of teams that appear only in
                // NLA, NLB or cup leagues. For example, favorites {"12","99"} with only team 12 in
                // a regional league return team 12 and remove "99".
                if (favoriteTeamIdList != null) {
                    for (String id : favoriteTeamIdList) {
                        if (!checkedFavoriteTeamList.contains(id)) {
                            FavoritePreferences.removeTeam(id);
                        }
                    }
                }
                return teams;
            }
        });
    }

    /**
     * Same regional rule as for leagues: any league id other than those of NLA, NLB and CUP counts
     * as regional.
     */
    private boolean isRegionalLeague(Integer leagueId) {
        return !(leagueId.equals(LeagueType.NLA.getId())) && !(leagueId.equals(LeagueType.NLB.getId())) && !(leagueId.equals(LeagueType.CUP.getId()));
    }
}
