/*
 * Contract for reading and changing favorite teams and leagues as RxJava streams, with team and
 * league operations in matching groups and canAddTeam present only for teams. In
 * FavoritesInteractor, the Boolean results of the changing methods report membership after the
 * change.
 */
package es.lorroto.swissicehockey.domain.actions.settings;

import java.util.Collection;

import rx.Observable;
import rx.Single;

public interface FavoritesUseCases {

    Single<Collection<String>> getTeams();
    Single<Boolean> addTeam(String teamId);
    Observable<Boolean> canAddTeam();
    Observable<Boolean> containsTeam(String teamId);
    Observable<Boolean> removeTeam(String teamId);
    Observable<Boolean> switchTeam(String teamId);

    Single<Collection<String>> getLeagues();
    Observable<Boolean> addLeague(String leagueId);
    Observable<Boolean> containsLeague(String leagueId);
    Observable<Boolean> removeLeague(String leagueId);
    Observable<Boolean> switchLeague(String leagueId);
}
