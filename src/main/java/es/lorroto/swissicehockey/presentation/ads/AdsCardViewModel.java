/*
 * Card view model that carries one ad banner; AdsCardView reads it through getBanner when it
 * binds, and the banner is null until setBanner is called.
 */
package es.lorroto.swissicehockey.presentation.ads;

import es.lorroto.swissicehockey.domain.model.cms.AppLocalizedInfo;
import es.lorroto.swissicehockey.presentation.infrastructure.adapter.viewmodel.BaseCardViewModel;

public class AdsCardViewModel extends BaseCardViewModel {

    private AppLocalizedInfo.AdBanner banner;

    public AppLocalizedInfo.AdBanner getBanner() {
        return banner;
    }

    public void setBanner(AppLocalizedInfo.AdBanner banner) {
        this.banner = banner;
    }
}
