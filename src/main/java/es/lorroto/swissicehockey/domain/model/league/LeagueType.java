/*
 * League kinds with numeric ids, which Gson reads from JSON strings. getById maps a string id back
 * to its constant.
 */
package es.lorroto.swissicehockey.domain.model.league;

import com.google.gson.annotations.SerializedName;

public enum LeagueType {

    @SerializedName("0") UNKNOWN(0),

    @SerializedName("1") NLA(1),
    @SerializedName("2") NLB(2),

    @SerializedName("90") CUP(90);

    private final int id;

    LeagueType(int id) {
        this.id = id;
    }

    public int getId(){
        return id;
    }

    public String getIdString(){
        return String.valueOf(id);
    }

    /**
     * Any string other than 1, 2 or 90, including 0, yields UNKNOWN. A null id throws
     * NullPointerException from the string switch. getById(t.getIdString()) returns t for every
     * constant, for example CUP gives "90", which maps back to CUP.
     */
    public static LeagueType getById(String id){
        switch (id){
            case "1":
                return NLA;
            case "2":
                return NLB;
            case "90":
                return CUP;
            default:
                return UNKNOWN;
        }
    }
}
