/*
 * Tests FcmPushListenerService by giving it data maps as FCM delivers them. The match data is
 * gzip-compressed and Base64-encoded first. Each push type has its own outcome. Goal and result
 * types merge match events into MatchContentCenter and post notifications that open the match on
 * top of the Game Center. News and social types open the news screen on a tab. The live type
 * broadcasts to the open match. The test type reports on the log bus. Status and unknown types do
 * nothing. Debug mode is switched off before and after each test, because only debug mode reports
 * undecodable data.
 */
package es.lorroto.swissicehockey.domain.infrastructure.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import es.lorroto.hallelujah.debugLog.LorrotoLogger;
import es.lorroto.hallelujah.debugLog.NotificationEvent;
import es.lorroto.swissicehockey.App;
import es.lorroto.swissicehockey.AppRun;
import es.lorroto.swissicehockey.R;
import es.lorroto.swissicehockey.domain.infrastructure.notifications.model.NotificationDataMatch;
import es.lorroto.swissicehockey.domain.model.match.MatchEvent;
import es.lorroto.swissicehockey.presentation.match.MatchActivity;
import es.lorroto.swissicehockey.presentation.match.MatchContentCenter;
import es.lorroto.swissicehockey.presentation.module.gamecenter.GameCenterActivity;
import es.lorroto.swissicehockey.presentation.news.NewsDrawerActivity;
import es.lorroto.swissicehockey.test.TestActivity;
import es.lorroto.swissicehockey.test.data.Event;
import es.lorroto.swissicehockey.test.data.LogMessageRxBus;
import es.lorroto.swissicehockey.test.data.TestEventType;

/** Push messages as FCM hands them to the app's FcmPushListenerService. */
@RunWith(RobolectricTestRunner.class)
public class FcmPushListenerServiceTest {

    /** The push "data" of a live match: match info and events, JSON with line breaks as a server writes it. */
    static String matchJson(String matchId, int awayScore, int... eventIds) {
        // For example, matchJson("1005", 2, 100501, 100502) yields two events with playtimes
        // "31:01" and "31:02" (id % 10), status "3" and a score of 1:2.
        StringBuilder events = new StringBuilder();
        for (int id : eventIds) {
            // The separator is added only when something is already written, so there is no
            // leading comma.
            events.append(events.length() == 0 ? "" : ",\n").append("{\"eventId\": ").append(id)
                    .append(", \"period\": 2, \"playtime\": \"31:0").append(id % 10).append("\", \"eventType\": \"1\", \"side\": \"2\", \"text\": \"Tor ")
                    .append(id).append("\"}");
        }
        return "{\"matchInfo\": {\"matchId\": \"" + matchId + "\", \"statusCode\": \"3\", \"homeScore\": 1, \"awayScore\": " + awayScore + "},\n"
                + "\"matchEvents\": [\n" + events + "\n]}";
    }

    /** The protocol's encoding of "data": gzip, then Base64. */
    static String payload(String json) {
        // The try-with-resources closes the gzip stream before toByteArray. Closing writes the
        // gzip trailer, and without it the bytes would be a truncated stream.
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
                gzip.write(json.getBytes(StandardCharsets.UTF_8));
            }
            return Base64.getEncoder().encodeToString(bytes.toByteArray());
        } catch (IOException e) {
            // Unchecked, so that callers building payloads inline need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    /**
     * A null pushType or data leaves the key out rather than storing null. Each message goes to a
     * freshly created service. Idling the main looper runs work it posted there before the caller
     * asserts.
     */
    static void receive(String pushType, String title, String message, String data) {
        Map<String, String> map = new HashMap<>();
        if (pushType != null) {
            map.put("pushType", pushType);
        }
        map.put("title", title);
        map.put("message", message);
        if (data != null) {
            map.put("data", data);
        }
        map.put("schemaUrl", "hockeyapp://gamecenter");
        Robolectric.buildService(FcmPushListenerService.class).create().get().onMessageReceived(new RemoteMessage(map));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static NotificationManager notificationManager() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * For a back stack, the first saved intent is the root screen and the last one is the screen
     * shown.
     */
    static Intent[] opens(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntents();
    }

    /**
     * String.valueOf turns a missing title into "null" instead of throwing.
     */
    private static String title(Notification notification) {
        return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    private static List<Integer> eventIds(List<MatchEvent> events) {
        List<Integer> ids = new ArrayList<>();
        for (MatchEvent event : events) {
            ids.add(event.getEventId());
        }
        return ids;
    }

    /**
     * switchDebugMode toggles, so it is called only when debug is on. Calling it unconditionally
     * would switch debug on.
     */
    @Before
    @After
    public void debugOff() {
        if (App.showDebug()) {
            App.switchDebugMode();
        }
    }

    @Test
    public void goalAndResultPushesMergeTheMatchEventsAndPostNotificationsThatOpenTheMatch() {
        // The match is registered first so that the push has stored content to merge into.
        MatchContentCenter.addMatch("1005", new MatchContentCenter.Content());
        String goal = matchJson("1005", 2, 100501, 100502);
        receive("1", "Tor für EHC Bergtal", "SC Rheinfall - EHC Bergtal 1:2", payload(goal));

        // Goal notifications are tagged by push kind and numbered by match id, here 1005.
        Notification n = shadowOf(notificationManager()).getNotification("FAVORITE_TEAMS_GOALS", 1005);
        assertNotNull(n);
        assertEquals("Tor für EHC Bergtal", title(n));
        assertEquals("SC Rheinfall - EHC Bergtal 1:2", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
        assertEquals("hockey_push_channel", n.getChannelId());
        assertNotNull(notificationManager().getNotificationChannel("hockey_push_channel"));
        assertEquals(R.drawable.ic_stat_puck, n.getSmallIcon().getResId());
        assertEquals(2, n.actions.length);
        assertEquals("Game Center", n.actions[0].title.toString());
        assertEquals("Settings", n.actions[1].title.toString());
        // The stack's root is the Game Center, and its top is the match screen for 1005.
        Intent[] stack = opens(n);
        assertEquals(GameCenterActivity.class.getName(), stack[0].getComponent().getClassName());
        Intent match = stack[stack.length - 1];
        assertEquals(MatchActivity.class.getName(), match.getComponent().getClassName());
        assertEquals("1005", match.getStringExtra(MatchActivity.EXTRA_MATCH_ID));
        // The decoded payload travels on; the decoder reads it line by line and joins the lines.
        assertEquals(goal.replace("\n", ""), match.getStringExtra(MatchActivity.EXTRA_MATCH_DATA));

        // The result push repeats 100502 and brings 100503: only the new event is added, the match info replaced.
        receive("2", "Schluss", "SC Rheinfall - EHC Bergtal 1:3", payload(matchJson("1005", 3, 100502, 100503)));
        // Events are kept in arrival order and without duplicates, and the score comes from the
        // latest match info.
        MatchContentCenter.Content content = MatchContentCenter.getMatch("1005");
        assertEquals(List.of(100501, 100502, 100503), eventIds(content.getEvents()));
        assertEquals(Integer.valueOf(3), content.getMatch().getAwayScore());
        Notification result = shadowOf(notificationManager()).getNotification("FAVORITE_TEAMS_RESULTS", 1005);
        assertEquals(R.drawable.ic_stat_ic_whistle, result.getSmallIcon().getResId());

        // Pushes that bring nothing new leave the stored match info as it was; each type has its own notification.
        String[][] types = {{"3", "NLA_GOALS"}, {"4", "NLB_GOALS"}, {"5", "CUP_GOALS"}, {"6", "FAVORITE_REGIO_LEAGUE_GOALS"}};
        for (String[] type : types) {
            receive(type[0], "Tor", "1:9", payload(matchJson("1005", 9, 100503)));
            assertNotNull(type[1], shadowOf(notificationManager()).getNotification(type[1], 1005));
        }
        // Still three events and an away score of 3, although each of these pushes said 9.
        assertEquals(3, content.getEvents().size());
        assertEquals(Integer.valueOf(3), MatchContentCenter.getMatch("1005").getMatch().getAwayScore());
    }

    @Test
    public void newsAndSocialPushesOpenNewsOnTheirTab() {
        AppRun.server();
        receive("7", "Reto Schmid verlängert", "Der Captain bleibt", null);
        receive("8", "Neuer Beitrag", "Fotos vom Training", null);

        Notification news = shadowOf(notificationManager()).getNotification("NEWS", 7);
        Notification social = shadowOf(notificationManager()).getNotification("SOCIAL", 8);
        assertEquals("Reto Schmid verlängert", title(news));
        assertEquals(R.drawable.ic_stat_news, social.getSmallIcon().getResId());
        Intent[] newsStack = opens(news);
        Intent[] socialStack = opens(social);
        assertEquals(GameCenterActivity.class.getName(), socialStack[0].getComponent().getClassName());
        assertTrue(newsStack[newsStack.length - 1].hasExtra(NewsDrawerActivity.EXTRA_OPEN_NEWS));
        Intent openSocial = socialStack[socialStack.length - 1];
        assertEquals(NewsDrawerActivity.class.getName(), openSocial.getComponent().getClassName());

        // Opening the social intent selects page 1 of the pager, the SOCIAL tab.
        NewsDrawerActivity activity = Robolectric.buildActivity(NewsDrawerActivity.class, openSocial).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewpager_stub);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("SOCIAL", pager.getAdapter().getPageTitle(1).toString());
    }

    @Test
    public void liveEventPushBroadcastsToTheOpenMatchAndPostsNoNotification() {
        // The broadcast action ends with the match id, here 2005.
        List<Intent> received = AppRun.received("es.lorroto.swissicehockey.2005");
        MatchContentCenter.addMatch("2005", new MatchContentCenter.Content());

        receive("9", "Strafe", "HC Limmatbrück", payload(matchJson("2005", 0, 200507)));

        // A live event is broadcast once and posts no notification.
        assertTrue(shadowOf(notificationManager()).getAllNotifications().isEmpty());
        assertEquals(1, received.size());
        assertEquals("Strafe", received.get(0).getStringExtra("title"));
        // The open match screen reads "data" as the match JSON.
        NotificationDataMatch data = new Gson().fromJson(received.get(0).getStringExtra("data"), NotificationDataMatch.class);
        assertEquals("2005", data.getMatchInfo().getId());
        // The event is merged into the stored match as well as broadcast.
        assertEquals(List.of(200507), eventIds(MatchContentCenter.getMatch("2005").getEvents()));
    }

    @Test
    public void testPushEndsItsTestOnTheLogBusAndPostsANotificationForTheTestScreen() {
        List<Event> bus = new ArrayList<>();
        // Subscribed before the push, so the test's own events are collected; earlier ones may
        // already be on the bus, so only the last event is checked.
        LogMessageRxBus.getInstance().getObservable().subscribe(bus::add);

        receive("9999", "TEST notification", "test-1234", null);

        Event last = bus.get(bus.size() - 1);
        assertEquals("test-1234", last.getId());
        assertEquals(TestEventType.END, last.getType());
        assertEquals("OK", last.getData());
        // The test notification uses tag TEST and id 11.
        Notification n = shadowOf(notificationManager()).getNotification("TEST", 11);
        assertEquals("TEST notification", title(n));
        Intent link = opens(n)[opens(n).length - 1];
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("hockeyapp", link.getData().getScheme());
        assertEquals("test", link.getData().getHost());
        assertEquals(TestActivity.class.getName(),
                link.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()).getClassName());
    }

    @Test
    public void unknownAndStatusTypesDoNothing() {
        List<Intent> broadcasts = new ArrayList<>();
        MatchContentCenter.addMatch("1001", new MatchContentCenter.Content());
        // "0" and "10" are the status types, "42" and "{" are unknown, and null sends no pushType
        // at all.
        for (String type : new String[]{"0", "10", "42", "{", null}) {
            receive(type, "Titel", "Text", payload(matchJson("1001", 1, 100101)));
        }
        assertTrue(shadowOf(notificationManager()).getAllNotifications().isEmpty());
        // Only broadcasts whose action has the app's prefix count, since other broadcasts may be
        // recorded too.
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (intent.getAction() != null && intent.getAction().startsWith("es.lorroto.swissicehockey.")) {
                broadcasts.add(intent);
            }
        }
        assertTrue(broadcasts.toString(), broadcasts.isEmpty());
        // The events of 1001 stay null, so none of these pushes merged anything.
        assertNull(MatchContentCenter.getMatch("1001").getEvents());
    }

    @Test
    public void undecodableDataIsReportedOnlyInDebugMode() {
        // Valid Base64 of plain JSON but not gzip, so decoding fails.
        String notGzip = Base64.getEncoder().encodeToString("{\"matchInfo\": {}}".getBytes(StandardCharsets.UTF_8));
        // The logger may have no event list yet, which is counted as zero.
        int logged = LorrotoLogger.get().getEvents() == null ? 0 : LorrotoLogger.get().getEvents().size();

        // With debug off, the failure posts nothing and logs nothing.
        receive("1", "Tor", "1:0", notGzip);
        assertTrue(shadowOf(notificationManager()).getAllNotifications().isEmpty());
        assertEquals(logged, LorrotoLogger.get().getEvents() == null ? 0 : LorrotoLogger.get().getEvents().size());

        App.switchDebugMode();
        receive("1", "Tor", "1:0", notGzip);
        // In debug mode, one error notification (no tag, id -9) opens the Game Center. A log event
        // records the push type, the title and a payload that starts with the raw data.
        Notification error = shadowOf(notificationManager()).getNotification(null, -9);
        assertEquals("Notification Error", title(error));
        assertEquals(GameCenterActivity.class.getName(), shadowOf(error.contentIntent).getSavedIntent().getComponent().getClassName());
        NotificationEvent event = (NotificationEvent) LorrotoLogger.get().getEvents().get(logged);
        assertEquals("1 ERROR, notification made the app crash, send this report", event.getPushType());
        assertTrue(event.getPayload().startsWith(notGzip));
        assertEquals("Tor", event.getTitle());
        assertEquals(1, shadowOf(notificationManager()).getAllNotifications().size());
    }
}
