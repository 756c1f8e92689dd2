/*
 * Row view model holding one ad banner for AdsRowView. The banner constructor keeps the banner
 * only when it has a non-empty image URL, otherwise getBanner returns null; setBanner stores any
 * value without that check.
 */
package es.lorroto.swissicehockey.presentation.ads;

import android.text.TextUtils;

import es.lorroto.swissicehockey.domain.model.cms.AppLocalizedInfo;
import es.lorroto.swissicehockey.presentation.infrastructure.adapter.viewmodel.BaseRowViewModel;

public class AdsRowViewModel extends BaseRowViewModel {

    private AppLocalizedInfo.AdBanner banner;

    public AdsRowViewModel() {
    }

    public AdsRowViewModel(AppLocalizedInfo.AdBanner banner) {
        if (banner != null && !TextUtils.isEmpty(banner.getImageUrl())) {
            this.banner = banner;
        }
    }

    public AppLocalizedInfo.AdBanner getBanner() {
        return banner;
    }

    public void setBanner(AppLocalizedInfo.AdBanner banner) {
        this.banner = banner;
    }
}
