/*
 * Moves an Event's three strings through a Parcel using Parceler's IdentityCollection. write gives
 * each instance an int key the first time it is seen, and read maps keys back to instances, so one
 * event referenced twice in a parcel comes back as one object. writeToParcel and CREATOR each
 * start a new collection, so sharing holds only inside one parcel.
 */
package es.lorroto.swissicehockey.test.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcelable wrapper around one test log Event. Parcels.wrap of a List<Event> wraps each element
 * with this class. getParcel() returns the wrapped event.
 */
public class Event$$Parcelable
    implements Parcelable, ParcelWrapper<es.lorroto.swissicehockey.test.data.Event>
{

  private es.lorroto.swissicehockey.test.data.Event event;

  public Event$$Parcelable(es.lorroto.swissicehockey.test.data.Event item) {
    event = item;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    Event$$Parcelable.write(event, parcel, flags, new IdentityCollection());
  }

  /**
   * Writes an identity int first. An event already in the collection is written as that int
   * alone, so repeated references come back as one shared instance.
   */
  public static void write(es.lorroto.swissicehockey.test.data.Event item, Parcel parcel, int flags, IdentityCollection identityCollection) {
    // getKey returns -1 for an event that has not yet been written into this collection.
    int identity = identityCollection.getKey(item);
    if (identity != -1) {
      parcel.writeInt(identity);
      return;
    }
    // put assigns the new key and records the event before its fields are written, so later
    // references to it take the short form.
    parcel.writeInt(identityCollection.put(item));
    // Field order here must match read() exactly.
    parcel.writeString(item.id);
    parcel.writeString(item.type);
    parcel.writeString(item.data);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public es.lorroto.swissicehockey.test.data.Event getParcel() {
    return event;
  }

  /**
   * Reads the key written by write; the three strings follow only when the key is new to this
   * collection.
   */
  public static es.lorroto.swissicehockey.test.data.Event read(Parcel parcel, IdentityCollection identityCollection) {
    int identity = parcel.readInt();
    if (identityCollection.containsKey(identity)) {
      // A reserved key marks an instance that is still being built, so meeting it again means a
      // reference loop this reader cannot resolve.
      if (identityCollection.isReserved(identity)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (es.lorroto.swissicehockey.test.data.Event) identityCollection.get(identity);
    }
    // The new item is stored under a fresh reserved key before its fields are read. After the
    // fields, it is also stored under the key from the parcel, so later reads of that key return
    // this same instance.
    int key = identityCollection.reserve();
    es.lorroto.swissicehockey.test.data.Event item = new es.lorroto.swissicehockey.test.data.Event();

    identityCollection.put(key, item);
    item.id = parcel.readString();
    item.type = parcel.readString();
    item.data = parcel.readString();
    identityCollection.put(identity, item);
    return item;
  }

  public static final Parcelable.Creator<es.lorroto.swissicehockey.test.data.Event$$Parcelable> CREATOR = new Parcelable.Creator<es.lorroto.swissicehockey.test.data.Event$$Parcelable>() {
    @Override
    public es.lorroto.swissicehockey.test.data.Event$$Parcelable createFromParcel(
        Parcel parcel) {
      return new es.lorroto.swissicehockey.test.data.Event$$Parcelable(
          read(parcel, new IdentityCollection()));
    }

    @Override
    public es.lorroto.swissicehockey.test.data.Event$$Parcelable[] newArray(
        int size) {
      return new es.lorroto.swissicehockey.test.data.Event$$Parcelable[size];
    }
  };
}
