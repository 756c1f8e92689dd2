/*
 * Reports a banner click by posting the link's image URL, club id, placement id and URL to the
 * "BannerClick" endpoint. The returned Observable performs the post when subscribed, emits no
 * item, and either completes or signals the JSON or IO error.
 */
package es.lorroto.swissicehockey.domain.infrastructure.analytics;

import es.lorroto.swissicehockey.App;
import es.lorroto.swissicehockey.R;
import es.lorroto.swissicehockey.domain.infrastructure.util.Logg;
import es.lorroto.swissicehockey.domain.infrastructure.webservice.ApiService;

import java.io.IOException;

import org.json.JSONException;

import rx.Observable;

public class PostBannerClick {

    public static final String BANNER_CLICK_URL = "BannerClick";

    public Observable<?> getObservable(ExternalLink myExternal) {
        return Observable.just(myExternal)
                .flatMap(externalLink -> {
                    String bannerId = externalLink.getImageUrl();
                    String clubId = App.getAppContext().getString(R.string.club_id);
                    String placement = null;
                    // A link without a placement sends a null placement instead of an id.
                    if (externalLink.getAppPlacement() != null) {
                        placement = String.valueOf(externalLink.getAppPlacement().getId());
                    }
                    String placementUrl = externalLink.getUrl();

                    try {
                        new ApiService(false).postExternalLink(BANNER_CLICK_URL, bannerId, clubId, placement, placementUrl);
                    } catch (JSONException | IOException e) {
                        Logg.stackTrace(e);
                        return Observable.error(e);
                    }
                    return Observable.empty();
                });
    }
}
