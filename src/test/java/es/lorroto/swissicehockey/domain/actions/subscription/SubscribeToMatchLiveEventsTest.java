/*
 * Tests the live rule in SubscribeToMatchLiveEvents.isMatchLive and the subscribe and unsubscribe
 * calls against the ReplacementServer. Matches are built through the app's Gson from JSON, with a
 * status code and a start time relative to now. A running status makes a match live whatever its
 * start. An ended status never does. A scheduled match (status "0") is live only within a window
 * around its start. The subscription test starts without a stored registration, so it also checks
 * which registration id gets stored.
 */
package es.lorroto.swissicehockey.domain.actions.subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

import es.lorroto.swissicehockey.AppRun;
import es.lorroto.swissicehockey.domain.infrastructure.preference.PushNotificationTokenPreferences;
import es.lorroto.swissicehockey.domain.infrastructure.util.GsonUtils;
import es.lorroto.swissicehockey.domain.model.match.Match;
import replacement.ReplacementServer;

/** The "live" rule that decides whether the match screen subscribes to live events, and the subscription itself. */
@RunWith(RobolectricTestRunner.class)
public class SubscribeToMatchLiveEventsTest {

    /**
     * One hour in milliseconds; every start offset here is built from it.
     */
    private static final long HOUR = 3600000L;

    @Test
    public void aRunningMatchIsLiveAndAnEndedOneIsNotWhateverItsStart() {
        // Statuses "1" and "8" stay live even with the start 48 hours away. "9" and "12" are not
        // live even with the start now or one hour ahead.
        assertTrue(SubscribeToMatchLiveEvents.isMatchLive(match("1", 48 * HOUR)));      // first period
        assertTrue(SubscribeToMatchLiveEvents.isMatchLive(match("8", 48 * HOUR)));      // penalty shots
        assertFalse(SubscribeToMatchLiveEvents.isMatchLive(match("9", 0)));             // end
        assertFalse(SubscribeToMatchLiveEvents.isMatchLive(match("12", HOUR)));         // finished
    }

    @Test
    public void aScheduledMatchIsLiveFromFourHoursBeforeToThreeHoursAfterItsStart() {
        // Each window edge is tried one minute inside and one minute outside. A start 3h59m ahead
        // is live, 4h01m ahead is not. A start 2h59m ago is live, 3h01m ago is not.
        assertTrue(SubscribeToMatchLiveEvents.isMatchLive(match("0", 4 * HOUR - 60000)));
        assertFalse(SubscribeToMatchLiveEvents.isMatchLive(match("0", 4 * HOUR + 60000)));
        assertTrue(SubscribeToMatchLiveEvents.isMatchLive(match("0", -3 * HOUR + 60000)));
        assertFalse(SubscribeToMatchLiveEvents.isMatchLive(match("0", -3 * HOUR - 60000)));
        // A scheduled match without a startDate is not live.
        assertFalse(SubscribeToMatchLiveEvents.isMatchLive(GsonUtils.getGsonDate().fromJson("{\"matchId\":\"1007\",\"statusCode\":\"0\"}", Match.class)));
    }

    @Test
    public void withoutAStoredRegistrationTheServersIdIsStoredAndUnsubscribingUsesIt() {
        ReplacementServer server = AppRun.server();
        // A token but no registration id, so the subscription has to obtain one from the server.
        PushNotificationTokenPreferences.setGcmToken("fcm-token-9");
        PushNotificationTokenPreferences.setAzure(null);
        Match live = match("3", -HOUR);

        // The call yields the match id, and the server's registration gains that id in its events.
        assertEquals("1005", new SubscribeToMatchLiveEvents().execute(live).toBlocking().single());
        String registration = PushNotificationTokenPreferences.getAzure();
        assertEquals("fcm-token-9", server.registrations.get(registration).handle);
        assertTrue(server.registrations.get(registration).events.contains("1005"));

        // Unsubscribing also yields the match id, empties the events and leaves the stored
        // registration id as it was.
        assertEquals("1005", new UnsubscribeToMatchLiveEvents().execute(live).toBlocking().single());
        assertTrue(server.registrations.get(registration).events.isEmpty());
        assertEquals(registration, PushNotificationTokenPreferences.getAzure());
    }

    /** Match 1005 with the status code and a start this far from now. */
    private static Match match(String statusCode, long startFromNow) {
        // Formatted without a zone, that is as a wall-clock time in the JVM's default time zone.
        String start = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date(System.currentTimeMillis() + startFromNow));
        // The id is always 1005, which the subscription test expects to see in the server's
        // events.
        return GsonUtils.getGsonDate().fromJson("{\"matchId\":\"1005\",\"statusCode\":\"" + statusCode + "\",\"startDate\":\"" + start + "\"}", Match.class);
    }
}
