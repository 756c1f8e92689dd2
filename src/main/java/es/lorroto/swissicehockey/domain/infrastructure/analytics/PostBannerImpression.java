/*
 * Reports a banner impression to the "BannerImpression" endpoint with the same fields a click
 * sends. getObservable gives an Observable that posts on subscription and either completes empty
 * or fails; emptySubscription fires it off in the background.
 */
package es.lorroto.swissicehockey.domain.infrastructure.analytics;

import es.lorroto.swissicehockey.App;
import es.lorroto.swissicehockey.R;
import es.lorroto.swissicehockey.domain.infrastructure.util.Logg;
import es.lorroto.swissicehockey.domain.infrastructure.webservice.ApiService;

import java.io.IOException;

import org.json.JSONException;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class PostBannerImpression {

    public static final String BANNER_IMPRESSION_URL = "BannerImpression";

    public Observable<?> getObservable(ExternalLink myExternal) {
        return Observable.just(myExternal)
                .flatMap(externalLink -> {
                    // The image URL serves as the banner id in the post.
                    String bannerId = externalLink.getImageUrl();
                    String clubId = App.getAppContext().getString(R.string.club_id);
                    String placement = null;
                    if (externalLink.getAppPlacement() != null) {
                        placement = String.valueOf(externalLink.getAppPlacement().getId());
                    }
                    String placementUrl = externalLink.getUrl();

                    try {
                        new ApiService(false).postExternalLink(BANNER_IMPRESSION_URL, bannerId, clubId, placement, placementUrl);
                    } catch (JSONException | IOException e) {
                        Logg.stackTrace(e);
                        // The error is logged first, then passed downstream so a subscriber can
                        // react to it.
                        return Observable.error(e);
                    }
                    return Observable.empty();
                });
    }

    /**
     * Fire-and-forget: subscribes on the io scheduler so the network post stays off the caller's
     * thread, and ignores completion, errors and items. Callers get no sign of whether the post
     * worked.
     */
    public void emptySubscription(ExternalLink banner) {
        getObservable(banner)
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                        // nothing here
                    }

                    @Override
                    public void onError(Throwable e) {
                        // nothing here
                    }

                    @Override
                    public void onNext(Object events) {
                        // nothing here
                    }
                });
    }
}
