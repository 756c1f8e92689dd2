/*
 * Requests the details of one match by its id and exposes them as an Observable of
 * ResponseMatchDetails. parseJson gives the base web service the date-aware Gson mapping for this
 * response type. execute wraps makeCall in Observable.defer, so the path is built and the request
 * started only when someone subscribes, and again for each new subscriber.
 */
package es.lorroto.swissicehockey.domain.actions.match;

import es.lorroto.swissicehockey.domain.infrastructure.util.GsonUtils;
import es.lorroto.swissicehockey.domain.infrastructure.webservice.BaseWebService;
import es.lorroto.swissicehockey.domain.model.match.ResponseMatchDetails;

import java.io.Reader;

import rx.Observable;
import rx.functions.Func0;

public class GetMatchDetails extends BaseWebService<ResponseMatchDetails> {

    @Override
    public ResponseMatchDetails parseJson(Reader json) {
        return GsonUtils.getGsonWithDate().fromJson(json, ResponseMatchDetails.class);
    }

    public Observable<ResponseMatchDetails> execute(final String matchId) {
        return Observable.defer(new Func0<Observable<ResponseMatchDetails>>() {
            @Override
            public Observable<ResponseMatchDetails> call() {
                // The id is appended unchanged, so "123" yields the path
                // GameDetails/v2/matchid/123.
                return makeCall("GameDetails/v2/matchid/" + matchId);
            }
        });
    }
}
