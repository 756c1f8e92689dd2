/*
 * Holds one feed entry that Gson fills from camelCase JSON keys and that Parceler carries between
 * Android components. The fields are protected rather than private so that FeedItem$$Parcelable,
 * in the same package, can read and set them directly. Adding, renaming or retyping a field means
 * changing that class's write and read to match, in the same order.
 */
package es.lorroto.swissicehockey.domain.model.social;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

import org.parceler.Parcel;

/**
 * FeedItem$$Parcelable.read calls new FeedItem(), so the implicit no-argument constructor must
 * stay available.
 */
@Parcel
public class FeedItem {

    @SerializedName("sourceType")
    protected String sourceType;

    @SerializedName("sourceProvider")
    protected String sourceProvider;

    @SerializedName("sourceUrl")
    protected String sourceUrl;

    /**
     * The JSON key is "timestamp" but the field is date, so Gson converts the value to a Date
     * using the date handling of the Gson instance in use.
     */
    @SerializedName("timestamp")
    protected Date date;

    @SerializedName("previewHeadline")
    protected String previewHeadline;

    @SerializedName("previewText")
    protected String previewText;

    @SerializedName("previewImageUrl")
    protected String previewImageUrl;

    @SerializedName("fullHeadline")
    protected String fullHeadline;

    @SerializedName("fullText")
    protected String fullText;

    @SerializedName("fullImageUrl")
    protected String fullImageUrl;

    /**
     * Getters and setters pass values through without checks, so any field may be null when its
     * key was absent.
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

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}
