/*
 * Checks, only when subscribed, whether the stored favorite team id set still has room below
 * MAX_FAVORITE_TEAMS.
 */
package es.lorroto.swissicehockey.domain.actions.settings.usecases;

import es.lorroto.swissicehockey.domain.infrastructure.preference.FavoritePreferences;

import java.util.Set;
import java.util.concurrent.Callable;

import rx.Observable;

public class CanAddFavoriteTeam
{
    private static final int MAX_FAVORITE_TEAMS = 20;

    public Observable<Boolean> execute()
    {
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                Set<String> favoriteTeamIdList = FavoritePreferences.getTeamIdList();
                // A null set counts as empty; with 19 stored ids this yields true, with 20 it
                // yields false.
                return favoriteTeamIdList == null || favoriteTeamIdList.size() < MAX_FAVORITE_TEAMS;
            }
        } );
    }
}
