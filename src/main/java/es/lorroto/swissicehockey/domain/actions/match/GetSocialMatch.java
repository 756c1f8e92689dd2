/*
 * Requests one page of the social feed for a match as an Observable of ResponseFeed, which
 * parseJson maps with the date-aware Gson. execute defers the work to subscription time. At that
 * point it turns the page number into text and builds the path from the match id and that page.
 */
package es.lorroto.swissicehockey.domain.actions.match;

import es.lorroto.swissicehockey.domain.infrastructure.util.GsonUtils;
import es.lorroto.swissicehockey.domain.infrastructure.webservice.BaseWebService;
import es.lorroto.swissicehockey.domain.model.social.ResponseFeed;

import java.io.Reader;

import rx.Observable;
import rx.functions.Func0;

public class GetSocialMatch extends BaseWebService<ResponseFeed> {

    @Override
    public ResponseFeed parseJson(Reader json) {
        return GsonUtils.getGsonWithDate().fromJson(json, ResponseFeed.class);
    }

    public Observable<ResponseFeed> execute(final Integer file, final String matchId) {
        return Observable.defer(new Func0<Observable<ResponseFeed>>() {
            @Override
            public Observable<ResponseFeed> call() {
                // A null or negative page falls back to "0": file 2 gives "2", while null and -1
                // both give "0".
                String fileString = file != null && file >= 0 ? String.valueOf(file) : "0";
                return makeCall("NewsSocialMatch/matchid/" + matchId + "/newsfile/" + fileString);
            }
        });
    }
}
