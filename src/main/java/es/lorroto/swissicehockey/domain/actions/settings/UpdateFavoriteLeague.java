/*
 * Toggles a league's favorite state. The league's id is added to or removed from
 * FavoritePreferences according to its current flag, then the flag on that same League is flipped
 * and the League is emitted.
 */
package es.lorroto.swissicehockey.domain.actions.settings;

import es.lorroto.swissicehockey.domain.infrastructure.preference.FavoritePreferences;
import es.lorroto.swissicehockey.domain.model.league.League;

import java.util.concurrent.Callable;

import rx.Observable;

public class UpdateFavoriteLeague {

    public Observable<League> execute(final League league) {
        return Observable.fromCallable(new Callable<League>() {
            @Override
            public League call()
                    throws Exception {
                if (!league.isFavorite()) {
                    FavoritePreferences.addLeague(String.valueOf(league.getId()));
                } else {
                    FavoritePreferences.removeLeague(String.valueOf(league.getId()));
                }
                // This is the caller's object, not a copy, so the flipped flag is visible to
                // anyone holding the league.
                League leagueUpdated = league;
                leagueUpdated.setFavorite(!leagueUpdated.isFavorite());

                // Return the league with the favorite value updated
                return leagueUpdated;
            }
        });
    }

}
