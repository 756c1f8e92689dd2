/*
 * Card view model for one feed entry, built from a domain FeedItem and shown by the card list; a
 * wrapper class can write it to a Parcel. The constructor copies the preview and full-text fields,
 * uses the preview headline as the card title, and turns the item date into a dd.MM.yyyy string.
 * The fields are protected so the package helper and the Parcelable wrapper can read and set them
 * directly. The wrapper rebuilds instances through the empty constructor.
 */
package es.lorroto.swissicehockey.presentation.news;

import es.lorroto.swissicehockey.domain.model.social.FeedItem;
import es.lorroto.swissicehockey.presentation.infrastructure.adapter.viewmodel.BaseCardViewModel;
import es.lorroto.swissicehockey.presentation.infrastructure.util.DateTimeUtil;

import org.parceler.Parcel;

@Parcel
public class FeedItemModel extends BaseCardViewModel {


    /**
     * The FeedItem constructor also stores this value as the card title, so both hold the same
     * text until a setter changes one of them.
     */
    protected String previewHeadline;
    protected String previewImageUrl;
    protected String previewText;
    protected String fullHeadline;
    protected String fullImageUrl;
    protected String fullText;
    protected String sourceUrl;
    /**
     * Holds the date already formatted, so only day, month and year survive and the time of day is
     * lost.
     */
    protected String formattedDate;

    /**
     * Used by the Parcelable wrapper, which creates an empty instance and then fills its fields
     * from the parcel.
     */
    public FeedItemModel() {

    }

    public FeedItemModel(FeedItem item) {
        this.setTitle(item.getPreviewHeadline());
        this.previewHeadline = item.getPreviewHeadline();
        this.previewImageUrl = item.getPreviewImageUrl();
        this.previewText = item.getPreviewText();
        this.fullHeadline = item.getFullHeadline();
        this.fullImageUrl = item.getFullImageUrl();
        this.fullText = item.getFullText();
        this.sourceUrl = item.getSourceUrl();
        // Day 5 of month 3 becomes 05.03 followed by a four-digit year.
        this.formattedDate = DateTimeUtil.formatDateToString(item.getDate(), "dd.MM.yyyy");
    }


    public String getPreviewHeadline() {
        return previewHeadline;
    }

    public void setPreviewHeadline(String previewHeadline) {
        this.previewHeadline = previewHeadline;
    }

    public String getPreviewImageUrl() {
        return previewImageUrl;
    }

    public void setPreviewImageUrl(String previewImageUrl) {
        this.previewImageUrl = previewImageUrl;
    }

    public String getPreviewText() {
        return previewText;
    }

    public void setPreviewText(String previewText) {
        this.previewText = previewText;
    }

    public String getFullHeadline() {
        return fullHeadline;
    }

    public void setFullHeadline(String fullHeadline) {
        this.fullHeadline = fullHeadline;
    }

    public String getFullImageUrl() {
        return fullImageUrl;
    }

    public void setFullImageUrl(String fullImageUrl) {
        this.fullImageUrl = fullImageUrl;
    }

    public String getFullText() {
        return fullText;
    }

    public void setFullText(String fullText) {
        this.fullText = fullText;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    public String getFormattedDate() {
        return formattedDate;
    }

    public void setFormattedDate(String formattedDate) {
        this.formattedDate = formattedDate;
    }

    /**
     * Equality first requires the base card model to be equal, then compares each of the eight
     * fields null-safely: two nulls match, while a null and a value do not.
     */
    @Override
    public boolean equals(Object object) {

        boolean superEqual = super.equals(object);
        // When the base comparison fails, none of this class's fields are examined.
        if (!superEqual) {
            return false;
        }

        // The instanceof test runs only after super.equals has accepted the object, so it guards
        // the cast below.
        if (!(object instanceof FeedItemModel)) {
            return false;
        } else {
            FeedItemModel po = (FeedItemModel) object;


            if (this.previewHeadline != null) {
                if (!this.previewHeadline.equals(po.getPreviewHeadline())) {
                    return false;
                }
            } else {
                if (po.getPreviewHeadline() != null) {
                    return false;
                }
            }
            if (this.previewImageUrl != null) {
                if (!this.previewImageUrl.equals(po.getPreviewImageUrl())) {
                    return false;
                }
            } else {
                if (po.getPreviewImageUrl() != null) {
                    return false;
                }
            }
            if (this.previewText != null) {
                if (!this.previewText.equals(po.getPreviewText())) {
                    return false;
                }
            } else {
                if (po.getPreviewText() != null) {
                    return false;
                }
            }
            if (this.fullHeadline != null) {
                if (!this.fullHeadline.equals(po.getFullHeadline())) {
                    return false;
                }
            } else {
                if (po.getFullHeadline() != null) {
                    return false;
                }
            }
            if (this.fullImageUrl != null) {
                if (!this.fullImageUrl.equals(po.getFullImageUrl())) {
                    return false;
                }
            } else {
                if (po.getFullImageUrl() != null) {
                    return false;
                }
            }
            if (this.fullText != null) {
                if (!this.fullText.equals(po.getFullText())) {
                    return false;
                }
            } else {
                if (po.getFullText() != null) {
                    return false;
                }
            }
            if (this.sourceUrl != null) {
                if (!this.sourceUrl.equals(po.getSourceUrl())) {
                    return false;
                }
            } else {
                if (po.getSourceUrl() != null) {
                    return false;
                }
            }
            // Dates compare as formatted strings, so two items from the same day but different
            // hours are equal on this field.
            if (this.formattedDate != null) {
                if (!this.formattedDate.equals(po.getFormattedDate())) {
                    return false;
                }
            } else {
                if (po.getFormattedDate() != null) {
                    return false;
                }
            }

        }

        // Reached only when every one of the eight field pairs matched.
        return true;
    }
}
