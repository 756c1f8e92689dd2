/*
 * Models one language's CMS content: navigation entries, a news feed address and two lists of ad
 * banners. Each AdBanner is also an ExternalLink and answers the link getters from its own
 * targetUrl, imageUrl and viewId. The nested enums turn JSON numeric strings into banner sizes and
 * screen placements. The placement helpers pick the NLA or NLB variant of the table, schedule or
 * topscorer screen for a league id.
 */
package es.lorroto.swissicehockey.domain.model.cms;

import com.google.gson.annotations.SerializedName;

import es.lorroto.swissicehockey.domain.infrastructure.analytics.ExternalLink;
import es.lorroto.swissicehockey.domain.model.league.LeagueType;

import java.util.List;

public class AppLocalizedInfo {
    /**
     * These fields are package-private and set by Gson from the annotated keys; a missing key
     * leaves its field null, lists included.
     */
    @SerializedName("language")
    String language;
    @SerializedName("navPoints")
    List<NavPoint> navPoints;
    @SerializedName("navPointsComplete")
    List<NavPoint> navPointsComplete;
    @SerializedName("newsFeedRSSurl")
    String newsFeedRSSurl;
    @SerializedName("adBanners")
    List<AdBanner> adBanners;
    @SerializedName("appBanners")
    List<AdBanner> appBanners;

    /**
     * Explicit no-argument constructor, which Gson can use to create the instance before filling
     * its fields.
     */
    public AppLocalizedInfo() {
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * @return The navPoints
     */
    public List<NavPoint> getNavPoints() {
        // Returns the list itself rather than a copy, so changes made by callers alter this
        // object's data.
        return navPoints;
    }

    /**
     * @param navPoints The navPoints
     */
    public void setNavPoints(List<NavPoint> navPoints) {
        this.navPoints = navPoints;
    }

    /**
     * @return The navPointsComplete
     */
    public List<NavPoint> getNavPointsComplete() {
        return navPointsComplete;
    }

    /**
     * @param navPointsComplete The navPointsComplete
     */
    public void setNavPointsComplete(List<NavPoint> navPointsComplete) {
        this.navPointsComplete = navPointsComplete;
    }

    /**
     * @return The newsFeedRSSurl
     */
    public String getNewsFeedRSSurl() {
        return newsFeedRSSurl;
    }

    /**
     * @param newsFeedRSSurl The newsFeedRSSurl
     */
    public void setNewsFeedRSSurl(String newsFeedRSSurl) {
        this.newsFeedRSSurl = newsFeedRSSurl;
    }

    /**
     * @return The adBanners
     */
    public List<AdBanner> getAdBanners() {
        return adBanners;
    }

    /**
     * @param adBanners The adBanners
     */
    public void setAdBanners(List<AdBanner> adBanners) {
        this.adBanners = adBanners;
    }

    /**
     * @return The appBanners
     */
    public List<AdBanner> getAppBanners() {
        return appBanners;
    }

    /**
     * @param appBanners The appBanners
     */
    public void setAppBanners(List<AdBanner> appBanners) {
        this.appBanners = appBanners;
    }

    /**
     * Banner read from JSON that overrides ExternalLink's getters: both getTargetUrl and getUrl
     * return targetUrl, and getAppPlacement returns viewId.
     */
    public static class AdBanner extends ExternalLink {

        @SerializedName("targetUrl")
        String targetUrl;
        @SerializedName("imageUrl")
        String imageUrl;
        /**
         * Set from the JSON viewId number through AppPlacement's serialized names, so "8" becomes
         * News; getAppPlacement reports this value.
         */
        @SerializedName("viewId")
        AppPlacement viewId;
        /**
         * The JSON number is matched against AdSize's serialized names, and Gson leaves the field
         * null for a number it doesn't list.
         */
        @SerializedName("type")
        AdSize type; // 1,2,3

        /**
         * @return The targetUrl
         */
        @Override
        public String getTargetUrl() {
            return targetUrl;
        }

        /**
         * @param targetUrl The targetUrl
         */
        public void setTargetUrl(String targetUrl) {
            this.targetUrl = targetUrl;
        }

        /**
         * @return The imageUrl
         */
        @Override
        public String getImageUrl() {
            return imageUrl;
        }

        /**
         * @param imageUrl The imageUrl
         */
        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public AppPlacement getViewId() {
            return viewId;
        }

        public void setViewId(AppPlacement viewId) {
            this.viewId = viewId;
        }

        public AdSize getType() {
            return type;
        }

        public void setType(AdSize type) {
            this.type = type;
        }

        /**
         * Gives the generic link URL as the same targetUrl that getTargetUrl returns.
         */
        @Override
        public String getUrl() {
            return targetUrl;
        }

        @Override
        public AppPlacement getAppPlacement() {
            return viewId;
        }
    }

    /**
     * Gson maps the strings "1", "2" and "3" to Short, Medium and Tall. The constants hold no
     * numeric field, so those numbers exist only in the annotations.
     */
    public enum AdSize {
        @SerializedName("1")
        Short,
        @SerializedName("2")
        Medium,
        @SerializedName("3")
        Tall
    }

    /**
     * Each constant's id equals the number in its SerializedName, so getId gives back the JSON
     * value: News is read from "8" and reports 8. The numbers run 1 to 9, 21 to 23, 30, 40, and 50
     * to 54.
     */
    public enum AppPlacement {
        @SerializedName("1")
        TabelleNLA(1),
        @SerializedName("2")
        TabelleNLB(2),
        @SerializedName("3")
        SpielplanNLA(3),
        @SerializedName("4")
        SpielplanNLB(4),
        @SerializedName("5")
        TopscorerNLA(5),
        @SerializedName("6")
        TopscorerNLB(6),
        @SerializedName("7")
        PlayoffsPlayout(7),
        @SerializedName("8")
        News(8),
        @SerializedName("9")
        GameCenter(9),
        @SerializedName("21")
        additionalNavPoint1(21),
        @SerializedName("22")
        additionalNavPoint2(22),
        @SerializedName("23")
        additionalNavPoint3(23),
        @SerializedName("30")
        newsEntry(30),
        @SerializedName("40")
        socialMediaEntry(40),
        @SerializedName("50")
        eliteProspectsLink(50),
        @SerializedName("51")
        socialTwitterLink(51),
        @SerializedName("52")
        socialInstagramLink(52),
        @SerializedName("53")
        socialFacebookLink(53),
        @SerializedName("54")
        socialYoutubeLink(54);

        private final int id;

        AppPlacement(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        /**
         * Returns TabelleNLA when league equals LeagueType.NLA's id and TabelleNLB for NLB's id.
         * Any other league gives null, which callers must handle.
         */
        public static AppPlacement getTabellePlacement(Integer league) {
            if (league == LeagueType.NLA.getId()) {
                return AppLocalizedInfo.AppPlacement.TabelleNLA;
            } else if (league == LeagueType.NLB.getId()) {
                return AppLocalizedInfo.AppPlacement.TabelleNLB;
            } else {
                return null;
            }
        }

        /**
         * Makes the same NLA/NLB choice for the schedule placements and returns null for any other
         * league.
         */
        public static AppPlacement getSchedulePlacement(Integer league) {
            if (league == LeagueType.NLA.getId()) {
                return AppLocalizedInfo.AppPlacement.SpielplanNLA;
            } else if (league == LeagueType.NLB.getId()) {
                return AppLocalizedInfo.AppPlacement.SpielplanNLB;
            } else {
                return null;
            }
        }

        /**
         * Makes the same NLA/NLB choice for the topscorer placements and returns null for any
         * other league.
         */
        public static AppPlacement getTopscorerPlacement(Integer league) {
            if (league == LeagueType.NLA.getId()) {
                return AppLocalizedInfo.AppPlacement.TopscorerNLA;
            } else if (league == LeagueType.NLB.getId()) {
                return AppLocalizedInfo.AppPlacement.TopscorerNLB;
            } else {
                return null;
            }
        }
    }
}
