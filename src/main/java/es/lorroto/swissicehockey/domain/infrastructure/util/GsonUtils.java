package es.lorroto.swissicehockey.domain.infrastructure.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import es.lorroto.swissicehockey.domain.model.match.Match;
import es.lorroto.swissicehockey.domain.model.match.MatchEvent;
import es.lorroto.swissicehockey.domain.model.match.ResponseMatchDetails;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Gson instances for the server JSON. Dates come as ISO text such as "2016-03-05T19:45:00Z".
 */
public final class GsonUtils {

    /**
     * The pattern has no zone, so the time is read in the default time zone and a trailing "Z" is
     * ignored, as in DateTimeUtil. Text the pattern cannot read, such as a date without a time,
     * falls back to Gson's ISO 8601 parser.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

    private GsonUtils() {
    }

    /**
     * Date handling only. The match deserializers parse with this one, so it must not register
     * them. It reads back what it writes.
     */
    public static Gson getGsonDate() {
        return new GsonBuilder()
                .setDateFormat(DATE_FORMAT)
                .create();
    }

    /**
     * Date handling plus the match deserializers, which merge the live data cached in
     * MatchContentCenter into every parsed match and into the events of a match details response.
     */
    public static Gson getGsonWithDate() {
        return new GsonBuilder()
                .setDateFormat(DATE_FORMAT)
                .registerTypeAdapter(Match.class, new MatchInfoDeserializerInterceptor())
                .registerTypeAdapter(ResponseMatchDetails.class, new MatchDetailsDeserializer())
                .create();
    }

    /**
     * MatchEventDeserializerInterceptor needs the match id, which is known only inside the
     * response, so the events are parsed with it once the id has been read from "matchInfo".
     * The keys are those of ResponseMatchDetails and Match.
     */
    private static class MatchDetailsDeserializer implements JsonDeserializer<ResponseMatchDetails> {

        @Override
        public ResponseMatchDetails deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            String matchId = null;
            JsonElement matchInfo = json.isJsonObject() ? json.getAsJsonObject().get("matchInfo") : null;
            if (matchInfo != null && matchInfo.isJsonObject()) {
                JsonElement id = matchInfo.getAsJsonObject().get("matchId");
                if (id != null && id.isJsonPrimitive()) {
                    matchId = id.getAsString();
                }
            }
            // Built without this deserializer, so parsing the response does not come back here.
            Gson gson = new GsonBuilder()
                    .setDateFormat(DATE_FORMAT)
                    .registerTypeAdapter(Match.class, new MatchInfoDeserializerInterceptor())
                    .registerTypeAdapter(new TypeToken<List<MatchEvent>>() {
                    }.getType(), new MatchEventDeserializerInterceptor(matchId))
                    .create();
            return gson.fromJson(json, typeOfT);
        }
    }
}
