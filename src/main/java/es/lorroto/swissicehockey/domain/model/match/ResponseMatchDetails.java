package es.lorroto.swissicehockey.domain.model.match;

import com.google.gson.annotations.SerializedName;

import es.lorroto.swissicehockey.domain.model.ResponseJson;

import java.util.List;

/**
 * A match with its events. Same keys as a match push (NotificationDataMatch).
 */
public class ResponseMatchDetails extends ResponseJson {

    @SerializedName("matchInfo")
    private Match matchInfo;

    /**
     * Gson fills it with an ArrayList, so events can be added and the list sorted.
     */
    @SerializedName("matchEvents")
    private List<MatchEvent> matchEventList;

    public Match getMatchInfo() {
        return matchInfo;
    }

    public List<MatchEvent> getMatchEventList() {
        return matchEventList;
    }
}
