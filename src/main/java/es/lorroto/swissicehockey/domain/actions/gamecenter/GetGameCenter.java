/*
 * Fetches game center entries for the club in the club_id string resource and keeps only entries
 * whose league is NLA, NLB or CUP. The call runs on subscription. The filter edits the parsed list
 * in place and passes the same response object on.
 */
package es.lorroto.swissicehockey.domain.actions.gamecenter;

import es.lorroto.swissicehockey.App;
import es.lorroto.swissicehockey.R;
import es.lorroto.swissicehockey.domain.infrastructure.util.GsonUtils;
import es.lorroto.swissicehockey.domain.infrastructure.webservice.BaseWebService;
import es.lorroto.swissicehockey.domain.model.gamecenter.ResponseGameCenter;
import es.lorroto.swissicehockey.domain.model.league.LeagueType;

import java.io.Reader;

import rx.Observable;
import rx.functions.Func0;
import rx.functions.Func1;

/**
 * Fetch game center information.
 */
public class GetGameCenter extends BaseWebService<ResponseGameCenter> {

    public Observable<ResponseGameCenter> execute() {

        final Observable<ResponseGameCenter> observable = Observable.defer(new Func0<Observable<ResponseGameCenter>>() {
            @Override
            public Observable<ResponseGameCenter> call() {

                // The club id is read from resources when the call runs, giving
                // "GameCenter/clubid/" followed by that value.
                return makeCall(String.format("GameCenter/clubid/%s", App.getAppContext().getString(R.string.club_id)));
            }
        });

        return observable.map(new Func1<ResponseGameCenter, ResponseGameCenter>() {
            @Override
            public ResponseGameCenter call(ResponseGameCenter responseGameCenter) {

                // A null response, a null list or an empty list passes through unchanged.
                if (responseGameCenter != null && responseGameCenter.getGameCenter() != null && responseGameCenter.getGameCenter().size() > 0)
                {

                    //remove any league other than NLA, NLB or cup
                    for (int i = responseGameCenter.getGameCenter().size()-1; i >= 0; i--)
                    {
                        // Walking from the end means remove(i) only shifts entries already
                        // checked. With leagues [NLA, other, NLB], index 2 stays, index 1 is
                        // removed and index 0 stays. Every entry must have a non-null league and
                        // league id, because the id is unboxed below.
                        Integer leagueId = responseGameCenter.getGameCenter().get(i).getLeague().getId();
                        // The Integer is compared by intValue against each LeagueType id, so any
                        // league with an id other than these three is dropped.
                        if (leagueId.intValue() != LeagueType.NLA.getId() && leagueId.intValue() != LeagueType.NLB.getId() && leagueId.intValue() != LeagueType.CUP.getId())
                        {
                            responseGameCenter.getGameCenter().remove(i);
                        }
                    }
                }
                return responseGameCenter;
            }
        });

    }

    @Override
    public ResponseGameCenter parseJson(final Reader json) {
        return GsonUtils.getGsonWithDate().fromJson(json, ResponseGameCenter.class);
    }
}
