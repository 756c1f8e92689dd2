/*
 * Fetches one team's overview by team id through BaseWebService and parses the reply into a
 * ResponseTeamOverview.
 */
package es.lorroto.swissicehockey.domain.actions.team;

import es.lorroto.swissicehockey.domain.infrastructure.util.GsonUtils;
import es.lorroto.swissicehockey.domain.infrastructure.webservice.BaseWebService;
import es.lorroto.swissicehockey.domain.model.team.ResponseTeamOverview;

import java.io.Reader;

import rx.Observable;
import rx.functions.Func0;

public class GetTeamOverview extends BaseWebService<ResponseTeamOverview> {

    public Observable<ResponseTeamOverview> execute(final String teamId) {
        // Nothing is requested when execute is called; the path is built and makeCall runs on each
        // subscription.
        return Observable.defer(new Func0<Observable<ResponseTeamOverview>>() {
            @Override
            public Observable<ResponseTeamOverview> call() {
                return makeCall("TeamOverview/teamid/" + teamId);
            }
        });
    }

    @Override
    public ResponseTeamOverview parseJson(Reader reader) {
        // Uses the Gson from GsonUtils.getGsonWithDate(), as the other team requests do.
        return GsonUtils.getGsonWithDate().fromJson(reader, ResponseTeamOverview.class);
    }

}
