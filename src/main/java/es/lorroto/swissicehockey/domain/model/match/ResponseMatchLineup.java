/*
 * Wraps the match lineup payload on top of the ResponseJson base, which Gson fills from the
 * "lineup" key.
 */
package es.lorroto.swissicehockey.domain.model.match;

import com.google.gson.annotations.SerializedName;

import es.lorroto.swissicehockey.domain.model.ResponseJson;

public class ResponseMatchLineup extends ResponseJson {

    @SerializedName("lineup")
    private MatchLineup lineup;

    public MatchLineup getLineup() {
        return lineup;
    }

    public void setLineup(MatchLineup lineup) {
        this.lineup = lineup;
    }
}
