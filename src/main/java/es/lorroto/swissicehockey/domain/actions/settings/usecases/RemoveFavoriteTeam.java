/*
 * Emits whether the given team id equals the app's team_id string resource, evaluated when
 * subscribed; a null id yields false because equals is called on the resource string.
 */
package es.lorroto.swissicehockey.domain.actions.settings.usecases;

import es.lorroto.swissicehockey.App;
import es.lorroto.swissicehockey.R;

import java.util.concurrent.Callable;

import rx.Observable;

public class RemoveFavoriteTeam
{
    public Observable<Boolean> execute( final String teamId )
    {
        return Observable.fromCallable( new Callable<Boolean>()
        {
            @Override
            public Boolean call() throws Exception
            {
                return App.getAppContext().getString(R.string.team_id).equals( teamId );
            }
        } );
    }
}
