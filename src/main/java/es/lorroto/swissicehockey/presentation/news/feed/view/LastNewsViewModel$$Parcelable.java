/*
 * Lets a LastNewsViewModel travel inside an Android Parcel. write flattens the model into an
 * integer identity followed by eleven strings, and read rebuilds it by reading the same values in
 * the same order, so the two lists must change together. An IdentityCollection, fresh for each
 * top-level write or read, gives every instance an id. An instance met again in the same pass is
 * written as its id alone and read back as the same object.
 */
package es.lorroto.swissicehockey.presentation.news.feed.view;

public class LastNewsViewModel$$Parcelable implements android.os.Parcelable, org.parceler.ParcelWrapper<es.lorroto.swissicehockey.presentation.news.feed.view.LastNewsViewModel> {

    /**
     * The wrapped model; getParcel returns this same reference.
     */
    private es.lorroto.swissicehockey.presentation.news.feed.view.LastNewsViewModel lastNewsViewModel$$0;

    public LastNewsViewModel$$Parcelable(es.lorroto.swissicehockey.presentation.news.feed.view.LastNewsViewModel lastNewsViewModel$$2) {
        lastNewsViewModel$$0 = lastNewsViewModel$$2;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel$$0, int flags$$0) {
        // Each top-level write starts its own identity map, so ids are unique only within one
        // parcel write.
        write(lastNewsViewModel$$0, parcel$$0, flags$$0, new org.parceler.IdentityCollection());
    }

    public static void write(es.lorroto.swissicehockey.presentation.news.feed.view.LastNewsViewModel lastNewsViewModel$$1, android.os.Parcel parcel$$1, int flags$$1, org.parceler.IdentityCollection identityMap$$0) {
        // getKey gives -1 for an instance not yet written in this pass.
        int identity$$0 = identityMap$$0.getKey(lastNewsViewModel$$1);
        if (identity$$0 != -1) {
            // Seen before: only the id is written, and read returns the object it already built
            // for that id.
            parcel$$1.writeInt(identity$$0);
        } else {
            // put assigns a new id, which is written ahead of the fields so that read can register
            // the instance under it.
            parcel$$1.writeInt(identityMap$$0.put(lastNewsViewModel$$1));
            // The PackageHelper accessors read fields declared in FeedItemModel and
            // BaseCardViewModel from outside their packages. The order here, from sourceUrl
            // through title, is the order read expects. Null strings survive, since writeString
            // accepts null and readString returns it.
            parcel$$1.writeString(es.lorroto.swissicehockey.presentation.news.FeedItemModel$$PackageHelper.accessFeedItemModel$FG$sourceUrl(lastNewsViewModel$$1));
            parcel$$1.writeString(es.lorroto.swissicehockey.presentation.news.FeedItemModel$$PackageHelper.accessFeedItemModel$FG$previewImageUrl(lastNewsViewModel$$1));
            parcel$$1.writeString(es.lorroto.swissicehockey.presentation.news.FeedItemModel$$PackageHelper.accessFeedItemModel$FG$fullImageUrl(lastNewsViewModel$$1));
            parcel$$1.writeString(es.lorroto.swissicehockey.presentation.news.FeedItemModel$$PackageHelper.accessFeedItemModel$FG$formattedDate(lastNewsViewModel$$1));
            parcel$$1.writeString(es.lorroto.swissicehockey.presentation.news.FeedItemModel$$PackageHelper.accessFeedItemModel$FG$fullText(lastNewsViewModel$$1));
            parcel$$1.writeString(es.lorroto.swissicehockey.presentation.news.FeedItemModel$$PackageHelper.accessFeedItemModel$FG$previewHeadline(lastNewsViewModel$$1));
            parcel$$1.writeString(es.lorroto.swissicehockey.presentation.news.FeedItemModel$$PackageHelper.accessFeedItemModel$FG$previewText(lastNewsViewModel$$1));
            parcel$$1.writeString(es.lorroto.swissicehockey.presentation.news.FeedItemModel$$PackageHelper.accessFeedItemModel$FG$fullHeadline(lastNewsViewModel$$1));
            parcel$$1.writeString(es.lorroto.swissicehockey.presentation.infrastructure.adapter.viewmodel.BaseCardViewModel$$PackageHelper.accessBaseCardViewModel$FG$footer(lastNewsViewModel$$1));
            parcel$$1.writeString(es.lorroto.swissicehockey.presentation.infrastructure.adapter.viewmodel.BaseCardViewModel$$PackageHelper.accessBaseCardViewModel$FG$subtitle(lastNewsViewModel$$1));
            parcel$$1.writeString(es.lorroto.swissicehockey.presentation.infrastructure.adapter.viewmodel.BaseCardViewModel$$PackageHelper.accessBaseCardViewModel$FG$title(lastNewsViewModel$$1));
        }
    }

    @Override
    public es.lorroto.swissicehockey.presentation.news.feed.view.LastNewsViewModel getParcel() {
        return lastNewsViewModel$$0;
    }

    @Override
    public int describeContents() {
        // 0 states that the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Android looks up this static CREATOR to rebuild the wrapper from a parcel.
     */
    public static final android.os.Parcelable.Creator<es.lorroto.swissicehockey.presentation.news.feed.view.LastNewsViewModel$$Parcelable> CREATOR = new android.os.Parcelable.Creator<es.lorroto.swissicehockey.presentation.news.feed.view.LastNewsViewModel$$Parcelable>() {
        @Override
        public es.lorroto.swissicehockey.presentation.news.feed.view.LastNewsViewModel$$Parcelable createFromParcel(android.os.Parcel parcel$$3) {
            // A fresh identity map for each createFromParcel mirrors the one that writeToParcel
            // uses.
            return new es.lorroto.swissicehockey.presentation.news.feed.view.LastNewsViewModel$$Parcelable(read(parcel$$3, new org.parceler.IdentityCollection()));
        }

        @Override
        public es.lorroto.swissicehockey.presentation.news.feed.view.LastNewsViewModel$$Parcelable[] newArray(int size$$0) {
            return new es.lorroto.swissicehockey.presentation.news.feed.view.LastNewsViewModel$$Parcelable[size$$0];
        }
    };

    public static es.lorroto.swissicehockey.presentation.news.feed.view.LastNewsViewModel read(android.os.Parcel parcel$$4, org.parceler.IdentityCollection identityMap$$1) {
        // The first value is the identity that write put ahead of any fields.
        int identity$$1 = parcel$$4.readInt();
        if (identityMap$$1.containsKey(identity$$1)) {
            // A reserved id belongs to an object whose fields are still being read. Returning it
            // would expose an unfinished instance, so the read stops instead.
            if (identityMap$$1.isReserved(identity$$1)) {
                throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (es.lorroto.swissicehockey.presentation.news.feed.view.LastNewsViewModel) identityMap$$1.get(identity$$1);
        } else {
            // Reserves a slot and fills it with an empty model, built by the no-argument
            // constructor, before any field is read.
            int key$$0 = identityMap$$1.reserve();
            es.lorroto.swissicehockey.presentation.news.feed.view.LastNewsViewModel lastNewsViewModel$$4 = new es.lorroto.swissicehockey.presentation.news.feed.view.LastNewsViewModel();
            identityMap$$1.put(key$$0, lastNewsViewModel$$4);
            // Fields are set in exactly the order write stored them. Reading one string too few or
            // too many shifts every later field.
            es.lorroto.swissicehockey.presentation.news.FeedItemModel$$PackageHelper.accessFeedItemModel$FS$sourceUrl(lastNewsViewModel$$4, parcel$$4.readString());
            es.lorroto.swissicehockey.presentation.news.FeedItemModel$$PackageHelper.accessFeedItemModel$FS$previewImageUrl(lastNewsViewModel$$4, parcel$$4.readString());
            es.lorroto.swissicehockey.presentation.news.FeedItemModel$$PackageHelper.accessFeedItemModel$FS$fullImageUrl(lastNewsViewModel$$4, parcel$$4.readString());
            es.lorroto.swissicehockey.presentation.news.FeedItemModel$$PackageHelper.accessFeedItemModel$FS$formattedDate(lastNewsViewModel$$4, parcel$$4.readString());
            es.lorroto.swissicehockey.presentation.news.FeedItemModel$$PackageHelper.accessFeedItemModel$FS$fullText(lastNewsViewModel$$4, parcel$$4.readString());
            es.lorroto.swissicehockey.presentation.news.FeedItemModel$$PackageHelper.accessFeedItemModel$FS$previewHeadline(lastNewsViewModel$$4, parcel$$4.readString());
            es.lorroto.swissicehockey.presentation.news.FeedItemModel$$PackageHelper.accessFeedItemModel$FS$previewText(lastNewsViewModel$$4, parcel$$4.readString());
            es.lorroto.swissicehockey.presentation.news.FeedItemModel$$PackageHelper.accessFeedItemModel$FS$fullHeadline(lastNewsViewModel$$4, parcel$$4.readString());
            es.lorroto.swissicehockey.presentation.infrastructure.adapter.viewmodel.BaseCardViewModel$$PackageHelper.accessBaseCardViewModel$FS$footer(lastNewsViewModel$$4, parcel$$4.readString());
            es.lorroto.swissicehockey.presentation.infrastructure.adapter.viewmodel.BaseCardViewModel$$PackageHelper.accessBaseCardViewModel$FS$subtitle(lastNewsViewModel$$4, parcel$$4.readString());
            es.lorroto.swissicehockey.presentation.infrastructure.adapter.viewmodel.BaseCardViewModel$$PackageHelper.accessBaseCardViewModel$FS$title(lastNewsViewModel$$4, parcel$$4.readString());
            // Registering the model under the parcel's id lets a later occurrence of that id
            // return this object. Example: a parcel holding the model twice carries the id and
            // eleven strings, then the id again, and the second read returns the first instance.
            identityMap$$1.put(identity$$1, lastNewsViewModel$$4);
            return lastNewsViewModel$$4;
        }
    }

}
