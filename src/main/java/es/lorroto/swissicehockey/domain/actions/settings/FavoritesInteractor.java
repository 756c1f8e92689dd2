/*
 * Manages the user's favorite teams and leagues, which are held in two FavoriteDataSource
 * repositories, and keeps notification subscriptions in step with them. When an add or remove call
 * on a repository returns true, the code calls subscriptions.updateGoalsAndResults(null), and only
 * after that reply re-reads membership and emits it. When the call returns false, the update is
 * skipped. Team additions are capped through canAddTeam; leagues have no cap. The switch methods
 * read membership first and then delegate to the matching add or remove, so they emit the
 * membership read after that operation. Reads and changes are wrapped in fromCallable or defer, so
 * the repositories are touched only on subscription.
 */
package es.lorroto.swissicehockey.domain.actions.settings;

import es.lorroto.swissicehockey.data.FavoriteDataSource;
import es.lorroto.swissicehockey.data.settings.FavoriteLeaguesRepository;
import es.lorroto.swissicehockey.data.settings.FavoriteTeamsRepository;
import es.lorroto.swissicehockey.domain.actions.subscription.SubscriptionsInteractor;
import es.lorroto.swissicehockey.domain.actions.subscription.SubscriptionsUseCases;
import es.lorroto.swissicehockey.domain.infrastructure.preference.exception.MaxFavoriteTeamsException;
import es.lorroto.swissicehockey.test.data.SubscriptionResponse;

import java.util.Collection;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Single;
import rx.functions.Func0;
import rx.functions.Func1;

public class FavoritesInteractor implements FavoritesUseCases {

    /**
     * We should never allow the user to save more than 20 favorite teams.
     */
    private static final int MAX_FAVORITE_TEAMS = 20;

    /**
     * Shared instance, created lazily on the first getInstance call and reused afterwards. The
     * constructor stays public, so separate instances can still be created.
     */
    private static FavoritesUseCases instance;

    /**
     * Repository of favorite team ids; each method reads or changes it only when its stream is
     * subscribed.
     */
    private final FavoriteDataSource teams;
    private final FavoriteDataSource leagues;
    /**
     * Subscription use cases, refreshed after each add or remove that returns true.
     */
    private final SubscriptionsUseCases subscriptions;

    /**
     * Builds fresh repositories but takes the shared SubscriptionsInteractor instance.
     */
    public FavoritesInteractor() {
        this.teams = new FavoriteTeamsRepository();
        this.leagues = new FavoriteLeaguesRepository();
        this.subscriptions = SubscriptionsInteractor.getInstance();
    }

    public static FavoritesUseCases getInstance() {
        if (instance == null) {
            instance = new FavoritesInteractor();
        }
        return instance;
    }

    @Override
    public Single<Collection<String>> getTeams() {
        return Single.fromCallable(new Callable<Collection<String>>() {
            @Override
            public Collection<String> call() throws Exception {
                return teams.get();
            }
        });
    }

    @Override
    public Single<Boolean> addTeam(final String teamId) {
        // Emits whether the team is a favorite after the attempt. When the cap is reached, the
        // filter throws MaxFavoriteTeamsException and RxJava turns that into an error. A false
        // value therefore never reaches flatMap, and teams.add is not called. toSingle needs
        // exactly one item, and canAddTeam supplies one.
        return canAddTeam()
                .filter(new Func1<Boolean, Boolean>() {
                    @Override
                    public Boolean call(Boolean canAdd) {
                        if (!canAdd) {
                            throw new MaxFavoriteTeamsException();
                        }
                        return canAdd;
                    }
                })
                .flatMap(new Func1<Boolean, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(Boolean canAdd) {
                        // Subscriptions are refreshed before the check only when add returns true;
                        // if it returns false, membership is checked directly without the update.
                        if (teams.add(teamId)) {
                            // If the subscription update fails, its error ends the stream and no
                            // membership value is emitted, even though teams.add has already
                            // returned true.
                            return subscriptions.updateGoalsAndResults(null)
                                    .toObservable()
                                    .flatMap(new Func1<SubscriptionResponse, Observable<Boolean>>() {
                                        @Override
                                        public Observable<Boolean> call(SubscriptionResponse response) {
                                            return containsTeam(teamId);
                                        }
                                    });
                        } else {
                            return containsTeam(teamId);
                        }
                    }
                })
                .toSingle();
    }

    @Override
    public Observable<Boolean> canAddTeam() {
        // A null collection counts as zero teams. With 19 stored ids, 19 < 20 gives true; with 20
        // it gives false. So a twentieth team can still be added but a twenty-first cannot.
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                Collection<String> favoriteTeams = teams.get();
                return (favoriteTeams != null ? favoriteTeams.size() : 0) < MAX_FAVORITE_TEAMS;
            }
        });
    }

    @Override
    public Observable<Boolean> containsTeam(final String teamId) {
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // Reads the repository at subscription time, so the value reflects changes made by
                // earlier steps in the same chain.
                return teams.check(teamId);
            }
        });
    }

    @Override
    public Observable<Boolean> removeTeam(final String teamId) {
        // Mirrors addTeam without the cap. A remove returning true triggers the subscription
        // refresh and then emits membership; a remove returning false emits the current membership
        // without a refresh.
        return Observable.defer(new Func0<Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call() {
                if (teams.remove(teamId)) {
                    return subscriptions.updateGoalsAndResults(null)
                            .toObservable()
                            .flatMap(new Func1<SubscriptionResponse, Observable<Boolean>>() {
                                @Override
                                public Observable<Boolean> call(SubscriptionResponse response) {
                                    return containsTeam(teamId);
                                }
                            });
                } else {
                    return containsTeam(teamId);
                }
            }
        });
    }

    @Override
    public Observable<Boolean> switchTeam(final String teamId) {
        // For a stored id, containsTeam emits true and removeTeam runs. For an unknown id, addTeam
        // runs instead, which can fail with MaxFavoriteTeamsException when 20 teams are already
        // stored.
        return containsTeam(teamId).flatMap(new Func1<Boolean, Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call(Boolean isFavorite) {
                return isFavorite ? removeTeam(teamId)
                        : addTeam(teamId).toObservable();
            }
        });
    }

    @Override
    public Single<Collection<String>> getLeagues() {
        return Single.fromCallable(new Callable<Collection<String>>() {
            @Override
            public Collection<String> call() throws Exception {
                return leagues.get();
            }
        });
    }

    @Override
    public Observable<Boolean> addLeague(final String leagueId) {
        // Unlike addTeam, no limit is checked. The update-then-check sequence is the same,
        // including skipping the refresh when add returns false.
        return Observable.defer(new Func0<Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call() {
                if (leagues.add(leagueId)) {
                    return subscriptions.updateGoalsAndResults(null)
                            .toObservable()
                            .flatMap(new Func1<SubscriptionResponse, Observable<Boolean>>() {
                                @Override
                                public Observable<Boolean> call(SubscriptionResponse response) {
                                    return containsLeague(leagueId);
                                }
                            });
                } else {
                    return containsLeague(leagueId);
                }
            }
        });
    }

    @Override
    public Observable<Boolean> containsLeague(final String leagueId) {
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return leagues.check(leagueId);
            }
        });
    }

    @Override
    public Observable<Boolean> removeLeague(final String leagueId) {
        // Same sequence as removeTeam, applied to the league repository.
        return Observable.defer(new Func0<Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call() {
                if (leagues.remove(leagueId)) {
                    return subscriptions.updateGoalsAndResults(null)
                            .toObservable()
                            .flatMap(new Func1<SubscriptionResponse, Observable<Boolean>>() {
                                @Override
                                public Observable<Boolean> call(SubscriptionResponse response) {
                                    return containsLeague(leagueId);
                                }
                            });
                } else {
                    return containsLeague(leagueId);
                }
            }
        });
    }

    @Override
    public Observable<Boolean> switchLeague(final String leagueId) {
        // Emits the membership read after the toggle; because addLeague has no cap, this path
        // never fails on the number of stored leagues.
        return containsLeague(leagueId).flatMap(new Func1<Boolean, Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call(Boolean isFavorite) {
                return isFavorite ? removeLeague(leagueId)
                        : addLeague(leagueId);
            }
        });
    }
}
