/*
 * Emits true only when the given team id equals the app's team_id string resource. Before that it
 * asks CanAddFavoriteTeam, and fails the stream with MaxFavoriteTeamsException when the favorites
 * limit is already reached.
 */
package es.lorroto.swissicehockey.domain.actions.settings.usecases;

import es.lorroto.swissicehockey.App;
import es.lorroto.swissicehockey.R;
import es.lorroto.swissicehockey.domain.infrastructure.preference.exception.MaxFavoriteTeamsException;

import java.util.concurrent.Callable;

import rx.Observable;
import rx.functions.Func1;

public class AddFavoriteTeam
{
    public Observable<Boolean> execute(final String teamId)
    {
        return new CanAddFavoriteTeam().execute().flatMap(new Func1<Boolean, Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call(Boolean canAddFavoriteTeam) {
                // Throwing inside the flatMap function is turned by RxJava into an onError, so
                // subscribers see the exception instead of a false value.
                if (!canAddFavoriteTeam) {
                    throw new MaxFavoriteTeamsException();
                }

                return getAddFavoriteObservable(teamId);
            }
        });
    }

    private Observable<Boolean> getAddFavoriteObservable(final String teamId) {
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                String selectedTeamId = App.getAppContext().getString(R.string.team_id);
                return selectedTeamId.equals(teamId);
            }
        });
    }
}
