/*
 * Requests the team lineups of one match by its id and exposes them as an Observable of
 * ResponseMatchLineup. parseJson supplies the date-aware Gson mapping for the response. execute
 * defers makeCall until subscription, so execute itself makes no request and each subscriber
 * starts its own.
 */
package es.lorroto.swissicehockey.domain.actions.match;

import es.lorroto.swissicehockey.domain.infrastructure.util.GsonUtils;
import es.lorroto.swissicehockey.domain.infrastructure.webservice.BaseWebService;
import es.lorroto.swissicehockey.domain.model.match.ResponseMatchLineup;

import java.io.Reader;

import rx.Observable;
import rx.functions.Func0;

public class GetMatchLineup extends BaseWebService<ResponseMatchLineup> {

    @Override
    public ResponseMatchLineup parseJson(Reader json) {
        return GsonUtils.getGsonWithDate().fromJson(json, ResponseMatchLineup.class);
    }

    public Observable<ResponseMatchLineup> execute(final String matchId) {
        return Observable.defer(new Func0<Observable<ResponseMatchLineup>>() {
            @Override
            public Observable<ResponseMatchLineup> call() {
                return makeCall("MatchViewTeamSetup/matchid/" + matchId);
            }
        });
    }
}
