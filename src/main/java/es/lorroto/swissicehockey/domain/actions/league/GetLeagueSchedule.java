/*
 * Fetches the game schedule of one league from the v2 endpoint and parses it into
 * ResponseLeagueSchedule.
 */
package es.lorroto.swissicehockey.domain.actions.league;

import es.lorroto.swissicehockey.domain.infrastructure.util.GsonUtils;
import es.lorroto.swissicehockey.domain.infrastructure.webservice.BaseWebService;
import es.lorroto.swissicehockey.domain.model.league.ResponseLeagueSchedule;

import java.io.Reader;

import rx.Observable;
import rx.functions.Func0;

/**
 * Fetch the schedule information.
 */
public class GetLeagueSchedule extends BaseWebService<ResponseLeagueSchedule> {

    public Observable<ResponseLeagueSchedule> execute(final Integer leagueType) {

        // Deferred until subscription. leagueType 5 gives "LeagueSpielplan/v2/leagueid/5", and a
        // null value turns into "null" through String.valueOf.
        final Observable<ResponseLeagueSchedule> observable = Observable.defer(new Func0<Observable<ResponseLeagueSchedule>>() {
            @Override
            public Observable<ResponseLeagueSchedule> call() {

                String id = String.valueOf(leagueType);
                return makeCall("LeagueSpielplan/v2/leagueid/"+id);
            }
        });

        return observable;
    }

    @Override
    public ResponseLeagueSchedule parseJson(final Reader json) {
        return GsonUtils.getGsonWithDate().fromJson(json, ResponseLeagueSchedule.class);
    }
}
