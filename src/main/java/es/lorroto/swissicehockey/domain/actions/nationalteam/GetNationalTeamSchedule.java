/*
 * Fetches the game schedule of a national team as an Observable of ResponseTeamScheduleAnt.
 * execute defers the request to subscription time. At that point getTeamId converts the
 * NationalTeamType into the numeric team id used in the NationalTeamSchedule path. parseJson maps
 * the reply with the date-aware Gson.
 */
package es.lorroto.swissicehockey.domain.actions.nationalteam;

import es.lorroto.swissicehockey.domain.infrastructure.util.GsonUtils;
import es.lorroto.swissicehockey.domain.infrastructure.webservice.BaseWebService;
import es.lorroto.swissicehockey.domain.model.nationalteam.NationalTeamType;
import es.lorroto.swissicehockey.domain.model.nationalteam.ResponseTeamScheduleAnt;

import java.io.Reader;

import rx.Observable;
import rx.functions.Func0;

public class GetNationalTeamSchedule extends BaseWebService<ResponseTeamScheduleAnt> {

    @Override
    public ResponseTeamScheduleAnt parseJson(Reader json) {
        return GsonUtils.getGsonWithDate().fromJson(json, ResponseTeamScheduleAnt.class);
    }

    public Observable<ResponseTeamScheduleAnt> execute(final NationalTeamType type) {
        return Observable.defer(new Func0<Observable<ResponseTeamScheduleAnt>>() {
            @Override
            public Observable<ResponseTeamScheduleAnt> call() {
                return makeCall("NationalTeamSchedule/teamid/" + getTeamId(type));
            }
        });
    }

    /**
     * Maps each listed team type to a fixed id string; for example, U18 gives "7", and any enum
     * value without a case falls through to "0". type must not be null, because a switch on a null
     * enum throws NullPointerException, and that would surface when the deferred call runs.
     */
    private String getTeamId(NationalTeamType type) {
        switch (type) {
            case MENS:
                return "8";
            case U20:
                return "6";
            case U18:
                return "7";
            case U17:
                return "9";
            case U16:
                return "17";
            case WOMENS:
                return "47";
            case WOMENS_U18:
                return "49";
            default:
                return "0";
        }
    }
}
