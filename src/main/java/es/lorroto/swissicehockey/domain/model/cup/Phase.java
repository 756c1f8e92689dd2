package es.lorroto.swissicehockey.domain.model.cup;

import com.google.gson.annotations.SerializedName;

import es.lorroto.swissicehockey.domain.model.match.Match;

import java.util.List;

/**
 * One cup round with its matches. The match list is null when the key is missing.
 */
public class Phase {
    @SerializedName("name")
    private String name;
    @SerializedName("matches")
    private List<Match> matchList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Match> getMatchList() {
        return matchList;
    }

    public void setMatchList(List<Match> matchList) {
        this.matchList = matchList;
    }
}
