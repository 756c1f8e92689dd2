/*
 * Fetches playoff or playout data from an endpoint path chosen by the caller and parses it into
 * ResponsePlayOutOff.
 */
package es.lorroto.swissicehockey.domain.actions.league;

import es.lorroto.swissicehockey.domain.infrastructure.util.GsonUtils;
import es.lorroto.swissicehockey.domain.infrastructure.webservice.BaseWebService;
import es.lorroto.swissicehockey.domain.model.league.ResponsePlayOutOff;

import java.io.Reader;

import rx.Observable;
import rx.functions.Func0;

/**
 * Fetch playoff / playout information.
 */
public class GetLeaguePlayOutOffs extends BaseWebService<ResponsePlayOutOff> {

    public Observable<ResponsePlayOutOff> execute(final String endpointUrl) {

        // endpointUrl goes to makeCall unchanged at subscription time, so the caller must pass the
        // whole relative path; no prefix or id is added here.
        final Observable<ResponsePlayOutOff> observable = Observable.defer(new Func0<Observable<ResponsePlayOutOff>>() {
            @Override
            public Observable<ResponsePlayOutOff> call() {
                return makeCall(endpointUrl);
            }
        });
        return observable;
    }

    @Override
    public ResponsePlayOutOff parseJson(final Reader json) {
        return GsonUtils.getGsonWithDate().fromJson(json, ResponsePlayOutOff.class);
    }
}
