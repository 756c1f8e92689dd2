/*
 * Requests a player's statistics by player id as an Observable of ResponsePlayerStatistics.
 * parseJson gives the base class the date-aware Gson mapping. execute puts makeCall inside
 * Observable.defer, so building the PlayerStatistics/v2 path and issuing the request wait until
 * subscription and repeat for each subscriber.
 */
package es.lorroto.swissicehockey.domain.actions.player;

import es.lorroto.swissicehockey.domain.infrastructure.util.GsonUtils;
import es.lorroto.swissicehockey.domain.infrastructure.webservice.BaseWebService;
import es.lorroto.swissicehockey.domain.model.player.ResponsePlayerStatistics;

import java.io.Reader;

import rx.Observable;
import rx.functions.Func0;

public class GetPlayerStats extends BaseWebService<ResponsePlayerStatistics> {

    @Override
    public ResponsePlayerStatistics parseJson(Reader json) {
        return GsonUtils.getGsonWithDate().fromJson(json, ResponsePlayerStatistics.class);
    }

    public Observable<ResponsePlayerStatistics> execute(final String playerId) {
        return Observable.defer(new Func0<Observable<ResponsePlayerStatistics>>() {
            @Override
            public Observable<ResponsePlayerStatistics> call() {
                return makeCall("PlayerStatistics/v2/playerid/" + playerId);
            }
        });
    }
}
