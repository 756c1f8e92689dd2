/*
 * Gives same-package callers static read and write access to the eight protected String fields of
 * FeedItemModel, each method taking the instance as its first argument. Getters return the field
 * as it is and setters overwrite it without any check, so null values pass through in both
 * directions.
 */
package es.lorroto.swissicehockey.presentation.news;

public class FeedItemModel$$PackageHelper {

    /**
     * The $FG$ methods read a field directly rather than through the model's own getters. A null
     * instance throws NullPointerException.
     */
    public static String accessFeedItemModel$FG$fullHeadline(FeedItemModel instance) {
        return instance.fullHeadline;
    }

    public static String accessFeedItemModel$FG$fullText(FeedItemModel instance) {
        return instance.fullText;
    }

    public static String accessFeedItemModel$FG$sourceUrl(FeedItemModel instance) {
        return instance.sourceUrl;
    }

    public static String accessFeedItemModel$FG$formattedDate(FeedItemModel instance) {
        return instance.formattedDate;
    }

    public static String accessFeedItemModel$FG$previewText(FeedItemModel instance) {
        return instance.previewText;
    }

    public static String accessFeedItemModel$FG$previewHeadline(FeedItemModel instance) {
        return instance.previewHeadline;
    }

    public static String accessFeedItemModel$FG$fullImageUrl(FeedItemModel instance) {
        return instance.fullImageUrl;
    }

    public static String accessFeedItemModel$FG$previewImageUrl(FeedItemModel instance) {
        return instance.previewImageUrl;
    }

    /**
     * The $FS$ methods assign a field directly and return nothing. No other field is changed.
     */
    public static void accessFeedItemModel$FS$fullHeadline(FeedItemModel instance, String value) {
        instance.fullHeadline = value;
    }

    public static void accessFeedItemModel$FS$fullText(FeedItemModel instance, String value) {
        instance.fullText = value;
    }

    public static void accessFeedItemModel$FS$sourceUrl(FeedItemModel instance, String value) {
        instance.sourceUrl = value;
    }

    public static void accessFeedItemModel$FS$formattedDate(FeedItemModel instance, String value) {
        instance.formattedDate = value;
    }

    public static void accessFeedItemModel$FS$previewText(FeedItemModel instance, String value) {
        instance.previewText = value;
    }

    public static void accessFeedItemModel$FS$previewHeadline(FeedItemModel instance, String value) {
        instance.previewHeadline = value;
    }

    public static void accessFeedItemModel$FS$fullImageUrl(FeedItemModel instance, String value) {
        instance.fullImageUrl = value;
    }

    public static void accessFeedItemModel$FS$previewImageUrl(FeedItemModel instance, String value) {
        instance.previewImageUrl = value;
    }
}
