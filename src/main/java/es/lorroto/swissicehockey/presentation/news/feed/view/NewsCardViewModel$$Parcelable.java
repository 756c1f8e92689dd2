/*
 * Flattens a NewsCardViewModel into an Android Parcel and rebuilds it, using Parceler's
 * IdentityCollection so that an instance met twice in one pass is written once and afterwards
 * referenced only by its integer key. The wrapper holds one model. writeToParcel and CREATOR each
 * start a new identity map and pass it to the static write and read methods, which can also be
 * called with a shared map. Each new instance is written as its key followed by eleven strings,
 * and read must consume them in exactly the same order.
 */
package es.lorroto.swissicehockey.presentation.news.feed.view;

import android.os.Parcel;
import android.os.Parcelable;

import es.lorroto.swissicehockey.presentation.infrastructure.adapter.viewmodel.BaseCardViewModel$$PackageHelper;
import es.lorroto.swissicehockey.presentation.news.FeedItemModel$$PackageHelper;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class NewsCardViewModel$$Parcelable
        implements Parcelable, ParcelWrapper<es.lorroto.swissicehockey.presentation.news.feed.view.NewsCardViewModel> {

    /**
     * The wrapped model, set by the constructor or by read and returned as is by getParcel.
     */
    private NewsCardViewModel newsCardViewModel$$0;

    public NewsCardViewModel$$Parcelable(NewsCardViewModel newsCardViewModel) {
        newsCardViewModel$$0 = newsCardViewModel;
    }

    @Override public void writeToParcel(Parcel parcel, int flags) {
        // A fresh map per call means identity keys only apply within this one top-level write.
        write(newsCardViewModel$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(NewsCardViewModel newsCardViewModel, Parcel parcel, int flags,
            IdentityCollection identityMap) {
        // getKey gives -1 for an instance not yet written into this map. For a repeat, only its
        // existing key is written, so writing the same model twice in one pass gives its key plus
        // eleven strings, then just the key again.
        int identity = identityMap.getKey(newsCardViewModel);
        if (identity != -1) {
            parcel.writeInt(identity);
        } else {
            // put registers the instance and returns its new key, which read later uses to tell a
            // first occurrence from a repeat.
            parcel.writeInt(identityMap.put(newsCardViewModel));
            // The order here, eight feed item fields followed by footer, subtitle and title, must
            // match the order of the setters in read, or each later string lands in the wrong
            // field.
            parcel.writeString(FeedItemModel$$PackageHelper.accessFeedItemModel$FG$sourceUrl(newsCardViewModel));
            parcel.writeString(FeedItemModel$$PackageHelper
                    .accessFeedItemModel$FG$previewImageUrl(newsCardViewModel));
            parcel
                    .writeString(FeedItemModel$$PackageHelper.accessFeedItemModel$FG$fullImageUrl(newsCardViewModel));
            parcel.writeString(FeedItemModel$$PackageHelper.accessFeedItemModel$FG$formattedDate(newsCardViewModel));
            parcel.writeString(FeedItemModel$$PackageHelper.accessFeedItemModel$FG$fullText(newsCardViewModel));
            parcel.writeString(FeedItemModel$$PackageHelper.accessFeedItemModel$FG$previewHeadline(newsCardViewModel));
            parcel.writeString(FeedItemModel$$PackageHelper.accessFeedItemModel$FG$previewText(newsCardViewModel));
            parcel.writeString(FeedItemModel$$PackageHelper.accessFeedItemModel$FG$fullHeadline(newsCardViewModel));
            parcel.writeString(BaseCardViewModel$$PackageHelper.accessBaseCardViewModel$FG$footer(newsCardViewModel));
            parcel
                    .writeString(BaseCardViewModel$$PackageHelper.accessBaseCardViewModel$FG$subtitle(newsCardViewModel));
            parcel.writeString(BaseCardViewModel$$PackageHelper.accessBaseCardViewModel$FG$title(newsCardViewModel));
        }
    }

    @Override public NewsCardViewModel getParcel() {
        return newsCardViewModel$$0;
    }

    @Override public int describeContents() {
        // No file descriptors or other special objects are written, so this returns zero.
        return 0;
    }

    public static final Creator<NewsCardViewModel$$Parcelable> CREATOR =
            new Creator<NewsCardViewModel$$Parcelable>() {
                @Override public NewsCardViewModel$$Parcelable createFromParcel(Parcel parcel) {
                    return new NewsCardViewModel$$Parcelable(
                            read(parcel, new IdentityCollection()));
                }

                @Override public NewsCardViewModel$$Parcelable[] newArray(int size) {
                    return new NewsCardViewModel$$Parcelable[size];
                }
            };

    public static NewsCardViewModel read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        // A key already in the map is a repeat reference: it is answered with the instance built
        // earlier, and no strings follow it in the parcel.
        if (identityMap.containsKey(identity)) {
            // A key that is still only reserved belongs to an instance whose reading has not
            // finished, so a reference back to it cannot be resolved and reading stops with an
            // exception.
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException(
                        "An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (NewsCardViewModel) identityMap.get(identity);
        } else {
            // The new instance is placed under a reserved key before its fields are read, then
            // stored under the parcel's identity once filled, so later references to that identity
            // return this same object.
            int key = identityMap.reserve();
            // Needs the no-argument constructor; the fields are then set one at a time through the
            // package helpers.
            NewsCardViewModel newsCardViewModel = new NewsCardViewModel();
            identityMap.put(key, newsCardViewModel);
            FeedItemModel$$PackageHelper
                    .accessFeedItemModel$FS$sourceUrl(newsCardViewModel, parcel.readString());
            FeedItemModel$$PackageHelper
                    .accessFeedItemModel$FS$previewImageUrl(newsCardViewModel, parcel.readString());
            FeedItemModel$$PackageHelper
                    .accessFeedItemModel$FS$fullImageUrl(newsCardViewModel, parcel.readString());
            FeedItemModel$$PackageHelper
                    .accessFeedItemModel$FS$formattedDate(newsCardViewModel, parcel.readString());
            FeedItemModel$$PackageHelper
                    .accessFeedItemModel$FS$fullText(newsCardViewModel, parcel.readString());
            FeedItemModel$$PackageHelper
                    .accessFeedItemModel$FS$previewHeadline(newsCardViewModel, parcel.readString());
            FeedItemModel$$PackageHelper
                    .accessFeedItemModel$FS$previewText(newsCardViewModel, parcel.readString());
            FeedItemModel$$PackageHelper
                    .accessFeedItemModel$FS$fullHeadline(newsCardViewModel, parcel.readString());
            BaseCardViewModel$$PackageHelper
                    .accessBaseCardViewModel$FS$footer(newsCardViewModel, parcel.readString());
            BaseCardViewModel$$PackageHelper
                    .accessBaseCardViewModel$FS$subtitle(newsCardViewModel, parcel.readString());
            BaseCardViewModel$$PackageHelper
                    .accessBaseCardViewModel$FS$title(newsCardViewModel, parcel.readString());
            identityMap.put(identity, newsCardViewModel);
            return newsCardViewModel;
        }
    }

}
