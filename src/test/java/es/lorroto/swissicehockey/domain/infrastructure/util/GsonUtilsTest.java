/*
 * Parses match detail responses with GsonUtils.getGsonWithDate after pushed content has been
 * placed in MatchContentCenter, and checks how the two merge. Pushed live data (score, status,
 * goals per period, playtime) replaces the response's only when the pushed score is higher. Pushed
 * events that the response lacks are merged into the parsed list and stay cached, while events the
 * response already has are dropped from the cache. The cache is a static map, so it is emptied
 * after each case.
 */
package es.lorroto.swissicehockey.domain.infrastructure.util;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import es.lorroto.swissicehockey.domain.model.match.Match;
import es.lorroto.swissicehockey.domain.model.match.MatchEvent;
import es.lorroto.swissicehockey.domain.model.match.MatchStatusType;
import es.lorroto.swissicehockey.domain.model.match.ResponseMatchDetails;
import es.lorroto.swissicehockey.presentation.match.MatchContentCenter;

/** The match deserializers of getGsonWithDate: what pushes left in MatchContentCenter goes into parsed matches. */
public class GsonUtilsTest {

    @After
    public void forgetPushedMatches() throws Exception {
        // The map is static; entries from one case would otherwise reach the next case's parsed
        // matches.
        Field matches = MatchContentCenter.class.getDeclaredField("matches");
        matches.setAccessible(true);
        ((Map<?, ?>) matches.get(null)).clear();
    }

    @Test
    public void aParsedMatchTakesThePushedLiveDataOnlyWhenThePushedScoreIsHigher() {
        // Pushed 3:1 with status code "5", which the assertions below read as ThirdPeriodRuns.
        pushed("7001", "{\"matchId\":\"7001\",\"statusCode\":\"5\",\"homeScore\":3,\"awayScore\":1,"
                + "\"goalsPerPeriod\":[\"1:0\",\"1:1\",\"1:0\"],\"currentPeriodPlaytime\":75}");

        // The response says 2:1 against the pushed 3:1; the push is higher, so all four live
        // fields come from it.
        Match behind = details("7001", 2, 1, "[]").getMatchInfo();
        assertEquals(Integer.valueOf(3), behind.getHomeScore());
        assertEquals(Integer.valueOf(1), behind.getAwayScore());
        assertEquals(MatchStatusType.ThirdPeriodRuns, behind.getStatusCode());
        assertEquals(Arrays.asList("1:0", "1:1", "1:0"), behind.getGoalsPerPeriod());
        assertEquals(75, behind.getCurrentPeriodPlaytime());

        // The response's 4:1 beats the pushed 3:1, so the response keeps its own score, its status
        // code "3" (SecondPeriodRuns) and its single "4:1" period.
        Match ahead = details("7001", 4, 1, "[]").getMatchInfo();
        assertEquals(Integer.valueOf(4), ahead.getHomeScore());
        assertEquals(MatchStatusType.SecondPeriodRuns, ahead.getStatusCode());
        assertEquals(Arrays.asList("4:1"), ahead.getGoalsPerPeriod());
    }

    @Test
    public void pushedEventsTheResponseLacksStayInPlaceAndTheOthersLeaveTheCache() {
        MatchContentCenter.Content content = pushed("7002", "{\"matchId\":\"7002\",\"statusCode\":\"3\",\"homeScore\":2,\"awayScore\":1}");
        // The cache holds events 1, 2 and 3 for this match.
        content.setEvents(new ArrayList<>(Arrays.asList(event(1), event(2), event(3))));

        // The response brings 1 and 3, and the parsed list comes out as 1, 2, 3 with the cached
        // event 2 added; the cache keeps only event 2, the one the server has not sent yet.
        List<MatchEvent> events = details("7002", 2, 1, "[" + json(1) + "," + json(3) + "]").getMatchEventList();
        assertEquals(Arrays.asList(1, 2, 3), ids(events));
        assertEquals(Arrays.asList(2), ids(content.getEvents()));

        // Match 7003 has no pushed content, so its events pass through unchanged.
        assertEquals(Arrays.asList(3), ids(details("7003", 0, 0, "[" + json(3) + "]").getMatchEventList()));   // nothing pushed for it
    }

    // ---- helpers

    private static MatchContentCenter.Content pushed(String matchId, String matchJson) {
        MatchContentCenter.Content content = new MatchContentCenter.Content();
        content.setMatch(GsonUtils.getGsonDate().fromJson(matchJson, Match.class));
        // The Content returned is the one the parser later reads, as the events case relies on:
        // changing it changes the cache.
        return MatchContentCenter.addMatch(matchId, content);
    }

    private static ResponseMatchDetails details(String matchId, int home, int away, String events) {
        // Every built response has status code "3", playtime 300 and one period equal to the
        // score; e.g. home 4, away 1 gives goalsPerPeriod ["4:1"].
        String json = "{\"metaInformation\":{\"language\":\"de\"},\"matchInfo\":{\"matchId\":\"" + matchId + "\",\"startDate\":\"2026-03-05T19:45:00\","
                + "\"statusCode\":\"3\",\"homeScore\":" + home + ",\"awayScore\":" + away + ",\"goalsPerPeriod\":[\"" + home + ":" + away + "\"],"
                + "\"currentPeriodPlaytime\":300},\"matchEvents\":" + events + "}";
        return GsonUtils.getGsonWithDate().fromJson(json, ResponseMatchDetails.class);
    }

    private static String json(int id) {
        // The playtime is the id after a leading zero; e.g. id 3 gives "03:00".
        return "{\"eventId\":" + id + ",\"period\":1,\"playtime\":\"0" + id + ":00\",\"eventType\":\"1\",\"side\":\"1\",\"text\":\"event " + id + "\"}";
    }

    private static MatchEvent event(int id) {
        return GsonUtils.getGsonDate().fromJson(json(id), MatchEvent.class);
    }

    private static List<Integer> ids(List<MatchEvent> events) {
        List<Integer> ids = new ArrayList<>();
        for (MatchEvent event : events) {
            ids.add(event.getEventId());
        }
        return ids;
    }
}
