/*
 * Fetches the ranking and team data for one league and parses it into ResponseRankingJson.
 */
package es.lorroto.swissicehockey.domain.actions.league;

import es.lorroto.swissicehockey.domain.infrastructure.util.GsonUtils;
import es.lorroto.swissicehockey.domain.infrastructure.webservice.BaseWebService;
import es.lorroto.swissicehockey.domain.model.league.ResponseRankingJson;

import java.io.Reader;

import rx.Observable;
import rx.functions.Func0;

/**
 * Fetch league Ranking and league teams information.
 */
public class GetLeagueRanking extends BaseWebService<ResponseRankingJson> {

    public Observable<ResponseRankingJson> execute(final Integer leagueType) {

        // Deferred, so the id is formatted and makeCall runs once per subscription. leagueType 1
        // gives "LeagueRanking/leagueid/1", and a null value becomes the text "null" in the path.
        final Observable<ResponseRankingJson> observable = Observable.defer(new Func0<Observable<ResponseRankingJson>>() {
            @Override
            public Observable<ResponseRankingJson> call() {

                String id = String.valueOf(leagueType);
                return makeCall("LeagueRanking/leagueid/"+id);
            }
        });

        return observable;
    }

    @Override
    public ResponseRankingJson parseJson(final Reader json) {
        return GsonUtils.getGsonWithDate().fromJson(json, ResponseRankingJson.class);
    }
}
