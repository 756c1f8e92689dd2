/*
 * Drives the debug test-push screen end to end under Robolectric against the replacement server.
 * Each test starts a fresh process with the server up, waits until the app has registered its own
 * device token, turns debug mode on and opens TestActivity through the Settings toolbar action. It
 * then polls the main looper until the screen's rows match what the server answered. The first
 * test checks the step order, the registration the server kept, the fifth step finishing on a
 * delivered push and a row's details; the second makes the server refuse subscriptions.
 */
package es.lorroto.swissicehockey.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;

import es.lorroto.swissicehockey.App;
import es.lorroto.swissicehockey.AppRun;
import es.lorroto.swissicehockey.R;
import es.lorroto.swissicehockey.domain.infrastructure.notifications.FcmPushListenerService;
import es.lorroto.swissicehockey.presentation.settings.SettingsActivity;
import replacement.ReplacementServer;

/** The test-push screen: Settings menu in debug mode, five chained steps, a row's details. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class TestActivityTest {

    /**
     * Row titles in the order the screen must list them; the first test also taps STEPS[0] to open
     * its details.
     */
    private static final String[] STEPS = {"TEST new token", "TEST renew same token", "TEST renew different token",
            "TEST Subscribe to News & Social", "TEST send push notification"};
    /**
     * Exact text of a row whose step succeeded; rowsShowing counts equal texts only, so a longer
     * text containing it does not count.
     */
    private static final String OK = "\u2714 OK";

    /**
     * True once the app's own SubscribeToNews reached the requests.example host, so the test
     * screen opens only after the device is registered; the read is made while holding the
     * server's monitor.
     */
    private static boolean appRegistered(ReplacementServer server) {
        synchronized (server) {
            return server.requests.contains("requests.example POST /api/v1/NotificationService.svc/SubscribeToNews");
        }
    }

    /**
     * Counts every visible TextView in the window, rows and headers alike, whose whole text equals
     * the argument.
     */
    private static long rowsShowing(TestActivity activity, String text) {
        return AppRun.texts(activity).stream().filter(text::equals).count();
    }

    /**
     * switchDebugMode toggles, so it runs only while debug is off; the toolbar action must be
     * handled, and its recorded intent is started by hand, as Robolectric only records the start.
     */
    private static TestActivity openFromSettingsInDebugMode() {
        if (!App.showDebug()) {
            App.switchDebugMode();
        }
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Toolbar toolbar = settings.findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.action_test_push, 0));
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(TestActivity.class.getName(), next.getComponent().getClassName());
        return AppRun.start(TestActivity.class, next);
    }

    /**
     * Debug mode outlives the test, so it is switched back off for the next one.
     */
    @After
    public void debugOff() {
        if (App.showDebug()) {
            App.switchDebugMode();
        }
    }

    @Test
    public void theFiveStepsRunAgainstTheReplacementHostsAndARowOpensItsDetails() {
        ReplacementServer server = AppRun.server();
        assertTrue(AppRun.runUntil(() -> appRegistered(server), 20000));     // the device's own token is registered
        TestActivity activity = openFromSettingsInDebugMode();

        // Waits for OK on steps 1-4, a test notification sent through the server and a row showing
        // a registration id; step 5 stays open until a push arrives, and a timeout prints the
        // screen's texts.
        assertTrue(AppRun.texts(activity).toString(), AppRun.runUntil(() -> rowsShowing(activity, OK) == 4
                && !server.sentTestNotifications.isEmpty() && AppRun.texts(activity).stream().anyMatch(t -> t.startsWith("<< reg-")), 30000));
        List<String> texts = AppRun.texts(activity);
        assertTrue(texts.contains("Test Push Subscriptions"));
        // Each title must sit after the one before; a missing title gives -1, which fails even for
        // the first step because -1 > -1 is false.
        int at = -1;
        for (String step : STEPS) {
            int next = texts.indexOf(step);
            assertTrue(step + " in " + texts, next > at);
            at = next;
        }

        // Steps 1-3 kept one registration, moved to the second test token; step 4 added news and social.
        ReplacementServer.Registration test = server.registrations.values().stream()
                .filter(r -> r.handle.startsWith("TEST_TOKEN_ANDROID_")).findFirst().get();
        // Steps 2 and 3 must update that registration rather than add a second one.
        assertEquals(1, server.registrations.values().stream().filter(r -> r.handle.startsWith("TEST_TOKEN_ANDROID_")).count());
        assertEquals(List.of("L_1", "L_2", "L_3", "L_4", "L_5", "L_90", "L_91"), List.copyOf(test.leagues));
        assertEquals(10, test.teams.size());
        assertEquals(List.of("N_de", "S_de"), List.copyOf(test.preferences));
        assertTrue(server.requests.contains("int.example POST /RequestFetcher/api/v1/NotificationService.svc/SubscribeToNews"));

        // Step 5 asked the worker for a test push to this device; when FCM delivers it, the step ends OK.
        JsonObject sent = server.sentTestNotifications.get(0);
        // Step 5 asked for a push to the device's own token, which comes from the
        // FirebaseMessaging stub.
        assertEquals(FirebaseMessaging.getInstance().getToken().getResult(), sent.get("handle").getAsString());
        assertEquals("TEST notification", sent.get("title").getAsString());
        // Stands in for FCM delivery by calling the listener service directly with the fields the
        // server was sent.
        Robolectric.buildService(FcmPushListenerService.class).create().get().onMessageReceived(new RemoteMessage(Map.of(
                "pushType", "9999", "title", sent.get("title").getAsString(), "message", sent.get("message").getAsString())));
        assertTrue(AppRun.runUntil(() -> rowsShowing(activity, OK) == 5, 5000));

        AppRun.clickText(activity, STEPS[0]);
        TextView log = activity.findViewById(R.id.logTv);
        assertTrue(AppRun.runUntil(() -> log.getText().toString().contains(
                "URL: http://int.example/RequestFetcher/api/v1/NotificationService.svc/SubscribeToGoalsAndResults"), 10000));
        assertTrue(log.getText().toString().contains("\"registrationId\""));
    }

    @Test
    public void refusedSubscriptionsShowTheirStepsAsFailedAndTheChainGoesOn() {
        ReplacementServer server = AppRun.server();
        assertTrue(AppRun.runUntil(() -> appRegistered(server), 20000));
        server.refuseSubscriptions = true;
        TestActivity activity = openFromSettingsInDebugMode();

        // Refused subscriptions still let step 5 send its notification; four rows must begin with
        // the failure mark.
        assertTrue(AppRun.runUntil(() -> !server.sentTestNotifications.isEmpty()
                && AppRun.texts(activity).stream().filter(t -> t.startsWith("\uD83D\uDED1")).count() == 4, 30000));
        assertEquals(0, rowsShowing(activity, OK));
    }
}
