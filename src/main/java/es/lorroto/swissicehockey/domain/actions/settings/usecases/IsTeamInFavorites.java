/*
 * Emits the result of FavoritePreferences.getTeam for the given id, read only when the Observable
 * is subscribed, so each subscription re-reads the current preferences.
 */
package es.lorroto.swissicehockey.domain.actions.settings.usecases;

import es.lorroto.swissicehockey.domain.infrastructure.preference.FavoritePreferences;

import java.util.concurrent.Callable;

import rx.Observable;

public class IsTeamInFavorites
{
    public Observable<Boolean> execute( final String teamId )
    {
        return Observable.fromCallable( new Callable<Boolean>()
        {
            @Override
            public Boolean call() throws Exception
            {
                return FavoritePreferences.getTeam( teamId );
            }
        } );
    }
}
