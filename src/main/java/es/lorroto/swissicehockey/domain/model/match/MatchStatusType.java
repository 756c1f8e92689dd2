/*
 * Lists the match states a game moves through, from pre-game through each period, pause, overtime
 * and shootout to the final or cancelled outcomes. Gson reads each state from a numeric string via
 * @SerializedName.
 */
package es.lorroto.swissicehockey.domain.model.match;

import com.google.gson.annotations.SerializedName;

public enum MatchStatusType {
    /**
     * Each serialized number equals the constant's ordinal, from "0" for PreGame to "17" for
     * ZeroPoints. Gson matches by the annotation string, so reordering constants keeps the JSON
     * mapping but changes ordinals.
     */
    @SerializedName("0")
    PreGame,
    @SerializedName("1")
    FirstPeriodRuns,
    @SerializedName("2")
    FirstPause,
    @SerializedName("3")
    SecondPeriodRuns,
    @SerializedName("4")
    SecondPause,
    @SerializedName("5")
    ThirdPeriodRuns,
    @SerializedName("6")
    EndOfThirdPeriod,
    @SerializedName("7")
    ExtensionRuns,
    @SerializedName("8")
    PenaltyShootCut,
    @SerializedName("9")
    End,
    @SerializedName("10")
    EndExtension,
    @SerializedName("11")
    EndPenanlty,
    @SerializedName("12")
    GameFinished,
    @SerializedName("13")
    GameShifted,
    @SerializedName("14")
    GameCancelled,
    @SerializedName("15")
    ForfaitHome,
    @SerializedName("16")
    ForfaitGuestTeam,
    /**
     * An unlisted code such as "18" gives null under Gson's enum handling.
     */
    @SerializedName("17")
    ZeroPoints,
}
