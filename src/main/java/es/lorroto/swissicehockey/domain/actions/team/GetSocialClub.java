/*
 * Requests the club's social news feed one page at a time and turns the JSON reply into a
 * ResponseFeed. The path is built from the app club id and a checked page number when someone
 * subscribes, then handed to BaseWebService's makeCall.
 */
package es.lorroto.swissicehockey.domain.actions.team;

import es.lorroto.swissicehockey.domain.infrastructure.util.GsonUtils;
import es.lorroto.swissicehockey.domain.infrastructure.util.ResourceUtils;
import es.lorroto.swissicehockey.domain.infrastructure.webservice.BaseWebService;
import es.lorroto.swissicehockey.domain.model.social.ResponseFeed;

import java.io.Reader;

import rx.Observable;
import rx.functions.Func0;

public class GetSocialClub extends BaseWebService<ResponseFeed> {

    public Observable<ResponseFeed> execute(final Integer page) {
        return Observable.defer(new Func0<Observable<ResponseFeed>>() {
            @Override
            public Observable<ResponseFeed> call() {
                // A null or negative page falls back to "0": page 2 gives ".../newsfile/2", and
                // page -3 gives ".../newsfile/0".
                final String checkedPage = page != null && page >= 0 ? String.valueOf(page) : "0";
                return makeCall("NewsSocial/clubid/" + ResourceUtils.getAppClubId() + "/newsfile/" + checkedPage);
            }
        });
    }

    @Override
    public ResponseFeed parseJson(Reader reader) {
        return GsonUtils.getGsonWithDate().fromJson(reader, ResponseFeed.class);
    }
}
