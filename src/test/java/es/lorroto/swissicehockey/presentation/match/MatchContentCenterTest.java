/*
 * Checks how pushed live-event JSON merges into the static match cache read through
 * MatchContentCenter.getMatch. Each push goes through MatchLiveTest.push, so it takes the same
 * gzip and Base64 path as a real notification. The tests check that events the cache does not yet
 * hold are appended, and that the match info is replaced only when a push brings at least one new
 * event. The cache map is cleared through reflection before and after each test, so every test
 * starts with no pushed matches.
 */
package es.lorroto.swissicehockey.presentation.match;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import es.lorroto.swissicehockey.domain.model.match.MatchEvent;

/** How live-event pushes merge into MatchContentCenter, the cache the match screen and the parsers read. */
@RunWith(RobolectricTestRunner.class)
public class MatchContentCenterTest {

    /** Empties the process-wide cache, which outlives a test in Robolectric's shared sandbox (other tests push too). */
    @Before
    @After
    public void forgetPushedMatches() throws ReflectiveOperationException {
        // The field is static, so get(null) reads it. Without clearing it, events pushed by an
        // earlier test for the same match id would show up in the id lists compared here.
        Field matches = MatchContentCenter.class.getDeclaredField("matches");
        matches.setAccessible(true);
        ((Map<?, ?>) matches.get(null)).clear();
    }

    @Test
    public void pushesAddTheEventsNotYetHeldAndReplaceTheMatchOnlyThen() throws Exception {
        // The cache key "7010" comes from matchInfo.matchId in the JSON, not from the pushType
        // argument.
        MatchLiveTest.push("9", push(1, 0, 1, 2));
        MatchContentCenter.Content content = MatchContentCenter.getMatch("7010");
        assertEquals(Arrays.asList(1, 2), ids(content.getEvents()));
        assertEquals(Integer.valueOf(1), content.getMatch().getHomeScore());

        // Event 2 arrives again but is held once, so the ids are 1, 2, 3 and not 1, 2, 2, 3. The
        // new event 3 lets the home score of 2 replace 1.
        MatchLiveTest.push("9", push(2, 0, 2, 3));
        assertEquals(Arrays.asList(1, 2, 3), ids(MatchContentCenter.getMatch("7010").getEvents()));
        assertEquals(Integer.valueOf(2), MatchContentCenter.getMatch("7010").getMatch().getHomeScore());

        MatchLiveTest.push("9", push(9, 9, 3));                          // only a known event: the match stays
        assertEquals(Arrays.asList(1, 2, 3), ids(MatchContentCenter.getMatch("7010").getEvents()));
        assertEquals(Integer.valueOf(2), MatchContentCenter.getMatch("7010").getMatch().getHomeScore());
    }

    /**
     * Builds a push body for match 7010 with the given score. Each event gets period 1, playtime
     * "0<id>:00" and text "goal <id>". For example, push(2, 0, 2, 3) yields events 2 ("02:00") and
     * 3 ("03:00").
     */
    private static String push(int home, int away, int... eventIds) {
        StringBuilder events = new StringBuilder();
        for (int id : eventIds) {
            events.append(events.length() == 0 ? "" : ",").append("{\"eventId\":").append(id)
                    .append(",\"period\":1,\"playtime\":\"0").append(id).append(":00\",\"eventType\":\"1\",\"side\":\"1\",\"text\":\"goal ").append(id).append("\"}");
        }
        return "{\"matchInfo\":{\"matchId\":\"7010\",\"statusCode\":\"1\",\"homeScore\":" + home + ",\"awayScore\":" + away + "},"
                + "\"matchEvents\":[" + events + "]}";
    }

    /**
     * Reduces events to their ids in list order, so the assertions also check the order in which
     * events were merged.
     */
    private static List<Integer> ids(List<MatchEvent> events) {
        List<Integer> ids = new ArrayList<>();
        for (MatchEvent event : events) {
            ids.add(event.getEventId());
        }
        return ids;
    }
}
