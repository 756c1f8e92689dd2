/*
 * Holds one video's links in three qualities plus a preview image and title, which Gson maps from
 * keys such as "urlHD". It picks a link for a requested VideoQualityType.
 */
package es.lorroto.swissicehockey.domain.model.social;

import com.google.gson.annotations.SerializedName;

import es.lorroto.swissicehockey.data.entities.VideoQualityType;

import org.parceler.Parcel;

@Parcel
public class VideoInfo {

    @SerializedName("urlHD")
    protected String hdUrl;

    @SerializedName("urlSD")
    protected String sdUrl;

    @SerializedName("urlMobile")
    protected String mobileUrl;

    @SerializedName("previewImageUrl")
    protected String previewImageUrl;

    @SerializedName("title")
    protected String title;

    /**
     * VideoInfo$$Parcelable.read creates instances through this constructor before it sets the
     * fields.
     */
    public VideoInfo() {
    }

    /**
     * Leaves previewImageUrl and title null by delegating to the five-argument constructor.
     */
    public VideoInfo(String hdUrl, String sdUrl, String mobileUrl) {
        this(hdUrl, sdUrl, mobileUrl, null, null);
    }

    public VideoInfo(String hdUrl, String sdUrl, String mobileUrl, String previewImageUrl, String title) {
        this.hdUrl = hdUrl;
        this.sdUrl = sdUrl;
        this.mobileUrl = mobileUrl;
        this.previewImageUrl = previewImageUrl;
        this.title = title;
    }

    public String getHdUrl() {
        return hdUrl;
    }

    public void setHdUrl(String hdUrl) {
        this.hdUrl = hdUrl;
    }

    public String getSdUrl() {
        return sdUrl;
    }

    public void setSdUrl(String sdUrl) {
        this.sdUrl = sdUrl;
    }

    public String getMobileUrl() {
        return mobileUrl;
    }

    public void setMobileUrl(String mobileUrl) {
        this.mobileUrl = mobileUrl;
    }

    public String getPreviewImageUrl() {
        return previewImageUrl;
    }

    public void setPreviewImageUrl(String previewImageUrl) {
        this.previewImageUrl = previewImageUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Falls back to sdUrl for a null quality and for any value other than HD, SD or MOBILE. The
     * chosen link is returned as is, so HD with no hdUrl yields null rather than another quality.
     */
    public String getUrlStringByQuality(VideoQualityType quality) {
        if (quality == null) {
            return sdUrl;
        }
        switch (quality) {
            case HD:
                return hdUrl;
            case SD:
                return sdUrl;
            case MOBILE:
                return mobileUrl;
            default:
                return sdUrl;
        }
    }

}
