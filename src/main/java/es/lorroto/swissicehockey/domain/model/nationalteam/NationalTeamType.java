/*
 * Enumerates the national team categories, each paired with a display name such as "Women U18".
 */
package es.lorroto.swissicehockey.domain.model.nationalteam;

public enum NationalTeamType {

    UNKNOWN("UNKNOWN"),
    MENS("Men"),
    U20("U20"),
    U18("U18"),
    U17("U17"),
    U16("U16"),
    WOMENS("Women"),
    WOMENS_U18("Women U18");

    private String mName;

    NationalTeamType(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
