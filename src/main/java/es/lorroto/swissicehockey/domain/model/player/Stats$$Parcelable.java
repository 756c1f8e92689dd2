/*
 * Copies a Stats into a Parcel and back, either as its own top-level wrapper or through the static
 * write and read that Player$$Parcelable calls with a shared IdentityCollection. Each instance is
 * numbered on first write, and later references carry only that number.
 */
package es.lorroto.swissicehockey.domain.model.player;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcelable wrapper for Stats. Each instance is written as an identity int, followed by its
 * fields only the first time it is seen in the parcel.
 */
public class Stats$$Parcelable
    implements Parcelable, ParcelWrapper<es.lorroto.swissicehockey.domain.model.player.Stats> {

  /**
   * The wrapped Stats, serialised by writeToParcel and returned by getParcel.
   */
  private es.lorroto.swissicehockey.domain.model.player.Stats stats$$0;

  public Stats$$Parcelable(
      es.lorroto.swissicehockey.domain.model.player.Stats stats$$2) {
    stats$$0 = stats$$2;
  }

  @Override
  public void writeToParcel(Parcel parcel$$0, int flags) {
    // A fresh identity map, so numbering starts over for each top-level parcel.
    write(stats$$0, parcel$$0, flags, new IdentityCollection());
  }

  public static void write(
      es.lorroto.swissicehockey.domain.model.player.Stats stats$$1,
      Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
    // -1 means this Stats has not been written to the parcel yet.
    int identity$$0 = identityMap$$0.getKey(stats$$1);
    if (identity$$0 != -1) {
      parcel$$1.writeInt(identity$$0);
    } else {
      // put returns the new identity, which precedes the fields.
      parcel$$1.writeInt(identityMap$$0.put(stats$$1));
      // Field order must match read(): name, statId, value. The enum is stored by constant name,
      // and null is written as a null string.
      parcel$$1.writeString(stats$$1.name);
      StatsType statsType$$0 = stats$$1.statId;
      parcel$$1.writeString(((statsType$$0 == null)?null:((Enum) statsType$$0).name()));
      // value is a primitive double, so it needs no null marker.
      parcel$$1.writeDouble(stats$$1.value);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public es.lorroto.swissicehockey.domain.model.player.Stats getParcel() {
    return stats$$0;
  }

  /**
   * The static CREATOR lets Android rebuild the wrapper from a parcel through read().
   */
  public static final Creator<es.lorroto.swissicehockey.domain.model.player.Stats$$Parcelable> CREATOR
      = new Creator<es.lorroto.swissicehockey.domain.model.player.Stats$$Parcelable>() {
          @Override
          public es.lorroto.swissicehockey.domain.model.player.Stats$$Parcelable createFromParcel(
              Parcel parcel$$2) {
            return new es.lorroto.swissicehockey.domain.model.player.Stats$$Parcelable(
                read(parcel$$2, new IdentityCollection()));
          }

          @Override
          public es.lorroto.swissicehockey.domain.model.player.Stats$$Parcelable[] newArray(
              int size) {
            return new es.lorroto.swissicehockey.domain.model.player.Stats$$Parcelable[size];
          }
      };

  public static es.lorroto.swissicehockey.domain.model.player.Stats read(
      Parcel parcel$$3, IdentityCollection identityMap$$1) {
    int identity$$1 = parcel$$3.readInt();
    if (identityMap$$1.containsKey(identity$$1)) {
      // A reserved identity belongs to an instance still being built; meeting it again is a loop,
      // so reading stops with an exception.
      if (identityMap$$1.isReserved(identity$$1)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return ((es.lorroto.swissicehockey.domain.model.player.Stats) identityMap$$1.get(identity$$1));
    }
    es.lorroto.swissicehockey.domain.model.player.Stats stats$$3;
    // The empty Stats takes a reserved slot before its fields are read.
    int reservation$$0 = identityMap$$1.reserve();
    stats$$3 = new es.lorroto.swissicehockey.domain.model.player.Stats();
    identityMap$$1.put(reservation$$0, stats$$3);
    stats$$3.name = parcel$$3.readString();
    String statsType$$1 = parcel$$3.readString();
    // Enum.valueOf throws IllegalArgumentException for a name that is not a StatsType constant, so
    // renaming a constant breaks reading parcels written with the old name.
    stats$$3.statId = ((statsType$$1 == null)?null:Enum.valueOf(StatsType.class, statsType$$1));
    stats$$3.value = parcel$$3.readDouble();
    // Kept under the parcel's identity so repeat references return this same object.
    identityMap$$1.put(identity$$1, stats$$3);
    return stats$$3;
  }
}
