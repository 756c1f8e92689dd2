package es.lorroto.swissicehockey.presentation.match;

import es.lorroto.swissicehockey.domain.model.match.Match;
import es.lorroto.swissicehockey.domain.model.match.MatchEvent;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide cache of the live match data that pushes bring, by match id. The push service, the
 * JSON deserializers and the match screen run on different threads, hence the concurrent map.
 */
public class MatchContentCenter {

    private static final Map<String, Content> matches = new ConcurrentHashMap<>();

    /**
     * Null when nothing is cached for the id, or the id is null.
     */
    public static Content getMatch(String matchId) {
        if (matchId == null) {
            return null;
        }
        return matches.get(matchId);
    }

    /**
     * Stores the content under the id, replacing any earlier one, and returns it.
     */
    public static Content addMatch(String matchId, Content content) {
        matches.put(matchId, content);
        return content;
    }

    /**
     * The latest pushed match info and the pushed events not yet merged into the screen. events
     * stays null until the first push sets it.
     */
    public static class Content {
        private Match match;
        private List<MatchEvent> events;

        public Content() {
        }

        public Match getMatch() {
            return match;
        }

        public void setMatch(Match match) {
            this.match = match;
        }

        public List<MatchEvent> getEvents() {
            return events;
        }

        public void setEvents(List<MatchEvent> events) {
            this.events = events;
        }
    }
}
