/*
 * Holds a feed entry that Gson parses from snake_case JSON keys such as "source_type" and
 * "full_image_url", with the same content fields as FeedItem. It is a plain class with private
 * fields and no Parcel support. Its timestamp stays as the raw JSON string instead of becoming a
 * Date.
 */
package es.lorroto.swissicehockey.domain.model.social;

import com.google.gson.annotations.SerializedName;

public class SocialMediaItem {

    @SerializedName("source_type")
    private String sourceType;

    @SerializedName("source_provider")
    private String sourceProvider;

    @SerializedName("source_url")
    private String sourceUrl;

    @SerializedName("preview_headline")
    private String previewHeadline;

    @SerializedName("preview_text")
    private String previewText;

    /**
     * The URL fields are plain strings and are not validated as URLs.
     */
    @SerializedName("preview_image_url")
    private String previewImageUrl;

    @SerializedName("full_headline")
    private String fullHeadline;

    @SerializedName("full_text")
    private String fullText;

    @SerializedName("full_image_url")
    private String fullImageUrl;

    private String timestamp;

    /**
     * Callers that need a time must parse this string themselves, and it is null when the key is
     * absent.
     */
    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Accessors store and return values unchanged, with no null or format checks.
     */
    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public String getSourceProvider() {
        return sourceProvider;
    }

    public void setSourceProvider(String sourceProvider) {
        this.sourceProvider = sourceProvider;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public String getPreviewHeadline() {
        return previewHeadline;
    }

    public void setPreviewHeadline(String previewHeadline) {
        this.previewHeadline = previewHeadline;
    }

    public String getPreviewText() {
        return previewText;
    }

    public void setPreviewText(String previewText) {
        this.previewText = previewText;
    }

    public String getPreviewImageUrl() {
        return previewImageUrl;
    }

    public void setPreviewImageUrl(String previewImageUrl) {
        this.previewImageUrl = previewImageUrl;
    }

    public String getFullHeadline() {
        return fullHeadline;
    }

    public void setFullHeadline(String fullHeadline) {
        this.fullHeadline = fullHeadline;
    }

    public String getFullText() {
        return fullText;
    }

    public void setFullText(String fullText) {
        this.fullText = fullText;
    }

    public String getFullImageUrl() {
        return fullImageUrl;
    }

    public void setFullImageUrl(String fullImageUrl) {
        this.fullImageUrl = fullImageUrl;
    }
}
