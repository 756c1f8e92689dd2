/*
 * Wraps a FeedItemModel so it can travel in an Android Parcel, using Parceler's IdentityCollection
 * to track the instances already handled in one pass. writeToParcel and CREATOR each start a fresh
 * collection and delegate to the static write and read methods. Both methods must handle the
 * fields in exactly the same order: the eight news fields, then the footer, subtitle and title of
 * the base card model. Reordering or adding a field on only one side shifts every later string.
 */
package es.lorroto.swissicehockey.presentation.news;

import android.os.Parcel;
import android.os.Parcelable;

import es.lorroto.swissicehockey.presentation.infrastructure.adapter.viewmodel.BaseCardViewModel$$PackageHelper;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class FeedItemModel$$Parcelable implements Parcelable, ParcelWrapper<FeedItemModel> {

    private FeedItemModel feedItemModel$$0;

    public FeedItemModel$$Parcelable(FeedItemModel model) {
        feedItemModel$$0 = model;
    }

    public static final Creator<FeedItemModel$$Parcelable> CREATOR = new Creator<FeedItemModel$$Parcelable>() {


        @Override
        public FeedItemModel$$Parcelable createFromParcel(Parcel parcel) {
            return new FeedItemModel$$Parcelable(read(parcel, new IdentityCollection()));
        }

        @Override
        public FeedItemModel$$Parcelable[] newArray(int size) {
            return new FeedItemModel$$Parcelable[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(feedItemModel$$0, parcel, flags, new IdentityCollection());
    }

    public static void write(FeedItemModel model, Parcel parcel, int flags, IdentityCollection identityCollection) {
        // An instance already written in this pass is stored as its key alone. A getKey result of
        // -1 means the instance is new.
        int identity = identityCollection.getKey(model);
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        }
        // Writing the key first lets read recognise the same instance if it appears again.
        parcel.writeInt(identityCollection.put(model));
        parcel.writeString(model.sourceUrl);
        parcel.writeString(model.previewImageUrl);
        parcel.writeString(model.fullImageUrl);
        parcel.writeString(model.formattedDate);
        parcel.writeString(model.fullText);
        parcel.writeString(model.previewHeadline);
        parcel.writeString(model.previewText);
        parcel.writeString(model.fullHeadline);
        parcel.writeString(BaseCardViewModel$$PackageHelper.accessBaseCardViewModel$FG$footer(model));
        parcel.writeString(BaseCardViewModel$$PackageHelper.accessBaseCardViewModel$FG$subtitle(model));
        parcel.writeString(BaseCardViewModel$$PackageHelper.accessBaseCardViewModel$FG$title(model));
    }

    @Override
    public FeedItemModel getParcel() {
        return feedItemModel$$0;
    }

    /**
     * Mirrors write. A known id returns the cached instance. An id whose slot is only reserved
     * means the model is being rebuilt from inside its own construction, and that case is reported
     * as a loop.
     */
    public static FeedItemModel read(Parcel parcel, IdentityCollection identityCollection) {
        int id = parcel.readInt();

        if (identityCollection.containsKey(id)) {
            if (identityCollection.isReserved(id))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            return (FeedItemModel) identityCollection.get(id);
        }
        // The slot is reserved and filled before any field is read, so a nested reference to this
        // model during reading resolves to the same object.
        int reservation = identityCollection.reserve();
        FeedItemModel model;

        model = new FeedItemModel();
        identityCollection.put(reservation, model);
        model.sourceUrl = parcel.readString();
        model.previewImageUrl = parcel.readString();
        model.fullImageUrl = parcel.readString();
        model.formattedDate = parcel.readString();
        model.fullText = parcel.readString();
        model.previewHeadline = parcel.readString();
        model.previewText = parcel.readString();
        model.fullHeadline = parcel.readString();
        BaseCardViewModel$$PackageHelper.accessBaseCardViewModel$FS$footer(model, parcel.readString());
        BaseCardViewModel$$PackageHelper.accessBaseCardViewModel$FS$subtitle(model, parcel.readString());
        BaseCardViewModel$$PackageHelper.accessBaseCardViewModel$FS$title(model, parcel.readString());
        // Registers the model under the id read from the parcel, so later occurrences of that id
        // return this instance.
        identityCollection.put(id, model);
        return model;
    }

}
