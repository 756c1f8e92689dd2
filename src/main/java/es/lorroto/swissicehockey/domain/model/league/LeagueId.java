/*
 * League selector whose constants Gson maps to and from the JSON strings 0, 1 and 2.
 */
package es.lorroto.swissicehockey.domain.model.league;

import com.google.gson.annotations.SerializedName;

public enum LeagueId {

    @SerializedName("0") BOTH,

    @SerializedName("1") NLA,
    @SerializedName("2") NLB
}
