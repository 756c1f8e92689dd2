/*
 * Requests the details of a player within a given team as an Observable of ResponsePlayer, mapped
 * by the date-aware Gson. execute passes a lambda to Observable.defer, so the path is built and
 * requested only on subscription. For example, player "55" and team 3 give
 * TeamPlayerDetails/playerid/55/teamid/3.
 */
package es.lorroto.swissicehockey.domain.actions.player;

import es.lorroto.swissicehockey.domain.infrastructure.util.GsonUtils;
import es.lorroto.swissicehockey.domain.infrastructure.webservice.BaseWebService;
import es.lorroto.swissicehockey.domain.model.player.ResponsePlayer;

import java.io.Reader;

import rx.Observable;

public class GetPlayerDetails extends BaseWebService<ResponsePlayer> {

    @Override
    public ResponsePlayer parseJson(Reader json) {
        return GsonUtils.getGsonWithDate().fromJson(json, ResponsePlayer.class);
    }

    public Observable<ResponsePlayer> execute(final String playerId, final int teamId) {
        return Observable.defer(() -> makeCall("TeamPlayerDetails/playerid/"+ playerId + "/teamid/" + teamId));
    }
}
