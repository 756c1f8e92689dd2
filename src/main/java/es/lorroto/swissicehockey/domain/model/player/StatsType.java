/*
 * Maps numeric statistic ids in JSON to statistic kinds and gives each kind a long and a short
 * display label. Gson picks the constant through @SerializedName, and the id field repeats the
 * same number for code that needs it as an int. The labels are read from Android string resources
 * through App's context inside the constant initializers. They are therefore resolved once, when
 * the enum class is first initialized, and App's context must already be available at that point.
 */
package es.lorroto.swissicehockey.domain.model.player;

import com.google.gson.annotations.SerializedName;

import es.lorroto.swissicehockey.App;
import es.lorroto.swissicehockey.R;

/*
INSTRUCCIONES PARA AÑADIR NUEVO TIPO DE ESTADISTICA :

1) Añadir nuevo tipo con id/nombre_largo_de_string/nombre_corto_de_string
2) Crear el numero asignando al id a través de @SerializedName ("id")
3) Añadir las dos cadenas de string correspondientes en los identificadores:
   - STATISTICS_LONGNAME_nombre_largo (en MAYUSCULAS)
   - STATISTICS_SHORTNAME_nombre_corto (en MAYUSCULAS)
 */
public enum StatsType {
    /**
     * Unknown uses literal labels, "UNKNOWN" and an empty short name, rather than resource
     * lookups.
     */
    @SerializedName("0") Unknown (0, "UNKNOWN", ""),
    @SerializedName("1") GamesPlayed (
            1,
            App.getAppContext().getResources().getString(R.string.STATISTICS_LONGNAME_GAMESPLAYED),
            App.getAppContext().getResources().getString(R.string.STATISTICS_SHORTNAME_GAMESPLAYED)),
    @SerializedName("2") Wins (
            2,
            App.getAppContext().getResources().getString(R.string.STATISTICS_LONGNAME_WIN),
            App.getAppContext().getResources().getString(R.string.STATISTICS_SHORTNAME_WIN)),
    @SerializedName("3") GoalsAgainstAverage (
            3,
            App.getAppContext().getResources().getString(R.string.STATISTICS_LONGNAME_GOALSAGAINSTAVERAGE),
            App.getAppContext().getResources().getString(R.string.STATISTICS_SHORTNAME_GOALSAGAINSTAVERAGE)),
    @SerializedName("4") SavePercentage (
            4,
            App.getAppContext().getResources().getString(R.string.STATISTICS_LONGNAME_SAVEPERCENTAGE),
            App.getAppContext().getResources().getString(R.string.STATISTICS_SHORTNAME_SAVEPERCENTAGE)),
    @SerializedName("5") Shutouts (
            5,
            App.getAppContext().getResources().getString(R.string.STATISTICS_LONGNAME_SHUTOUTS),
            App.getAppContext().getResources().getString(R.string.STATISTICS_SHORTNAME_SHUTOUTS)),
    @SerializedName("6") Goals (
            6,
            App.getAppContext().getResources().getString(R.string.STATISTICS_LONGNAME_GOALS),
            App.getAppContext().getResources().getString(R.string.STATISTICS_SHORTNAME_GOALS)),
    @SerializedName("7") Assists (
            7,
            App.getAppContext().getResources().getString(R.string.STATISTICS_LONGNAME_ASSISTS),
            App.getAppContext().getResources().getString(R.string.STATISTICS_SHORTNAME_ASSISTS)),
    @SerializedName("8") Points (
            8,
            App.getAppContext().getResources().getString(R.string.STATISTICS_LONGNAME_POINTS),
            App.getAppContext().getResources().getString(R.string.STATISTICS_SHORTNAME_POINTS)),
    @SerializedName("9") PlusMinus (
            9,
            App.getAppContext().getResources().getString(R.string.STATISTICS_LONGNAME_PLUSMINUSBALANCE),
            App.getAppContext().getResources().getString(R.string.STATISTICS_SHORTNAME_PLUSMINUSBALANCE)),
    @SerializedName("10") ShotsOnGoal (
            10,
            App.getAppContext().getResources().getString(R.string.STATISTICS_LONGNAME_SHOTSONGOAL),
            App.getAppContext().getResources().getString(R.string.STATISTICS_SHORTNAME_SHOTSONGOAL)),
    @SerializedName("11") Foul (
            11,
            App.getAppContext().getResources().getString(R.string.STATISTICS_LONGNAME_FOUL),
            App.getAppContext().getResources().getString(R.string.STATISTICS_SHORTNAME_FOUL)),
    @SerializedName("12") MinutesPlayed (
            12,
            App.getAppContext().getResources().getString(R.string.STATISTICS_LONGNAME_MINUTESPLAYED),
            App.getAppContext().getResources().getString(R.string.STATISTICS_SHORTNAME_MINUTESPLAYED)),
    /**
     * PostFinance has empty labels, so any view that prints getName() or getShortName() for it
     * shows nothing.
     */
    @SerializedName("13") PostFinance (
            13,
            "",
            ""),
    /**
     * The lone semicolon ends the constant list, and new constants go before it.
     */
    ;

    /**
     * These fields are final and set only by the constructor. They keep the labels captured at
     * class initialization even if the device locale changes later.
     */
    private final String mName;
    private final int id;
    private final String mShortName;

    /**
     * Enum constructors run once per constant during class initialization, in declaration order.
     */
    StatsType(int id, String name, String shortName) {
        this.id = id;
        this.mName = name;
        this.mShortName = shortName;
    }

    public String getName() {
        return mName;
    }

    /**
     * Returns the stored int, not ordinal(). The two coincide only because ids 0 to 13 are
     * declared in ascending order.
     */
    public int getId() {
        return id;
    }

    public String getShortName() {
        return mShortName;
    }
}
