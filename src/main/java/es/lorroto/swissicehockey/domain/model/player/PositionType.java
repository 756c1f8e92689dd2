/*
 * Maps numeric position codes in JSON to roles through @SerializedName, so Gson matches the code's
 * string form, for example "21" to DefenseLeft.
 */
package es.lorroto.swissicehockey.domain.model.player;

import com.google.gson.annotations.SerializedName;

public enum PositionType {
    @SerializedName("0") Others,
    @SerializedName("10") Goalkeeper,
    @SerializedName("21") DefenseLeft,
    @SerializedName("23") DefenseRight,
    /**
     * ordinal() follows declaration order, not the code, so Defense (20) comes after DefenseRight
     * (23).
     */
    @SerializedName("20") Defense,
    @SerializedName("31") OffenseLeft,
    @SerializedName("32") OffenseCenter,
    @SerializedName("33") OffenseRight,
    @SerializedName("30") Offense,
    @SerializedName("40") Coach,
    @SerializedName("50") Referee,
    @SerializedName("60") Lineman,
    @SerializedName("70") Supervisor;
}
