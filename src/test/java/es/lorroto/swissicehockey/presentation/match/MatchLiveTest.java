/*
 * Drives MatchActivity against the replacement server and pushes built here to cover three ways
 * the screen updates. A Handler timer re-requests the match details about once a minute while the
 * screen is resumed. A live-event push updates the open screen without any request. A live match
 * subscribes to its event on resume and unsubscribes on pause, while matches that are not live do
 * neither. Timer tests move the main looper clock with idleTo and use settle to wait for
 * background replies without moving that clock. Requests are counted from the server's log, and
 * the pushed-match cache is emptied around each test.
 */
package es.lorroto.swissicehockey.presentation.match;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;
import java.util.zip.GZIPOutputStream;

import es.lorroto.swissicehockey.AppRun;
import es.lorroto.swissicehockey.R;
import es.lorroto.swissicehockey.domain.infrastructure.notifications.FcmPushListenerService;
import es.lorroto.swissicehockey.domain.infrastructure.preference.PushNotificationTokenPreferences;
import replacement.ReplacementServer;

/** Live updates of the match screen: the 60 s polling, live-event pushes, and the live-event subscription. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class MatchLiveTest {

    /**
     * Serves as both the stub file path under stubs/data/api and the path that detailsRequests
     * looks for in the request log.
     */
    private static final String DETAILS = "GameDetails/v2/matchid/1005";

    @Before
    @After
    public void forgetPushedMatches() throws Exception {
        // Reuses the other test's reflective reset, so a pushed match from one test cannot feed
        // the screen in the next.
        new MatchContentCenterTest().forgetPushedMatches();
    }

    @Test
    public void whileShownTheMatchIsPolledEveryMinute() throws Exception {
        ReplacementServer server = AppRun.server();
        JsonObject details = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/data/api/" + DETAILS + ".json")), StandardCharsets.UTF_8)).getAsJsonObject();
        // The timer asks again only once the start is less than a minute ahead: this one began half an hour ago.
        details.getAsJsonObject("matchInfo").addProperty("startDate", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date(System.currentTimeMillis() - 30 * 60000L)));
        // From here on, the server answers the details path with this edited copy instead of the
        // stub file.
        server.dataReplies.put(DETAILS, details.toString());
        // The uptime is taken before setup, and the one-minute marks below are measured from it.
        long resumed = SystemClock.uptimeMillis();
        ActivityController<MatchActivity> controller = Robolectric.buildActivity(MatchActivity.class, MatchActivityTest.matchIntent("1005")).setup();
        MatchActivity activity = controller.get();
        assertTrue(AppRun.runUntil(() -> AppRun.texts(activity).contains("1:2 #12 Marco Baumann"), 20000));

        // Only the next answer carries the extra goal, so a changed away score proves that a
        // second request was made.
        server.dataReplies.put(DETAILS, withGoal(details).toString());
        // At 59 s the first timer tick is not due yet. The settle with a never-true condition
        // drains one second of background work, and the count must still be just the initial load.
        idleTo(resumed + 59000);
        settle(() -> false, 1000);
        assertEquals(1, detailsRequests(server));
        idleTo(resumed + 61000);                   // the timer started while the screen came up
        assertTrue(settle(() -> "3".equals(MatchActivityTest.text(activity, R.id.game_details_score_away))
                && AppRun.texts(MatchActivityTest.currentPage(activity)).contains("1:3 #19 Reto Schmid"), 20000));
        // Exactly one tick happened between 59 s and 61 s.
        assertEquals(2, detailsRequests(server));

        // A goal notification tapped while the screen is open comes back through onNewIntent; then the screen is left.
        controller.newIntent(MatchActivityTest.matchIntent("1005").putExtra(MatchActivity.EXTRA_MATCH_DATA, withGoal(details).toString()));
        settle(() -> false, 1000);
        // The count is taken after the new intent has settled, so only requests made after the
        // pause can change it.
        long asked = detailsRequests(server);
        controller.pause();
        // Three minutes of looper time would cover three ticks if the timer were still running
        // after pause.
        idleTo(SystemClock.uptimeMillis() + 180000);
        settle(() -> false, 1000);
        assertEquals(asked, detailsRequests(server));
    }

    @Test
    public void aLiveEventPushUpdatesTheOpenScreenWithoutARequest() throws Exception {
        ReplacementServer server = AppRun.server();
        MatchActivity activity = AppRun.start(MatchActivity.class, MatchActivityTest.matchIntent("1005"));
        assertTrue(AppRun.runUntil(() -> AppRun.texts(activity).contains("1:2 #12 Marco Baumann"), 20000));

        JsonObject pushed = new JsonObject();
        pushed.add("matchInfo", JsonParser.parseString("{\"matchId\":\"1005\",\"statusCode\":\"3\",\"homeScore\":1,\"awayScore\":3,"
                + "\"goalsPerPeriod\":[\"1:1\",\"0:2\"],\"currentPeriodPlaytime\":490}"));
        pushed.add("matchEvents", new JsonArray());
        pushed.getAsJsonArray("matchEvents").add(goal());
        // Uses pushType "9", the live-event type also used by MatchContentCenterTest. The
        // payload's goalsPerPeriod and score differ from the loaded details.
        push("9", pushed.toString());

        assertTrue(AppRun.runUntil(() -> "3".equals(MatchActivityTest.text(activity, R.id.game_details_score_away))
                && AppRun.texts(MatchActivityTest.currentPage(activity)).contains("1:3 #19 Reto Schmid"), 20000));
        // The second period's score comes from goalsPerPeriod[1] of the push.
        assertEquals("0:2", MatchActivityTest.text(activity, R.id.game_details_score_period2));
        // The single request is the screen's initial load, so the new goal came from the push
        // alone.
        assertEquals(1, detailsRequests(server));
    }

    @Test
    public void aLiveMatchSubscribesOnResumeAndUnsubscribesOnPause() {
        ReplacementServer server = AppRun.server();
        Intent intent = MatchActivityTest.fromGameCenter("SC Rheinfall");
        // The registration token must be stored before the screen opens, so that the subscription
        // can use it.
        assertTrue(AppRun.runUntil(() -> PushNotificationTokenPreferences.getAzure() != null
                && requests(server).contains("requests.example POST /api/v1/NotificationService.svc/SubscribeToNews"), 20000));   // the start registered the device
        ActivityController<MatchActivity> controller = Robolectric.buildActivity(MatchActivity.class, intent).setup();

        // Waits for any registration on the server to hold event 1005, then checks that it is the
        // token stored on the device.
        assertTrue(AppRun.runUntil(() -> registrationWith(server, "1005") != null, 20000));
        String registration = registrationWith(server, "1005");
        assertEquals(registration, PushNotificationTokenPreferences.getAzure());
        // The screen's receivers take this app's broadcasts only, and the live-event one is there once while shown.
        String liveEvents = controller.get().getPackageName() + ".1005";
        assertTrue(AppRun.runUntil(() -> receivers("matchUpdated").size() == 1, 20000));
        // Checks the RECEIVER_NOT_EXPORTED bit on the registered "matchUpdated" receiver.
        assertTrue((receivers("matchUpdated").get(0).flags & Context.RECEIVER_NOT_EXPORTED) != 0);
        assertEquals(1, receivers(liveEvents).size());

        controller.pause();
        // The live-event receiver is gone as soon as pause returns, while the server side is
        // awaited below because the unsubscribe request runs in the background.
        assertEquals(0, receivers(liveEvents).size());
        assertTrue(AppRun.runUntil(() -> server.registrations.get(registration).events.isEmpty(), 20000));
        // The unsubscribe must name this registration as the first query parameter and carry
        // eventId=1005 between other parameters.
        assertTrue(requests(server).stream().anyMatch(r -> r.startsWith(
                "requests.example DELETE /api/v1/NotificationService.svc/UnsubscribeFromEvent?registrationId=" + registration + "&") && r.contains("&eventId=1005&")));

        // Resuming registers the receiver again and subscribes to the event again.
        controller.resume();
        assertEquals(1, receivers(liveEvents).size());
        assertTrue(AppRun.runUntil(() -> server.registrations.get(registration).events.contains("1005"), 20000));
    }

    @Test
    public void matchesThatAreNotLiveNeitherSubscribeNorUnsubscribe() {
        ReplacementServer server = AppRun.server();
        // Each screen must first request its details, and is then paused and destroyed with a
        // second of work after each step. This gives any subscribe or unsubscribe call time to
        // reach the log.
        for (String matchId : new String[]{"1007", "1003", "9999"}) {
            ActivityController<MatchActivity> controller = Robolectric.buildActivity(MatchActivity.class, MatchActivityTest.matchIntent(matchId)).setup();
            String asked = "data-live.example GET /json/GameDetails/v2/matchid/" + matchId + "/lang/de";
            assertTrue(AppRun.runUntil(() -> requests(server).contains(asked), 20000));
            AppRun.runFor(1000);
            controller.pause();
            AppRun.runFor(1000);
            controller.destroy();
        }
        // The whole log is checked once after all three matches, so one stray call from any of
        // them fails the test.
        assertFalse(requests(server).stream().anyMatch(r -> r.contains("SubscribeToEvent") || r.contains("UnsubscribeFromEvent")));
    }

    // ---- helpers

    private static JsonObject goal() {
        // The goal shown after an update: event 100506 in period 2 for side 2. Its text is the
        // line the assertions look for.
        return JsonParser.parseString("{\"eventId\":100506,\"period\":2,\"timestamp\":\"2026-01-01T20:38:00\",\"playtime\":\"28:10\","
                + "\"eventType\":\"1\",\"side\":\"2\",\"text\":\"1:3 #19 Reto Schmid\",\"detail\":\"Assists: #12 Marco Baumann\"}").getAsJsonObject();
    }

    /**
     * Works on a deep copy, so the original details can be reused. It needs the stub to have
     * goalsPerPeriod with at least two entries and a matchEvents array. It sets away to 3 and the
     * second period to "0:2", then appends the goal.
     */
    private static JsonObject withGoal(JsonObject details) {
        JsonObject next = details.deepCopy();
        JsonObject info = next.getAsJsonObject("matchInfo");
        info.addProperty("awayScore", 3);
        info.getAsJsonArray("goalsPerPeriod").set(1, new com.google.gson.JsonPrimitive("0:2"));
        next.getAsJsonArray("matchEvents").add(goal());
        return next;
    }

    /** What the push backend sends: the data JSON gzipped and Base64-encoded. */
    static void push(String pushType, String json) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the gzip stream writes the trailer, so the bytes must be read only after the try
        // block.
        try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
            gzip.write(json.getBytes(StandardCharsets.UTF_8));
        }
        Map<String, String> data = new HashMap<>();
        data.put("pushType", pushType);
        data.put("title", "SC Rheinfall - EHC Bergtal");
        data.put("message", "1:3");
        data.put("data", Base64.getEncoder().encodeToString(bytes.toByteArray()));
        // Calls onMessageReceived directly on a service instance from Robolectric, so the test
        // does not depend on Firebase delivery.
        Robolectric.setupService(FcmPushListenerService.class).onMessageReceived(new RemoteMessage(data));
    }

    /** The app's registered receivers for the action. */
    private static List<ShadowApplication.Wrapper> receivers(String action) {
        // Keeps every registered receiver whose filter has the action; the size tells how many
        // times the screen registered.
        return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(w -> w.intentFilter.hasAction(action)).collect(Collectors.toList());
    }

    /** The server's request log, read under the lock its handlers write it with. */
    static List<String> requests(ReplacementServer server) {
        synchronized (server) {
            // Returns a copy, so callers can stream over it while server threads keep appending.
            return new ArrayList<>(server.requests);
        }
    }

    private static long detailsRequests(ReplacementServer server) {
        // Counts exact matches only, so requests in another language or for another match are not
        // counted.
        return requests(server).stream().filter(r -> r.equals("data-live.example GET /json/" + DETAILS + "/lang/de")).count();
    }

    private static String registrationWith(ReplacementServer server, String matchId) {
        // Returns the first matching key in the map's iteration order, or null while no
        // registration holds the match.
        for (Map.Entry<String, ReplacementServer.Registration> e : server.registrations.entrySet()) {
            if (e.getValue().events.contains(matchId)) {
                return e.getKey();
            }
        }
        return null;
    }

    /** Runs the main looper's clock up to the given uptime, as the Handler timers see it. */
    private static void idleTo(long uptimeMillis) {
        // Clamped at zero, so a target already in the past leaves the clock where it is.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, uptimeMillis - SystemClock.uptimeMillis())));
    }

    /** Lets background work land on the main looper without moving its clock; false if the condition never held. */
    private static boolean settle(BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
        // The timeout uses wall time, because idle() runs only tasks already due and never
        // advances the looper clock. Between rounds, a 20 ms sleep lets background threads post
        // their results.
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }
}
