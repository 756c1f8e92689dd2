package es.lorroto.swissicehockey.domain.model.match;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A titled group of earlier matches, such as the last games between the two teams.
 */
public class MatchLastGames {
    @SerializedName("title")
    private String title;
    @SerializedName("matches")
    private List<Match> matches;

    public String getTitle() {
        return title;
    }

    public List<Match> getMatches() {
        return matches;
    }
}
