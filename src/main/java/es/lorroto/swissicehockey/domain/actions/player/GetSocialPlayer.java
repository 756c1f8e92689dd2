/*
 * Requests one page of a player's social feed as an Observable of ResponseFeed, parsed with the
 * date-aware Gson. execute defers the work to subscription time. It then normalises the page
 * number and appends it, with the player id, to the NewsSocialPlayer path.
 */
package es.lorroto.swissicehockey.domain.actions.player;

import es.lorroto.swissicehockey.domain.infrastructure.util.GsonUtils;
import es.lorroto.swissicehockey.domain.infrastructure.webservice.BaseWebService;
import es.lorroto.swissicehockey.domain.model.social.ResponseFeed;

import java.io.Reader;

import rx.Observable;
import rx.functions.Func0;

public class GetSocialPlayer extends BaseWebService<ResponseFeed> {

    @Override
    public ResponseFeed parseJson(Reader json) {
        return GsonUtils.getGsonWithDate().fromJson(json, ResponseFeed.class);
    }

    public Observable<ResponseFeed> execute(final Integer file, final String playerId) {
        return Observable.defer(new Func0<Observable<ResponseFeed>>() {
            @Override
            public Observable<ResponseFeed> call() {
                // Only non-negative pages pass through unchanged; null or a negative value is sent
                // as page "0".
                String fileString = file != null && file >= 0 ? String.valueOf(file) : "0";
                return makeCall("NewsSocialPlayer/playerid/" + playerId + "/newsfile/" + fileString);
            }
        });
    }
}
