/*
 * Fetches playoff, playout or combined navigation for a league, choosing the path prefix from the
 * PlayOffOrOut value, and parses the result into ResponseLeaguePlayOutOffNavigation.
 */
package es.lorroto.swissicehockey.domain.actions.league;

import es.lorroto.swissicehockey.domain.infrastructure.util.GsonUtils;
import es.lorroto.swissicehockey.domain.infrastructure.webservice.BaseWebService;
import es.lorroto.swissicehockey.domain.model.league.PlayOffOrOut;
import es.lorroto.swissicehockey.domain.model.league.ResponseLeaguePlayOutOffNavigation;

import java.io.Reader;

import rx.Observable;

/**
 * Fetch playoff / playout navigation information.
 */
public class GetLeaguePlayOutOffsNavigation extends BaseWebService<ResponseLeaguePlayOutOffNavigation> {

    public Observable<ResponseLeaguePlayOutOffNavigation> execute(final String leagueId, final PlayOffOrOut type) {
        // Off maps to PlayoffNavigation and Out to PlayoutNavigation. Any other value, including
        // null, maps to PlayoffPlayoutNavigation.
        String urlExtentsion = "";

        //get the url ending of the webservice
        if (type == PlayOffOrOut.Off) {
            urlExtentsion = "PlayoffNavigation";
        }
        else if (type == PlayOffOrOut.Out) {
            urlExtentsion = "PlayoutNavigation";
        }
        else {
            urlExtentsion = "PlayoffPlayoutNavigation";
        }

        // makeCall is invoked here during execute rather than inside defer as in the other
        // fetchers. For example, Out with leagueId "12" gives "PlayoutNavigation/leagueid/12".
        return makeCall(urlExtentsion + "/leagueid/" + leagueId);
    }

    @Override
    public ResponseLeaguePlayOutOffNavigation parseJson(final Reader json) {
        return GsonUtils.getGsonWithDate().fromJson(json, ResponseLeaguePlayOutOffNavigation.class);
    }
}
