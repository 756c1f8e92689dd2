/*
 * Keeps the server-side push subscriptions in line with the user's settings. It builds a
 * goals-and-results request from the enabled leagues and the app's team, and a news-and-social
 * request from the news toggles. It posts each request to the notification service, stores the
 * registration id from the reply, and then checks the reply's echoed subscriptions against what
 * was sent, failing the Single on any mismatch. Settings come from the caller or, when null, from
 * SettingsInteractor; updateAll runs both updates one after the other.
 */
package es.lorroto.swissicehockey.domain.actions.subscription;

import com.google.gson.Gson;

import es.lorroto.swissicehockey.App;
import es.lorroto.swissicehockey.R;
import es.lorroto.swissicehockey.data.settings.SettingsData;
import es.lorroto.swissicehockey.domain.actions.settings.FavoritesInteractor;
import es.lorroto.swissicehockey.domain.actions.settings.FavoritesUseCases;
import es.lorroto.swissicehockey.domain.actions.settings.SettingsInteractor;
import es.lorroto.swissicehockey.domain.actions.settings.SettingsUseCases;
import es.lorroto.swissicehockey.domain.infrastructure.preference.PushNotificationTokenPreferences;
import es.lorroto.swissicehockey.domain.infrastructure.webservice.ApiServiceSubscription;
import es.lorroto.swissicehockey.domain.model.league.LeagueType;
import es.lorroto.swissicehockey.domain.model.subscription.BaseSubscription;
import es.lorroto.swissicehockey.domain.model.subscription.FavoritesSubscription;
import es.lorroto.swissicehockey.domain.model.subscription.NewsSubscription;
import es.lorroto.swissicehockey.test.data.SubscriptionResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Single;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;

/**
 * Implements the three update operations of SubscriptionsUseCases; the settings and favorites
 * collaborators are fetched through their singletons on each use.
 */
public class SubscriptionsInteractor implements SubscriptionsUseCases
{
    public static final String TAG = SubscriptionsInteractor.class.getSimpleName();

    /**
     * Shared instance created on the first getInstance call and reused afterwards.
     */
    private static SubscriptionsUseCases instance = null;

    public static SubscriptionsUseCases getInstance()
    {
        if (instance == null)
        {
            instance = new SubscriptionsInteractor();
        }
        return instance;
    }

    private SettingsUseCases getSettings()
    {
        return SettingsInteractor.getInstance();
    }

    private FavoritesUseCases getFavorites()
    {
        return FavoritesInteractor.getInstance();
    }

    @Override
    public Single<SubscriptionResponse> updateAll(SettingsData settings)
    {
        // concat subscribes to the news update only after the goals update has succeeded, so an
        // error in the first skips the second. last() keeps the news response, and toSingle()
        // turns that single remaining item back into a Single.
        return Single.concat(
                updateGoalsAndResults(settings),
                updateNewsAndSocial(settings)).last().toSingle();
    }

    @Override
    public Single<SubscriptionResponse> updateGoalsAndResults(final SettingsData settings)
    {
        // Steps run in order on subscription: resolve settings, build the favorites request, post
        // it, parse the reply, store its registration id, then verify the echoed subscriptions.
        return getConfig(settings).flatMap(new Func1<SettingsData, Single<SubscriptionResponse>>()
        {
            @Override
            public Single<SubscriptionResponse> call(SettingsData s)
            {
                return getFavoritesSubscriptionData(s).flatMap(new Func1<FavoritesSubscription,
                        Single<SubscriptionResponse>>()
                {
                    @Override
                    public Single<SubscriptionResponse> call(final FavoritesSubscription subscription)
                    {
                        return Single.fromCallable(new Callable<String>()
                        {
                            @Override
                            public String call() throws Exception
                            {
                                // The network call happens inside fromCallable, so it runs only
                                // when the Single is subscribed, on the subscribing thread unless
                                // the caller adds subscribeOn.
                                return requestFavoritesSubscription(subscription);
                            }
                        })
                                .map(new Func1<String, SubscriptionResponse>()
                                {
                                    @Override
                                    public SubscriptionResponse call(String json)
                                    {
                                        return subscriptionResponseFromJson(json);
                                    }
                                })
                                .doOnSuccess(new Action1<SubscriptionResponse>()
                                {
                                    @Override
                                    public void call(SubscriptionResponse response)
                                    {
                                        // The registration id is saved before checkResponse runs,
                                        // so it is kept even when the later check fails the
                                        // Single.
                                        PushNotificationTokenPreferences.setAzure(response.getRegistrationId());
                                    }
                                })
                                .map(new Func1<SubscriptionResponse, SubscriptionResponse>()
                                {
                                    @Override
                                    public SubscriptionResponse call(SubscriptionResponse response)
                                    {
                                        // checkResponse throws RuntimeException on a mismatch,
                                        // which RxJava delivers as onError; otherwise the response
                                        // passes through unchanged.
                                        return checkResponse(response, subscription );
                                    }
                                });
                    }
                } );
            }
        });
    }

    @Override
    public Single<SubscriptionResponse> updateNewsAndSocial(final SettingsData settings)
    {
        return getConfig(settings).flatMap(new Func1<SettingsData, Single<SubscriptionResponse>>()
        {
            @Override
            public Single<SubscriptionResponse> call(SettingsData s)
            {
                // Same pipeline as updateGoalsAndResults, but with the news and social request and
                // its endpoint.
                return getNewsSocialSubscriptionData(s).flatMap(new Func1<NewsSubscription,
                        Single<SubscriptionResponse>>()
                {
                    @Override
                    public Single<SubscriptionResponse> call(final NewsSubscription subscription)
                    {
                        return Single.fromCallable(new Callable<String>()
                        {
                            @Override
                            public String call() throws Exception
                            {
                                // Runs the news request on subscription; its IOException is
                                // already wrapped as a RuntimeException.
                                return requestNewsSocialSubscription(subscription);
                            }
                        })
                                .map(new Func1<String, SubscriptionResponse>()
                                {
                                    @Override
                                    public SubscriptionResponse call(String json)
                                    {
                                        return subscriptionResponseFromJson(json);
                                    }
                                })
                                .doOnSuccess(new Action1<SubscriptionResponse>()
                                {
                                    @Override
                                    public void call(SubscriptionResponse response)
                                    {
                                        // As above, the id is stored before the comparison, so a
                                        // rejected reply still updates the saved token.
                                        PushNotificationTokenPreferences.setAzure(response.getRegistrationId());
                                    }
                                })
                                .map(new Func1<SubscriptionResponse, SubscriptionResponse>()
                                {
                                    @Override
                                    public SubscriptionResponse call(SubscriptionResponse response)
                                    {
                                        return checkResponse( response, subscription );
                                    }
                                });
                    }
                } );
            }
        });
    }

    /**
     * Chooses the comparison by the runtime type of the request; a subscription of any other type
     * is returned without checks.
     */
    private SubscriptionResponse checkResponse( SubscriptionResponse response, BaseSubscription subscription )
    {
        if( subscription instanceof FavoritesSubscription )
        {
            compareFavoritesSubscriptionResponse( (FavoritesSubscription)subscription, response );
        }

        if( subscription instanceof NewsSubscription )
        {
            compareNewsSubscriptionResponse( (NewsSubscription)subscription, response );
        }

        return response;
    }

    private SubscriptionResponse subscriptionResponseFromJson(String json)
    {
        Gson gson = new Gson();
        return gson.fromJson(json, SubscriptionResponse.class);
    }

    /**
     * Passes given settings straight through; only a null argument triggers a load through
     * SettingsInteractor. Callers inside this class reuse it with already resolved settings, which
     * are then just wrapped again.
     */
    Single<SettingsData> getConfig(SettingsData settings)
    {
        if (settings != null)
        {
            return Single.just(settings);
        }
        else
        {
            return getSettings().getConfig();
        }
    }

    /**
     * Waits for both the league and team lists, then builds the favorites request. Tokens are read
     * from preferences at that moment, and settings must be non-null because its goal and result
     * toggles are read directly.
     */
    private Single<FavoritesSubscription> getFavoritesSubscriptionData(final SettingsData settings)
    {
        return Single.zip(
                getSubscribedLeagues(settings),
                getSubscribedTeams(settings),
                new Func2<List<String>, List<String>, FavoritesSubscription>()
                {
                    @Override
                    public FavoritesSubscription call(List<String> subscribedLeagues, List<String> subscribedTeams)
                    {
                        return new FavoritesSubscription.Builder()
                                .setAzureToken( PushNotificationTokenPreferences.getAzure() )
                                .setGcmToken( PushNotificationTokenPreferences.getFcmToken() )
                                .setFavoriteTeamIdList( subscribedTeams )
                                .setFavoriteLeagueIdList( subscribedLeagues )
                                .setReceiveGoals( settings.getReceiveFavoriteTeamsGoalsEnabled() )
                                .setReceiveResults( settings.getReceiveFavoriteTeamsResultsEnabled() )
                                .build();
                    }
                } );
    }

    private Single<NewsSubscription> getNewsSocialSubscriptionData(final SettingsData settings)
    {
        // Resolves settings again through getConfig; with the non-null value passed from
        // updateNewsAndSocial this only wraps the same object.
        return getConfig(settings).map(new Func1<SettingsData, NewsSubscription>()
        {
            @Override
            public NewsSubscription call(SettingsData settingsData)
            {
                return new NewsSubscription.Builder()
                        .setAzureToken( PushNotificationTokenPreferences.getAzure() )
                        .setGcmToken( PushNotificationTokenPreferences.getFcmToken() )
                        .setReceiveNews( settingsData.getReceiveNewsEnabled() )
                        .setNewsLanguage( settingsData.getNewsLanguage() )
                        .setReceiveSocial( settingsData.getReceiveSocialEnabled() )
                        .build();
            }
        });
    }

    /**
     * Leagues come only from the three goal toggles, added in NLA, NLB, CUP order. The favorite
     * league collection is not read, and its Single only decides when the mapping runs. With NLA
     * and CUP enabled, the list holds the NLA and CUP id strings.
     */
    private Single<List<String>> getSubscribedLeagues(final SettingsData settings)
    {
        return getFavorites().getLeagues().map(new Func1<Collection<String>, List<String>>()
        {
            @Override
            public List<String> call(Collection<String> favoriteLeagues)
            {
                List<String> subscribedLeagues = new ArrayList<>();
                if (settings.getReceiveNLAGoalsEnabled())
                {
                    subscribedLeagues.add(LeagueType.NLA.getIdString());
                }
                if (settings.getReceiveNLBGoalsEnabled())
                {
                    subscribedLeagues.add(LeagueType.NLB.getIdString());
                }
                if (settings.getReceiveCupGoalsEnabled())
                {
                    subscribedLeagues.add(LeagueType.CUP.getIdString());
                }
                return subscribedLeagues;
            }
        } );
    }

    /**
     * As with the league list, the favorite teams Single only triggers the mapping; the emitted
     * list always holds exactly one id.
     */
    private Single<List<String>> getSubscribedTeams(final SettingsData settings)
    {
        return getFavorites().getTeams().map(new Func1<Collection<String>, List<String>>()
        {
            @Override
            public List<String> call(Collection<String> favoriteTeams)
            {
                List<String> subscribedTeams = new ArrayList<>();
                // Always subscribes to the app's own team, regardless of the stored favorites
                subscribedTeams.add( App.getAppContext().getString( R.string.team_id ) );
                return subscribedTeams;
            }
        } );
    }

    /**
     * Returns the whole response body, which is later parsed as a SubscriptionResponse; an
     * IOException is rethrown unchecked so it reaches subscribers as onError.
     */
    private String requestFavoritesSubscription(FavoritesSubscription favoritesSubscription)
    {
        String json = new Gson().toJson(favoritesSubscription);
        String registrationId;
        try
        {
            registrationId = new ApiServiceSubscription(false)
                    .postJson("NotificationService.svc/SubscribeToGoalsAndResults", json);

            return registrationId;
        }
        catch (IOException e)
        {
            throw new RuntimeException(e);
        }
    }

    /**
     * Same as requestFavoritesSubscription, but posts the news and social request to its own
     * endpoint.
     */
    private String requestNewsSocialSubscription(NewsSubscription newsSubscription)
    {
        String json = new Gson().toJson(newsSubscription);
        String registrationId;
        try
        {
            registrationId = new ApiServiceSubscription(false)
                    .postJson("NotificationService.svc/SubscribeToNews", json);

            return registrationId;
        }
        catch (IOException e)
        {
            throw new RuntimeException(e);
        }
    }

    /**
     * Preferences are read by the text before the first underscore: N marks news and S marks
     * social, and other prefixes are ignored. The check runs both ways: an N or S entry the
     * request did not ask for throws, and each requested kind must appear at least once. For
     * example, with news on and social off, the list [N_de, S_1] throws Received social, and an
     * empty list throws Not found news subscription.
     */
    public static void compareNewsSubscriptionResponse( NewsSubscription newsSubscription,
                                                        SubscriptionResponse subscriptionResponse )
    {
        // The preferences list is read once and walked three times: once for unwanted kinds and
        // once for each requested kind.
        List<String> preferences = subscriptionResponse.getSubscriptions().getPreferences();

        for( String preference : preferences )
        {
            // A preference without an underscore is compared as a whole, since split then returns
            // the entire string as its first element.
            String type = preference.split("_")[0];

            switch( type )
            {
                case "N":
                    if( !newsSubscription.isReceiveNews() )
                    {
                        throw new RuntimeException( "Received news" );
                    }
                    break;

                case "S":
                    if( !newsSubscription.isReceiveSocial() )
                    {
                        throw new RuntimeException( "Received social" );
                    }
                    break;
            }
        }

        // Check news
        if( newsSubscription.isReceiveNews() )
        {
            boolean found = false;
            for (String preference : preferences) {
                String type = preference.split("_")[0];
                if (type.equals("N")) {
                    found = true;
                }
            }

            if (!found) {
                throw new RuntimeException("Not found news subscription");
            }
        }

        // Check social
        if( newsSubscription.isReceiveSocial() )
        {
            boolean found = false;
            for( String preference : preferences )
            {
                String type = preference.split("_")[0];
                if( type.equals( "S" ) )
                {
                    found = true;
                }
            }

            if( !found )
            {
                throw new RuntimeException( "Not found social subscription" );
            }
        }
    }

    /**
     * Compares the request with the echoed reply as sets, keyed by the second underscore-separated
     * part of each received entry. Leagues must match in both directions. Received teams are split
     * by prefix into G for goals and R for results, and other prefixes are dropped. A disabled
     * kind must have no entries, and an enabled kind must list exactly the sent team ids,
     * duplicates aside. Any difference throws a RuntimeException naming the offending id.
     */
    public static void compareFavoritesSubscriptionResponse( FavoritesSubscription favoritesSubscription,
                                                             SubscriptionResponse subscriptionResponse )
    {
        boolean found;
        // Check leagues
        for( String sentLeague : favoritesSubscription.getLeagueIdList() )
        {
            found = false;
            for( String receivedLeague : subscriptionResponse.getSubscriptions().getLeagues() )
            {
                // Received league A_5 matches sent league 5; an entry without an underscore throws
                // ArrayIndexOutOfBoundsException here.
                if( receivedLeague.split("_")[1].equals( sentLeague ) )
                {
                    found = true;
                    break;
                }
            }

            if( !found )
            {
                throw new RuntimeException( "Not found sent league " + sentLeague );
            }
        }

        // This reverse pass catches received leagues that were never sent: with sent [5] and
        // received [A_5, A_7] it throws Not found received league A_7.
        if( subscriptionResponse.getSubscriptions().getLeagues() != null )
        {
            for( String receivedLeague : subscriptionResponse.getSubscriptions().getLeagues() )
            {
                String[] receivedParts = receivedLeague.split( "_" );
                found = false;
                for( String sentLeague : favoritesSubscription.getLeagueIdList() )
                {
                    if( sentLeague.equals( receivedParts[1] ) )
                    {
                        found = true;
                        break;
                    }
                }

                if( !found )
                {
                    throw new RuntimeException( "Not found received league " + receivedLeague );
                }
            }
        }


        // Check teams
        List<String> goals = new ArrayList<>();
        List<String> results = new ArrayList<>();

        // Entries are sorted by their first part only, so G_3 goes to goals and R_3 to results.
        for( String receivedTeam : subscriptionResponse.getSubscriptions().getTeams() )
        {
            String[] receivedParts = receivedTeam.split( "_" );
            if( receivedParts[0].equals( "G" ) )
            {
                goals.add( receivedTeam );
            }
            else if( receivedParts[0].equals( "R" ) )
            {
                results.add( receivedTeam );
            }
        }

        // With goals disabled, any G entry fails; with goals enabled, the two loops below require
        // every sent team in goals and every goal team among the sent ones.
        if( !favoritesSubscription.isReceiveGoals() )
        {
            if( goals.size() > 0 )
            {
                throw new RuntimeException( "Received team goals" );
            }
        }
        else
        {
            // Forward direction: each sent team must appear as the second part of some goal entry,
            // so sending 3 with goals [G_4] throws Not received team goals 3.
            for( String sentTeam : favoritesSubscription.getTeamIdList() )
            {
                found = false;
                for (String receivedTeam : goals)
                {
                    if (sentTeam.equals( receivedTeam.split( "_" )[1] ) )
                    {
                        found = true;
                        break;
                    }
                }

                if( !found )
                {
                    throw new RuntimeException( "Not received team goals " + sentTeam );
                }
            }

            // Reverse direction: a goal entry for a team that was not sent throws, such as G_9
            // when only team 3 was sent.
            for( String receivedGoalTeam : goals )
            {
                String[] receivedParts = receivedGoalTeam.split( "_" );
                found = false;
                for( String sentTeam : favoritesSubscription.getTeamIdList() )
                {
                    if( sentTeam.equals( receivedParts[1] ) )
                    {
                        found = true;
                        break;
                    }
                }

                if( !found )
                {
                    throw new RuntimeException( "Received team goal " + receivedGoalTeam );
                }
            }
        }

        // Results follow the same rules as goals, using the R entries.
        if( !favoritesSubscription.isReceiveResults() )
        {
            if( results.size() > 0 )
            {
                throw new RuntimeException( "Received team results" );
            }
        }
        else
        {
            for( String sentTeam : favoritesSubscription.getTeamIdList() )
            {
                found = false;
                for (String receivedTeam : results)
                {
                    if (sentTeam.equals( receivedTeam.split( "_" )[1] ) )
                    {
                        found = true;
                        break;
                    }
                }

                if( !found )
                {
                    throw new RuntimeException( "Not received team results " + sentTeam );
                }
            }

            // Any result entry for a team that was not sent throws Received team result with that
            // entry.
            for( String receivedResultTeam : results )
            {
                String[] receivedParts = receivedResultTeam.split( "_" );
                found = false;
                for( String sentTeam : favoritesSubscription.getTeamIdList() )
                {
                    if( sentTeam.equals( receivedParts[1] ) )
                    {
                        found = true;
                        break;
                    }
                }

                if( !found )
                {
                    throw new RuntimeException( "Received team result " + receivedResultTeam );
                }
            }
        }
    }
}
