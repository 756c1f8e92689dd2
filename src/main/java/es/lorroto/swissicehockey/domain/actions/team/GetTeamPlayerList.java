/*
 * Fetches a team's player list by team id and parses the reply into a ResponseTeamPlayerList.
 */
package es.lorroto.swissicehockey.domain.actions.team;

import es.lorroto.swissicehockey.domain.infrastructure.util.GsonUtils;
import es.lorroto.swissicehockey.domain.infrastructure.webservice.BaseWebService;
import es.lorroto.swissicehockey.domain.model.team.ResponseTeamPlayerList;

import java.io.Reader;

import rx.Observable;
import rx.functions.Func0;

public class GetTeamPlayerList extends BaseWebService<ResponseTeamPlayerList> {

    public Observable<ResponseTeamPlayerList> execute(final String teamId) {
        // Deferred so that the request starts only on subscription, and every subscriber triggers
        // its own makeCall.
        return Observable.defer(new Func0<Observable<ResponseTeamPlayerList>>() {
            @Override
            public Observable<ResponseTeamPlayerList> call() {
                // The team id is appended to the path by plain concatenation after the v2 segment.
                return makeCall("TeamPlayersList/v2/teamid/" + teamId);
            }
        });
    }

    @Override
    public ResponseTeamPlayerList parseJson(Reader reader) {
        return GsonUtils.getGsonWithDate().fromJson(reader, ResponseTeamPlayerList.class);
    }

}
