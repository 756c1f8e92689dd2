/*
 * Fetches a filtered scorer list for one league, built from region, phase, stats type and season,
 * and parses it into ResponseLeagueScorerList. The arguments are checked and the path is built
 * only when a subscriber arrives.
 */
package es.lorroto.swissicehockey.domain.actions.league;

import es.lorroto.swissicehockey.domain.infrastructure.util.GsonUtils;
import es.lorroto.swissicehockey.domain.infrastructure.webservice.BaseWebService;
import es.lorroto.swissicehockey.domain.model.league.ResponseLeagueScorerList;
import es.lorroto.swissicehockey.domain.model.player.StatsType;

import java.io.Reader;
import java.security.InvalidParameterException;

import rx.Observable;
import rx.functions.Func0;

/**
 * Fetch scorers information.
 */
public class GetLeagueScorerList extends BaseWebService<ResponseLeagueScorerList> {

    public Observable<ResponseLeagueScorerList> execute(final Integer leagueId, final int region, final int phase, final StatsType type, final int seasonId) {

        final Observable<ResponseLeagueScorerList> observable = Observable.defer(new Func0<Observable<ResponseLeagueScorerList>>() {
            @Override
            public Observable<ResponseLeagueScorerList> call() {

                // The check runs inside defer, so bad arguments reach the subscriber as onError
                // instead of being thrown from execute. seasonId 0 passes and -1 fails; region and
                // phase are not checked.
                if (leagueId == null || type == null || seasonId <= -1) throw new InvalidParameterException();

                // type is sent as its ordinal, so reordering StatsType constants changes the
                // request. For example, league 1, region 0, phase 2, ordinal 1 and season 7 give
                // "LeagueScorerList/leagueid/1/region/0/phase/2/type/1/seasonid/7".
                String wsUrl = "LeagueScorerList/leagueid/" +
                        String.valueOf(leagueId) + "/region/"+region+"/phase/"+phase+"/type/"+type.ordinal()+"/seasonid/"+seasonId;

                return makeCall(wsUrl);
            }
        });

        return observable;
    }

    @Override
    public ResponseLeagueScorerList parseJson(final Reader json) {
        return GsonUtils.getGsonWithDate().fromJson(json, ResponseLeagueScorerList.class);
    }
}
