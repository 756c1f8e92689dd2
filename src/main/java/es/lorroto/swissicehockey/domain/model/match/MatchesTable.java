package es.lorroto.swissicehockey.domain.model.match;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

/**
 * One playday of a league schedule: its date, which may be null, and its matches.
 */
public class MatchesTable {
    @SerializedName("date")
    private Date date;
    @SerializedName("matches")
    private List<Match> matchList;

    public Date getDate() {
        return date;
    }

    public List<Match> getMatchList() {
        return matchList;
    }
}
