/*
 * Requests the video data of one match by its id as an Observable of ResponseMatchVideo. parseJson
 * supplies the date-aware Gson mapping, and execute defers the call until subscription.
 */
package es.lorroto.swissicehockey.domain.actions.match;

import es.lorroto.swissicehockey.domain.infrastructure.util.GsonUtils;
import es.lorroto.swissicehockey.domain.infrastructure.webservice.ApiService;
import es.lorroto.swissicehockey.domain.infrastructure.webservice.BaseWebService;
import es.lorroto.swissicehockey.domain.model.match.ResponseMatchVideo;

import java.io.Reader;

import rx.Observable;
import rx.functions.Func0;

public class GetMatchVideo extends BaseWebService<ResponseMatchVideo> {

    @Override
    public ResponseMatchVideo parseJson(Reader json) {
        return GsonUtils.getGsonWithDate().fromJson(json, ResponseMatchVideo.class);
    }

    public Observable<ResponseMatchVideo> execute(final String id) {
        return Observable.defer(new Func0<Observable<ResponseMatchVideo>>() {
            @Override
            public Observable<ResponseMatchVideo> call() {
                // Unlike the single-argument makeCall used by the other match requests in this
                // package, this one also passes ApiService.CallType.BOTH as the call type.
                return makeCall("VideoMatch/matchid/" + id, ApiService.CallType.BOTH);
            }
        });
    }
}
