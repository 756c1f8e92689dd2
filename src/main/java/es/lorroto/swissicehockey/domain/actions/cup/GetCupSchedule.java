/*
 * Fetches the schedule of one cup through BaseWebService.makeCall and parses the response into
 * ResponseCupSchedule.
 */
package es.lorroto.swissicehockey.domain.actions.cup;

import es.lorroto.swissicehockey.domain.infrastructure.util.GsonUtils;
import es.lorroto.swissicehockey.domain.infrastructure.webservice.BaseWebService;
import es.lorroto.swissicehockey.domain.model.cup.ResponseCupSchedule;

import java.io.Reader;

import rx.Observable;
import rx.functions.Func0;

/**
 * Fetch Cup schedule.
 */
public class GetCupSchedule extends BaseWebService<ResponseCupSchedule> {

    public Observable<ResponseCupSchedule> execute(final Integer cupId) {

        // defer postpones building the path and calling makeCall until subscription, so every
        // subscriber starts its own call. For example, cupId 42 gives "Cup/leagueid/42".
        final Observable<ResponseCupSchedule> observable = Observable.defer(new Func0<Observable<ResponseCupSchedule>>() {
            @Override
            public Observable<ResponseCupSchedule> call() {

                String id = String.valueOf(cupId);
                return makeCall("Cup/leagueid/"+id);

            }
        });

        return observable;
    }

    @Override
    public ResponseCupSchedule parseJson(final Reader json) {
        // Parses with getGsonDate, while the league fetchers here use getGsonWithDate.
        return GsonUtils.getGsonDate().fromJson(json, ResponseCupSchedule.class);
    }
}
