/*
 * Requests the statistics of one match by its id as an Observable of ResponseMatchStatistics. The
 * parseJson override maps the response with the date-aware Gson. execute builds the
 * MatchViewStatistics path inside Observable.defer, so the request runs only on subscription and
 * runs again for every new subscriber.
 */
package es.lorroto.swissicehockey.domain.actions.match;

import es.lorroto.swissicehockey.domain.infrastructure.util.GsonUtils;
import es.lorroto.swissicehockey.domain.infrastructure.webservice.BaseWebService;
import es.lorroto.swissicehockey.domain.model.match.ResponseMatchStatistics;

import java.io.Reader;

import rx.Observable;
import rx.functions.Func0;

public class GetMatchStatistics extends BaseWebService<ResponseMatchStatistics> {

    @Override
    public ResponseMatchStatistics parseJson(Reader json) {
        return GsonUtils.getGsonWithDate().fromJson(json, ResponseMatchStatistics.class);
    }

    public Observable<ResponseMatchStatistics> execute(final String matchId) {
        return Observable.defer(new Func0<Observable<ResponseMatchStatistics>>() {
            @Override
            public Observable<ResponseMatchStatistics> call() {
                return makeCall("MatchViewStatistics/matchid/" + matchId);
            }
        });
    }
}
