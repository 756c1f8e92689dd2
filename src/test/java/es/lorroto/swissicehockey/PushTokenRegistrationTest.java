/*
 * Robolectric tests that follow the FCM token from the app to the subscription endpoints of a
 * ReplacementServer. The server records each request as a "host METHOD path" string in requests,
 * and each registration under its id in registrations. The app keeps the token and the
 * registration id in PushNotificationTokenPreferences, and the tests compare these with what the
 * server holds. Each test first waits for the start-up subscription, then takes baseline counts.
 * Later assertions then measure only the requests the test itself triggers.
 */
package es.lorroto.swissicehockey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import es.lorroto.swissicehockey.domain.infrastructure.notifications.FcmPushListenerService;
import es.lorroto.swissicehockey.domain.infrastructure.preference.PushNotificationTokenPreferences;
import es.lorroto.swissicehockey.presentation.module.gamecenter.GameCenterActivity;
import replacement.ReplacementServer;

/** The FCM token's way to the subscription host: app start, a new token, the config update. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class PushTokenRegistrationTest {

    /**
     * Compared whole with String.equals, so a different host or path is not counted.
     */
    private static final String GOALS = "requests.example POST /api/v1/NotificationService.svc/SubscribeToGoalsAndResults";
    private static final String NEWS = "requests.example POST /api/v1/NotificationService.svc/SubscribeToNews";

    /**
     * Counts exact matches while holding the server's monitor for the whole stream over requests.
     * For example, two start-up subscriptions give 2 for NEWS.
     */
    static int count(ReplacementServer server, String request) {
        synchronized (server) {
            return (int) server.requests.stream().filter(request::equals).count();
        }
    }

    /**
     * Resolves the registration id stored on the device to the server's record. It fails the test
     * if either the id or the record is missing, so callers can read the result directly.
     */
    private static ReplacementServer.Registration stored(ReplacementServer server) {
        String registrationId = PushNotificationTokenPreferences.getAzure();
        assertNotNull(registrationId);
        ReplacementServer.Registration registration = server.registrations.get(registrationId);
        assertNotNull(registrationId + " not on the server", registration);
        return registration;
    }

    @Test
    public void appStartRegistersTheTokenAndAConfigUpdateSubscribesAgainUnderTheStoredRegistrationId() {
        ReplacementServer server = AppRun.server();
        GameCenterActivity activity = AppRun.start(GameCenterActivity.class, AppRun.launcherIntent(GameCenterActivity.class));
        // The token from App.onCreate and the splash's APP_CONFIG_UPDATED each subscribe once.
        assertTrue(server.requests.toString(), AppRun.runUntil(() -> count(server, NEWS) >= 2, 20000));
        // Lets work still pending after the second request settle before the preferences and the
        // server record are read.
        AppRun.runFor(1000);

        // Whatever token FirebaseMessaging yields here must be the one stored and the one sent as
        // the registration handle.
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        assertEquals(token, PushNotificationTokenPreferences.getFcmToken());
        ReplacementServer.Registration registration = stored(server);
        assertEquals(token, registration.handle);
        assertEquals("hockeyapp", registration.club);
        assertEquals(List.of("G_1"), List.copyOf(registration.teams));       // default switches: the club team's goals only
        assertTrue(registration.leagues.isEmpty());
        assertTrue(registration.preferences.isEmpty());

        // Baselines taken after start-up, so the broadcast must add exactly one GOALS and one NEWS
        // request. It must leave the registration count unchanged: a new server-side registration
        // would raise it.
        int registrations = server.registrations.size();
        String registrationId = PushNotificationTokenPreferences.getAzure();
        int goals = count(server, GOALS);
        int news = count(server, NEWS);
        activity.sendBroadcast(new Intent("APP_CONFIG_UPDATED"));
        // Only NEWS is waited on; the extra 500 ms gives the GOALS request time to land before it
        // is counted.
        assertTrue(AppRun.runUntil(() -> count(server, NEWS) == news + 1, 10000));
        AppRun.runFor(500);
        assertEquals(goals + 1, count(server, GOALS));
        assertEquals(registrations, server.registrations.size());          // the stored registrationId went with it
        assertEquals(registrationId, PushNotificationTokenPreferences.getAzure());
    }

    @Test
    public void aNewTokenIsStoredAndMovesTheRegistrationToIt() {
        ReplacementServer server = AppRun.server();
        // The start-up subscription must finish first, or its requests would fall inside the
        // measured deltas.
        assertTrue(AppRun.runUntil(() -> count(server, NEWS) >= 1, 20000));   // App.onCreate's token
        AppRun.runFor(300);
        String registrationId = PushNotificationTokenPreferences.getAzure();
        int goals = count(server, GOALS);
        int news = count(server, NEWS);
        FcmPushListenerService service = Robolectric.buildService(FcmPushListenerService.class).create().get();

        // An empty token must not start a subscription: 500 ms later the GOALS count is still the
        // baseline.
        service.onNewToken("");
        AppRun.runFor(500);
        assertEquals(goals, count(server, GOALS));

        service.onNewToken("token-2");
        // Asserted without waiting, so onNewToken stores the token before it returns.
        assertEquals("token-2", PushNotificationTokenPreferences.getFcmToken());
        assertTrue(AppRun.runUntil(() -> count(server, NEWS) == news + 1, 10000));
        AppRun.runFor(300);
        // The registration keeps its id, and only its handle changes on the server.
        assertEquals(registrationId, PushNotificationTokenPreferences.getAzure());
        assertEquals("token-2", stored(server).handle);
    }
}
