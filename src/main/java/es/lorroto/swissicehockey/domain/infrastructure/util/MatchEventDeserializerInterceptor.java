/*
 * Gson deserializer for a list of match events that merges the freshly parsed list with the events
 * cached in MatchContentCenter for one match id. A cached event whose id is missing from the new
 * list is inserted into it at its cached index and stays in the cache. A cached event that
 * reappears is dropped from the cache. Without cached content, the parsed list is returned
 * unchanged.
 */
package es.lorroto.swissicehockey.domain.infrastructure.util;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import es.lorroto.swissicehockey.domain.model.match.MatchEvent;
import es.lorroto.swissicehockey.presentation.match.MatchContentCenter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MatchEventDeserializerInterceptor implements JsonDeserializer<List<MatchEvent>> {

    public static final Gson gson = GsonUtils.getGsonDate();
    private String mMatchId;

    public MatchEventDeserializerInterceptor(String matchId) {
        mMatchId = matchId;
    }

    @Override
    public List<MatchEvent> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // Gson builds an ArrayList for a List type, which allows the indexed inserts below.
        List<MatchEvent> newMatchesEvents = gson.fromJson(json, typeOfT);
        if (MatchContentCenter.getMatch(mMatchId) != null) {
            MatchContentCenter.Content content = MatchContentCenter.getMatch(mMatchId);
            if (content != null && content.getEvents() != null) {
                int position = 0;
                for (MatchEvent oldMatchEvent : content.getEvents()) {
                    // add(true) marks the cached event as unmatched, and add(false) clears that
                    // mark when an event with the same id arrives; the mark is read back twice
                    // below.
                    oldMatchEvent.add(true);
                    for (MatchEvent newMatchEvent : newMatchesEvents) {
                        if (oldMatchEvent.getEventId() == newMatchEvent.getEventId()) {
                            oldMatchEvent.add(false);
                            break;
                        }
                    }
                    if (oldMatchEvent.add())
                        newMatchesEvents.add(position, oldMatchEvent);
                    position++;
                }
                // Removals go against a copy so the list being iterated is not modified.
                List<MatchEvent> unmatchedCachedEvents = new ArrayList<>(content.getEvents());
                for (MatchEvent cachedEvent : content.getEvents()) {
                    if (!cachedEvent.add())
                        unmatchedCachedEvents.remove(cachedEvent);
                }
                // The cache now holds only events still missing from the server's list.
                content.setEvents(unmatchedCachedEvents);
            }
        }
        return newMatchesEvents;
    }
}
