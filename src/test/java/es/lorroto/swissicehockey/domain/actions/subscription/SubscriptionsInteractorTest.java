/*
 * Tests SubscriptionsInteractor: updateAll turns the settings switches into subscription requests,
 * and the static compare methods check a server reply against what was sent. The compare methods
 * refuse a reply by throwing a RuntimeException whose message names the mismatch. The
 * assertRefused helper pins that message exactly. Replies are built from JSON fragments through
 * Gson. AppRun.freshProcess runs before and after each test, so stored tokens and ids do not leak
 * between tests.
 */
package es.lorroto.swissicehockey.domain.actions.subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import es.lorroto.swissicehockey.AppRun;
import es.lorroto.swissicehockey.data.settings.SettingsData;
import es.lorroto.swissicehockey.domain.infrastructure.preference.PushNotificationTokenPreferences;
import es.lorroto.swissicehockey.domain.model.subscription.FavoritesSubscription;
import es.lorroto.swissicehockey.domain.model.subscription.NewsSubscription;
import es.lorroto.swissicehockey.presentation.settings.SettingsTest;
import es.lorroto.swissicehockey.test.data.SubscriptionResponse;
import replacement.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionsInteractorTest {

    @Before
    @After
    public void forget() {
        AppRun.freshProcess();
    }

    /**
     * Every reply carries the registration id "reg-9". Passing "" for a fragment gives an empty
     * array, for example response("", "\"R_1\"", "").
     */
    private static SubscriptionResponse response(String leagues, String teams, String preferences) {
        return new Gson().fromJson("{\"registrationId\":\"reg-9\",\"subscriptions\":{\"leagues\":[" + leagues + "],\"teams\":["
                + teams + "],\"preferences\":[" + preferences + "]}}", SubscriptionResponse.class);
    }

    /**
     * fail throws an AssertionError, which is not a RuntimeException. So an accepted reply escapes
     * the catch and fails the test, while a refusal must match the message character for
     * character.
     */
    private static void assertRefused(Runnable check, String message) {
        try {
            check.run();
            fail("accepted, expected: " + message);
        } catch (RuntimeException e) {
            assertEquals(message, e.getMessage());
        }
    }

    @Test
    public void theRequestsFollowTheSwitchesAndTheClubsTeam() {
        ReplacementServer server = AppRun.server();
        // Waits for the start-up registration, so that the update works on an existing
        // registration.
        assertTrue(AppRun.runUntil(() -> SettingsTest.count(server, "SubscribeToNews") >= 1, 20000));   // the start-up token registration
        AppRun.runFor(300);
        // Favourite results are on and goals off, NLB and cup goals are on, NLA is off, news is
        // on, social is off, and the news language is FR.
        SettingsData settings = new SettingsData();
        settings.setReceiveFavoriteTeamsGoalsEnabled(false);
        settings.setReceiveFavoriteTeamsResultsEnabled(true);
        settings.setReceiveNLAGoalsEnabled(false);
        settings.setReceiveNLBGoalsEnabled(true);
        settings.setReceiveCupGoalsEnabled(true);
        settings.setReceiveNewsEnabled(true);
        settings.setReceiveSocialEnabled(false);
        settings.setNewsLanguage("FR");

        SubscriptionResponse response = SubscriptionsInteractor.getInstance().updateAll(settings).toBlocking().value();

        // The reply's registration id is the one the app keeps stored.
        assertEquals(PushNotificationTokenPreferences.getAzure(), response.getRegistrationId());
        ReplacementServer.Registration registration = server.registrations.get(response.getRegistrationId());
        // Going by this test, NLB goals map to L_2 and cup goals to L_90. Results-only for the
        // club's team gives R_1 with no G_1, and news in FR gives N_FR.
        assertEquals(new HashSet<>(Arrays.asList("L_2", "L_90")), registration.leagues);
        assertEquals(Collections.singleton("R_1"), registration.teams);
        assertEquals(Collections.singleton("N_FR"), registration.preferences);
        assertEquals(PushNotificationTokenPreferences.getFcmToken(), registration.handle);
        assertEquals("hockeyapp", registration.club);
    }

    @Test
    public void theGoalsAndResultsReplyMustMirrorTheLeaguesAndTeamsSent() {
        // One favourite subscription asks for goals of team 1 and of leagues 1 and 90. The other
        // asks for results of team 1 and no leagues.
        FavoritesSubscription goals = new FavoritesSubscription.Builder().setFavoriteTeamIdList(Arrays.asList("1"))
                .setFavoriteLeagueIdList(Arrays.asList("1", "90")).setReceiveGoals(true).setReceiveResults(false).build();
        FavoritesSubscription results = new FavoritesSubscription.Builder().setFavoriteTeamIdList(Arrays.asList("1"))
                .setFavoriteLeagueIdList(Collections.<String>emptyList()).setReceiveGoals(false).setReceiveResults(true).build();

        // Accepted although the leagues come back in a different order, so matching ignores order.
        // An N_de preference does not matter to this check.
        SubscriptionsInteractor.compareFavoritesSubscriptionResponse(goals, response("\"L_90\",\"L_1\"", "\"G_1\"", ""));
        SubscriptionsInteractor.compareFavoritesSubscriptionResponse(results, response("", "\"R_1\"", "\"N_de\""));
        // A sent league that is missing is named by its bare id ("90"). An unexpected returned
        // league is named with its prefix ("L_2").
        assertRefused(() -> SubscriptionsInteractor.compareFavoritesSubscriptionResponse(goals,
                response("\"L_1\"", "\"G_1\"", "")), "Not found sent league 90");
        assertRefused(() -> SubscriptionsInteractor.compareFavoritesSubscriptionResponse(goals,
                response("\"L_1\",\"L_90\",\"L_2\"", "\"G_1\"", "")), "Not found received league L_2");
        // With goals on, G_1 must be present. An extra G_2 is refused, and any R_ entry is refused
        // because results were not requested.
        assertRefused(() -> SubscriptionsInteractor.compareFavoritesSubscriptionResponse(goals,
                response("\"L_1\",\"L_90\"", "", "")), "Not received team goals 1");
        assertRefused(() -> SubscriptionsInteractor.compareFavoritesSubscriptionResponse(goals,
                response("\"L_1\",\"L_90\"", "\"G_1\",\"G_2\"", "")), "Received team goal G_2");
        assertRefused(() -> SubscriptionsInteractor.compareFavoritesSubscriptionResponse(goals,
                response("\"L_1\",\"L_90\"", "\"G_1\",\"R_1\"", "")), "Received team results");
        assertRefused(() -> SubscriptionsInteractor.compareFavoritesSubscriptionResponse(results,
                response("", "\"R_1\",\"G_1\"", "")), "Received team goals");
        // R_11 does not count as R_1, so team entries are matched as whole ids, not by prefix.
        assertRefused(() -> SubscriptionsInteractor.compareFavoritesSubscriptionResponse(results,
                response("", "\"R_11\"", "")), "Not received team results 1");
    }

    @Test
    public void theNewsReplyMustHoldExactlyTheKindsRequested() {
        // News only and social only, both in "de", to check each kind one at a time.
        NewsSubscription news = new NewsSubscription.Builder().setReceiveNews(true).setReceiveSocial(false).setNewsLanguage("de").build();
        NewsSubscription social = new NewsSubscription.Builder().setReceiveNews(false).setReceiveSocial(true).setNewsLanguage("de").build();

        // X_1 is accepted, so preferences of other kinds do not count against the reply.
        SubscriptionsInteractor.compareNewsSubscriptionResponse(news, response("", "", "\"N_de\",\"X_1\""));
        SubscriptionsInteractor.compareNewsSubscriptionResponse(social, response("", "", "\"S_de\""));
        // A kind that was switched off must be absent, and a kind that was switched on must be
        // present.
        assertRefused(() -> SubscriptionsInteractor.compareNewsSubscriptionResponse(news,
                response("", "", "\"N_de\",\"S_de\"")), "Received social");
        assertRefused(() -> SubscriptionsInteractor.compareNewsSubscriptionResponse(social,
                response("", "", "\"N_de\",\"S_de\"")), "Received news");
        assertRefused(() -> SubscriptionsInteractor.compareNewsSubscriptionResponse(news,
                response("", "", "")), "Not found news subscription");
        assertRefused(() -> SubscriptionsInteractor.compareNewsSubscriptionResponse(social,
                response("", "", "\"X_1\"")), "Not found social subscription");
    }
}
