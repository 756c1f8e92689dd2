/*
 * Fetches a team's game plan by team id and parses the JSON reply into a ResponseTeamGamePlan with
 * the date-aware Gson from GsonUtils.
 */
package es.lorroto.swissicehockey.domain.actions.team;

import es.lorroto.swissicehockey.domain.infrastructure.util.GsonUtils;
import es.lorroto.swissicehockey.domain.infrastructure.webservice.BaseWebService;
import es.lorroto.swissicehockey.domain.model.team.ResponseTeamGamePlan;

import java.io.Reader;

import rx.Observable;
import rx.functions.Func0;

public class GetTeamMatches extends BaseWebService<ResponseTeamGamePlan> {

    public Observable<ResponseTeamGamePlan> execute(final String teamId) {
        // Deferring builds the path and calls makeCall only when someone subscribes, and again for
        // each new subscriber.
        return Observable.defer(new Func0<Observable<ResponseTeamGamePlan>>() {
            @Override
            public Observable<ResponseTeamGamePlan> call() {
                // teamId goes into the path as is, so a null id becomes the text "null".
                return makeCall("TeamSpielplan/v2/teamid/" + teamId);
            }
        });
    }

    @Override
    public ResponseTeamGamePlan parseJson(Reader reader) {
        return GsonUtils.getGsonWithDate().fromJson(reader, ResponseTeamGamePlan.class);
    }
}
