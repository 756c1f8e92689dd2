/*
 * Gson deserializer for a Match that keeps the cached live state when the newly parsed score is
 * lower. It looks up MatchContentCenter by the parsed match id. If either the cached home score or
 * the cached away score is higher, it copies goals per period, both scores, current period
 * playtime and status code from the cache into the parsed match. Otherwise the match is returned
 * as parsed.
 */
package es.lorroto.swissicehockey.domain.infrastructure.util;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import es.lorroto.swissicehockey.domain.model.match.Match;
import es.lorroto.swissicehockey.presentation.match.MatchContentCenter;

import java.lang.reflect.Type;

public class MatchInfoDeserializerInterceptor implements JsonDeserializer<Match> {

    public static final Gson gson = GsonUtils.getGsonDate();

    @Override
    public Match deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        Match parsedMatch = gson.fromJson(json, typeOfT);
        if (MatchContentCenter.getMatch(parsedMatch.getId()) != null) {
            MatchContentCenter.Content content = MatchContentCenter.getMatch(parsedMatch.getId());
            // One side is enough: cached 3-1 against parsed 2-2 triggers the copy, so the result
            // is 3-1 even though the parsed away score was higher.
            if (content != null && (content.getMatch().getHomeScore() > parsedMatch.getHomeScore() || content.getMatch().getAwayScore() > parsedMatch.getAwayScore())) {
                parsedMatch.setGoalsPerPeriod(content.getMatch().getGoalsPerPeriod());
                parsedMatch.setHomeScore(content.getMatch().getHomeScore());
                parsedMatch.setAwayScore(content.getMatch().getAwayScore());
                parsedMatch.setCurrentPeriodPlaytime(content.getMatch().getCurrentPeriodPlaytime());
                parsedMatch.setStatusCode(content.getMatch().getStatusCode());
            }
        }
        return parsedMatch;
    }
}
