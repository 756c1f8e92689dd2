/*
 * Groups the three Feature values that the app configuration reads from its "features" JSON
 * object, each stored and returned unchanged. A key missing from the JSON leaves its field null,
 * so callers can receive null from any getter.
 */
package es.lorroto.swissicehockey.domain.model.cms;

import com.google.gson.annotations.SerializedName;

public class Features {

    /**
     * Field names match their JSON keys one for one.
     */
    @SerializedName("navigationOrderable")
    private Feature navigationOrderable;

    @SerializedName("pushNews")
    private Feature pushNews;

    @SerializedName("splashAdvertisement")
    private Feature splashAdvertisement;

    public Feature getPushNews() {
        return pushNews;
    }

    public void setPushNews(Feature pushNews) {
        this.pushNews = pushNews;
    }

    public Feature getNavigationOrderable() {
        return this.navigationOrderable;
    }

    public void setNavigationOrderable(Feature navigationOrderable) {
        this.navigationOrderable = navigationOrderable;
    }

    public Feature getSplashAdvertisement() {
        return this.splashAdvertisement;
    }

    public void setSplashAdvertisement(Feature splashAdvertisement) {
        this.splashAdvertisement = splashAdvertisement;
    }
}
