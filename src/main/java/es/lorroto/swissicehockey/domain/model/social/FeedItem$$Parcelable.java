/*
 * Wraps a FeedItem so Android can pass it in a Parcel. write records the item under an int key and
 * then writes ten fields in a fixed order. read consumes that key and those fields in the same
 * order. An IdentityCollection shared across one pass lets an item seen twice be sent once and
 * restored as the same instance.
 */
package es.lorroto.swissicehockey.domain.model.social;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class FeedItem$$Parcelable
    implements Parcelable, ParcelWrapper<es.lorroto.swissicehockey.domain.model.social.FeedItem>
{

  private es.lorroto.swissicehockey.domain.model.social.FeedItem feedItem;

  public FeedItem$$Parcelable(es.lorroto.swissicehockey.domain.model.social.FeedItem item) {
    feedItem = item;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    // A new IdentityCollection per call means repeats are detected only within this one write.
    FeedItem$$Parcelable.write(feedItem, parcel, flags, new IdentityCollection());
  }

  public static void write(es.lorroto.swissicehockey.domain.model.social.FeedItem item, Parcel parcel, int flags, IdentityCollection identityCollection) {
    int identity = identityCollection.getKey(item);
    // The item was already written in this pass, so only its key is emitted, and the reader
    // returns the instance it already built.
    if (identity != -1) {
      parcel.writeInt(identity);
      return;
    }
    // Registers the item and writes its key ahead of the fields, and read expects this int first.
    parcel.writeInt(identityCollection.put(item));
    parcel.writeString(item.sourceUrl);
    // The Date goes through Java serialization, and read casts it back from readSerializable.
    parcel.writeSerializable(item.date);
    parcel.writeString(item.sourceProvider);
    parcel.writeString(item.sourceType);
    parcel.writeString(item.previewImageUrl);
    parcel.writeString(item.fullImageUrl);
    parcel.writeString(item.fullText);
    parcel.writeString(item.previewHeadline);
    parcel.writeString(item.previewText);
    parcel.writeString(item.fullHeadline);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public es.lorroto.swissicehockey.domain.model.social.FeedItem getParcel() {
    return feedItem;
  }

  public static es.lorroto.swissicehockey.domain.model.social.FeedItem read(Parcel parcel, IdentityCollection identityCollection) {
    // For example, if write emitted the same key twice, the first read builds the item and stores
    // it under that key, and the second read finds the key and returns that same object.
    int identity = parcel.readInt();
    if (identityCollection.containsKey(identity)) {
      // A reserved key means the item is still being built, so it is needed before it is finished.
      // Reading stops with an exception instead of returning a partial object.
      if (identityCollection.isReserved(identity)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (es.lorroto.swissicehockey.domain.model.social.FeedItem) identityCollection.get(identity);
    }
    int key = identityCollection.reserve();
    es.lorroto.swissicehockey.domain.model.social.FeedItem item = new es.lorroto.swissicehockey.domain.model.social.FeedItem();

    identityCollection.put(key, item);
    // These reads mirror the writes in write one for one, because Parcel strings carry no field
    // names. Swapping two lines would put each string in the wrong field.
    item.sourceUrl = parcel.readString();
    item.date = (Date) parcel.readSerializable();
    item.sourceProvider = parcel.readString();
    item.sourceType = parcel.readString();
    item.previewImageUrl = parcel.readString();
    item.fullImageUrl = parcel.readString();
    item.fullText = parcel.readString();
    item.previewHeadline = parcel.readString();
    item.previewText = parcel.readString();
    item.fullHeadline = parcel.readString();
    // Stores the finished item under the key read from the parcel, which is the key later
    // back-references in this pass carry.
    identityCollection.put(identity, item);
    return item;
  }

  public static final Parcelable.Creator<es.lorroto.swissicehockey.domain.model.social.FeedItem$$Parcelable> CREATOR = new Parcelable.Creator<es.lorroto.swissicehockey.domain.model.social.FeedItem$$Parcelable>() {
    @Override
    public es.lorroto.swissicehockey.domain.model.social.FeedItem$$Parcelable createFromParcel(
        Parcel parcel) {
      return new es.lorroto.swissicehockey.domain.model.social.FeedItem$$Parcelable(
          read(parcel, new IdentityCollection()));
    }

    @Override
    public es.lorroto.swissicehockey.domain.model.social.FeedItem$$Parcelable[] newArray(
        int size) {
      return new es.lorroto.swissicehockey.domain.model.social.FeedItem$$Parcelable[size];
    }
  };
}
