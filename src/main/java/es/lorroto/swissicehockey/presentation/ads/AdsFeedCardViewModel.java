/*
 * Feed item that carries one ad banner so an ad can sit in the feed list; AdsCardView reads it
 * with getBanner, which returns null until set.
 */
package es.lorroto.swissicehockey.presentation.ads;

import es.lorroto.swissicehockey.domain.model.cms.AppLocalizedInfo;
import es.lorroto.swissicehockey.presentation.news.FeedItemModel;

public class AdsFeedCardViewModel extends FeedItemModel {

    private AppLocalizedInfo.AdBanner banner;

    public AppLocalizedInfo.AdBanner getBanner() {
        return banner;
    }

    public void setBanner(AppLocalizedInfo.AdBanner banner) {
        this.banner = banner;
    }
}
