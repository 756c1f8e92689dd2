/*
 * Holds the club-level app configuration that Gson reads from the CMS. It covers the club name and
 * images, colours, enabled languages, social media switches and links, team and league, feature
 * flags, and a list of per-language AppLocalizedInfo entries. Most members store and return what
 * Gson set; only the two colour getters compute, parsing the stored colour strings into Android
 * colour ints on each call. Getters hand back stored objects as they are, so lists are shared with
 * callers and absent keys come back as null.
 */
package es.lorroto.swissicehockey.domain.model.cms;

import android.graphics.Color;

import com.google.gson.annotations.SerializedName;

import es.lorroto.swissicehockey.domain.model.league.LeagueId;

import java.util.List;

public class AppSettings {

    /**
     * Gson writes each field under the key in its annotation. A key missing from the JSON leaves
     * the field null, including the Boolean flags, because they are wrapper types rather than
     * primitives.
     */
    @SerializedName("clubName")
    private String clubName;
    @SerializedName("logo")
    private String logo;
    @SerializedName("splashBackgroundUrl")
    private String splashBackgroundUrl;
    /**
     * Stored as the raw JSON string and turned into a colour only when getBackgroundColor is
     * called.
     */
    @SerializedName("backgroundColor")
    private String backgroundColor;
    /**
     * The JSON key is "fontColor", but the value is stored and exposed as the foreground colour.
     */
    @SerializedName("fontColor")
    private String foregroundColor;
    @SerializedName("displayRegioLeagueNavMenu")
    private Boolean displayRegioLeagueNavMenu;
    @SerializedName("teamId")
    private Integer teamId;
    @SerializedName("socialMediaActiveClub")
    private Boolean socialMediaActiveClub;
    /**
     * The four language switches are independent; nothing here requires any of them to be true,
     * and each may be null.
     */
    @SerializedName("appLangFr")
    private Boolean appLangFr;
    @SerializedName("appLangIt")
    private Boolean appLangIt;
    @SerializedName("appLangDe")
    private Boolean appLangDe;
    @SerializedName("appLangEn")
    private Boolean appLangEn;
    /**
     * Each club link is a plain string stored without checks and stays null when its key is
     * missing.
     */
    @SerializedName("socialMediaClubUrlFacebook")
    private String socialMediaClubUrlFacebook;
    @SerializedName("socialMediaClubUrlInstagram")
    private String socialMediaClubUrlInstagram;
    @SerializedName("socialMediaClubUrlTwitter")
    private String socialMediaClubUrlTwitter;
    @SerializedName("socialMediaClubUrlYoutube")
    private String socialMediaClubUrlYoutube;
    /**
     * One entry per language, each with its own language code; this class does no lookup by
     * language, so callers pick the matching entry.
     */
    @SerializedName("localizedInfo")
    private List<AppLocalizedInfo> localizedInfo;
    /**
     * Player and match switches sit alongside the club switch; none of them is checked against the
     * club URLs here.
     */
    @SerializedName("socialMediaActivePlayer")
    private Boolean socialMediaActivePlayer;
    @SerializedName("socialMediaActiveMatch")
    private Boolean socialMediaActiveMatch;
    /**
     * Image addresses returned unchanged by getMoodPictureUrls.
     */
    @SerializedName("moodPictureUrls")
    private List<String> moodPictureUrls;
    @SerializedName("navigationMoodPictureUrl")
    private String navigationMoodPictureUrl;
    @SerializedName("leagueId")
    private LeagueId leagueId;
    /**
     * Nested object with the three feature flags; it is null when the JSON has no "features" key.
     */
    @SerializedName("features")
    private Features features;

    /**
     * Returns the LeagueId that Gson built from the "leagueId" key, or null if that key was
     * absent.
     */
    public LeagueId getLeagueId() {
        return this.leagueId;
    }

    public void setLeagueId(LeagueId leagueId) {
        this.leagueId = leagueId;
    }

    /**
     * @return The moodPictureUrls
     */
    public List<String> getMoodPictureUrls() {
        return moodPictureUrls;
    }

    /**
     * @param moodPictureUrls The moodPictureUrls
     */
    public void setMoodPictureUrls(List<String> moodPictureUrls) {
        this.moodPictureUrls = moodPictureUrls;
    }

    /**
     * @return The navigationMoodPictureUrl
     */
    public String getNavigationMoodPictureUrl() {
        return navigationMoodPictureUrl;
    }

    /**
     * @param navigationMoodPictureUrl The navigationMoodPictureUrl
     */
    public void setNavigationMoodPictureUrl(String navigationMoodPictureUrl) {
        this.navigationMoodPictureUrl = navigationMoodPictureUrl;
    }


    /**
     * @return The socialMediaActivePlayer
     */
    public Boolean getSocialMediaActivePlayer() {
        return socialMediaActivePlayer;
    }

    /**
     * @param socialMediaActivePlayer The socialMediaActivePlayer
     */
    public void setSocialMediaActivePlayer(Boolean socialMediaActivePlayer) {
        this.socialMediaActivePlayer = socialMediaActivePlayer;
    }

    /**
     * @return The socialMediaActiveMatch
     */
    public Boolean getSocialMediaActiveMatch() {
        return socialMediaActiveMatch;
    }

    /**
     * @param socialMediaActiveMatch The socialMediaActiveMatch
     */
    public void setSocialMediaActiveMatch(Boolean socialMediaActiveMatch) {
        this.socialMediaActiveMatch = socialMediaActiveMatch;
    }

    /**
     * @return The localizedInfo
     */
    public List<AppLocalizedInfo> getLocalizedInfo() {
        // Returns the stored list itself, so adding or removing entries through it changes these
        // settings.
        return localizedInfo;
    }

    /**
     * @param localizedInfo The localizedInfo
     */
    public void setLocalizedInfo(List<AppLocalizedInfo> localizedInfo) {
        this.localizedInfo = localizedInfo;
    }

    /**
     * @return The displayRegioLeagueNavMenu
     */
    public Boolean getDisplayRegioLeagueNavMenu() {
        return displayRegioLeagueNavMenu;
    }

    /**
     * @param displayRegioLeagueNavMenu The displayRegioLeagueNavMenu
     */
    public void setDisplayRegioLeagueNavMenu(Boolean displayRegioLeagueNavMenu) {
        this.displayRegioLeagueNavMenu = displayRegioLeagueNavMenu;
    }


    /**
     * @return The teamId
     */
    public Integer getTeamId() {
        // Integer wrapper, so it is null rather than 0 when the JSON lacks teamId.
        return teamId;
    }

    /**
     * @param teamId The teamId
     */
    public void setTeamId(Integer teamId) {
        this.teamId = teamId;
    }

    /**
     * @return The socialMediaActiveClub
     */
    public Boolean getSocialMediaActiveClub() {
        return socialMediaActiveClub;
    }

    /**
     * @param socialMediaActiveClub The socialMediaActiveClub
     */
    public void setSocialMediaActiveClub(Boolean socialMediaActiveClub) {
        this.socialMediaActiveClub = socialMediaActiveClub;
    }

    /**
     * @return The appLangFr
     */
    public Boolean getAppLangFr() {
        return appLangFr;
    }

    /**
     * @param appLangFr The appLangFr
     */
    public void setAppLangFr(Boolean appLangFr) {
        this.appLangFr = appLangFr;
    }

    /**
     * @return The appLangIt
     */
    public Boolean getAppLangIt() {
        return appLangIt;
    }

    /**
     * @param appLangIt The appLangIt
     */
    public void setAppLangIt(Boolean appLangIt) {
        this.appLangIt = appLangIt;
    }

    /**
     * @return The appLangDe
     */
    public Boolean getAppLangDe() {
        return appLangDe;
    }

    /**
     * @param appLangDe The appLangDe
     */
    public void setAppLangDe(Boolean appLangDe) {
        this.appLangDe = appLangDe;
    }

    /**
     * @return The appLangEn
     */
    public Boolean getAppLangEn() {
        return appLangEn;
    }

    /**
     * @param appLangEn The appLangEn
     */
    public void setAppLangEn(Boolean appLangEn) {
        this.appLangEn = appLangEn;
    }

    /**
     * @return The socialMediaClubUrlFacebook
     */
    public String getSocialMediaClubUrlFacebook() {
        return socialMediaClubUrlFacebook;
    }

    /**
     * @param socialMediaClubUrlFacebook The socialMediaClubUrlFacebook
     */
    public void setSocialMediaClubUrlFacebook(String socialMediaClubUrlFacebook) {
        this.socialMediaClubUrlFacebook = socialMediaClubUrlFacebook;
    }

    /**
     * @return The socialMediaClubUrlInstagram
     */
    public String getSocialMediaClubUrlInstagram() {
        return socialMediaClubUrlInstagram;
    }

    /**
     * @param socialMediaClubUrlInstagram The socialMediaClubUrlInstagram
     */
    public void setSocialMediaClubUrlInstagram(String socialMediaClubUrlInstagram) {
        this.socialMediaClubUrlInstagram = socialMediaClubUrlInstagram;
    }

    /**
     * @return The socialMediaClubUrlTwitter
     */
    public String getSocialMediaClubUrlTwitter() {
        return socialMediaClubUrlTwitter;
    }

    /**
     * @param socialMediaClubUrlTwitter The socialMediaClubUrlTwitter
     */
    public void setSocialMediaClubUrlTwitter(String socialMediaClubUrlTwitter) {
        this.socialMediaClubUrlTwitter = socialMediaClubUrlTwitter;
    }

    /**
     * @return The socialMediaClubUrlYoutube
     */
    public String getSocialMediaClubUrlYoutube() {
        return socialMediaClubUrlYoutube;
    }

    /**
     * @param socialMediaClubUrlYoutube The socialMediaClubUrlYoutube
     */
    public void setSocialMediaClubUrlYoutube(String socialMediaClubUrlYoutube) {
        this.socialMediaClubUrlYoutube = socialMediaClubUrlYoutube;
    }

    /**
     * @return The clubName
     */
    public String getClubName() {
        return clubName;
    }

    /**
     * @param clubName The clubName
     */
    public void setClubName(String clubName) {
        this.clubName = clubName;
    }

    /**
     * @return The logo
     */
    public String getLogo() {
        return logo;
    }

    /**
     * @param logo The logo
     */
    public void setLogo(String logo) {
        this.logo = logo;
    }

    /**
     * @return The splashBackgroundUrl
     */
    public String getSplashBackgroundUrl() {
        return splashBackgroundUrl;
    }

    /**
     * @param splashBackgroundUrl The splashBackgroundUrl
     */
    public void setSplashBackgroundUrl(String splashBackgroundUrl) {
        this.splashBackgroundUrl = splashBackgroundUrl;
    }

    /**
     * @return
     * The backgroundColor
     */
    public int getBackgroundColor() {
        // Parses on every call with Color.parseColor, which accepts forms such as "#RRGGBB" and
        // "#AARRGGBB"; "#FF0000" gives 0xFFFF0000, opaque red. A string it can't parse throws
        // IllegalArgumentException, and no result is cached.
        return Color.parseColor(backgroundColor);
    }

    /**
     * @param backgroundColor
     * The backgroundColor
     */
    public void setBackgroundColor(String backgroundColor) {
        // Stores the text unchecked; a bad value only shows up as an exception on the next
        // getBackgroundColor call.
        this.backgroundColor = backgroundColor;
    }

    /**
     * @return
     * The foregroundColor
     */
    public int getForegroundColor() {
        // Applies the same parsing to the "fontColor" value, so "#80000000" gives 0x80000000,
        // half-transparent black.
        return Color.parseColor(foregroundColor);
    }

    /**
     * @param foregroundColor
     * The foregroundColor
     */
    public void setForegroundColor(String foregroundColor) {
        // Accepts any string; the value is checked only when getForegroundColor parses it.
        this.foregroundColor = foregroundColor;
    }

    public Features getFeatures() {
        return features;
    }

    public void setFeatures(Features features) {
        this.features = features;
    }
}
