/*
 * Maps a league id to a label prefix: "NLA: " or "NLB: " when it equals that LeagueType's id,
 * otherwise "Regio: ".
 */
package es.lorroto.swissicehockey.domain.infrastructure.util;

import es.lorroto.swissicehockey.domain.model.league.LeagueType;

public class LeagueUtils {

    public static String getLeagueName(Integer leagueId) {
        if (leagueId == LeagueType.NLA.getId()) {
            return "NLA: ";
        } else if (leagueId == LeagueType.NLB.getId()) {
            return "NLB: ";
        } else return "Regio: ";
    }
}
