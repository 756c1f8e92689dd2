/*
 * Fetches the scorer overview for one league and parses it into ResponseLeagueScorer.
 */
package es.lorroto.swissicehockey.domain.actions.league;

import es.lorroto.swissicehockey.domain.infrastructure.util.GsonUtils;
import es.lorroto.swissicehockey.domain.infrastructure.webservice.BaseWebService;
import es.lorroto.swissicehockey.domain.model.league.ResponseLeagueScorer;

import java.io.Reader;

import rx.Observable;
import rx.functions.Func0;

/**
 * Fetch scorers information.
 */
public class GetLeagueScorer extends BaseWebService<ResponseLeagueScorer> {

    public Observable<ResponseLeagueScorer> execute(final String leagueId) {

        final Observable<ResponseLeagueScorer> observable = Observable.defer(new Func0<Observable<ResponseLeagueScorer>>() {
            @Override
            public Observable<ResponseLeagueScorer> call() {

                // leagueId is a String appended as is, with no checks or encoding, so the caller
                // must pass exactly the text that belongs in the path.
                String wsUrl = "LeagueScorerOverview/leagueid/" + leagueId ;

                return makeCall(wsUrl);
            }
        });

        return observable;
    }

    @Override
    public ResponseLeagueScorer parseJson(final Reader json) {
        return GsonUtils.getGsonWithDate().fromJson(json, ResponseLeagueScorer.class);
    }
}
