/*
 * Toggles a team's favorite status by first asking IsTeamInFavorites, then chaining to
 * AddFavoriteTeam when the team is not a favorite or to RemoveFavoriteTeam when it is. The emitted
 * Boolean comes from whichever of the two ran.
 */
package es.lorroto.swissicehockey.domain.actions.settings;

import es.lorroto.swissicehockey.domain.actions.settings.usecases.AddFavoriteTeam;
import es.lorroto.swissicehockey.domain.actions.settings.usecases.IsTeamInFavorites;
import es.lorroto.swissicehockey.domain.actions.settings.usecases.RemoveFavoriteTeam;

import rx.Observable;
import rx.functions.Func1;

public class UpdateFavoriteTeam {

    public Observable<Boolean> execute(final String teamId) {

        return new IsTeamInFavorites().execute(teamId)
                .flatMap(new Func1<Boolean, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(final Boolean isFavorite) {
                        // isFavorite is unboxed here, so a null emission would throw.
                        if (!isFavorite) {
                            return new AddFavoriteTeam().execute(teamId);
                        } else {
                            return new RemoveFavoriteTeam().execute(teamId);
                        }
                    }
                });
    }
}
