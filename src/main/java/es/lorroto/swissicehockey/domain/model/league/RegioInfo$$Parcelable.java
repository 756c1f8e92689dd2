/*
 * Moves a RegioInfo through an Android Parcel. writeToParcel delegates to the static write, and
 * CREATOR rebuilds the wrapper through the static read, which must consume values in exactly the
 * order write produces them. An IdentityCollection on each side maps instances to int ids, so an
 * instance that appears twice in one parcel is restored as one shared object. write and read take
 * the collection as a parameter, so a caller can thread one collection through several calls and
 * share ids between them.
 */
package es.lorroto.swissicehockey.domain.model.league;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcelable wrapper for RegioInfo. Each instance is written as an identity int, followed by its
 * fields only the first time it is seen in the parcel.
 */
public class RegioInfo$$Parcelable
    implements Parcelable, ParcelWrapper<es.lorroto.swissicehockey.domain.model.league.RegioInfo> {

  private es.lorroto.swissicehockey.domain.model.league.RegioInfo regioInfo$$0;

  public RegioInfo$$Parcelable(
      es.lorroto.swissicehockey.domain.model.league.RegioInfo regioInfo$$2) {
    regioInfo$$0 = regioInfo$$2;
  }

  @Override
  public void writeToParcel(Parcel parcel$$0, int flags) {
    // A fresh collection here means ids start over for each top-level parcel.
    write(regioInfo$$0, parcel$$0, flags, new IdentityCollection());
  }

  public static void write(
      es.lorroto.swissicehockey.domain.model.league.RegioInfo regioInfo$$1,
      Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
    // -1 marks an instance not yet written into this parcel; any other value is the id it received
    // earlier.
    int identity$$0 = identityMap$$0.getKey(regioInfo$$1);
    if (identity$$0 != -1) {
      // Repeat occurrence: only the id is written, and read() hands back the object it already
      // built for it.
      parcel$$1.writeInt(identity$$0);
    } else {
      parcel$$1.writeInt(identityMap$$0.put(regioInfo$$1));
      // Field order must match read(): regionId, then name. A null id is written as -1, otherwise
      // as 1 followed by the value.
      if (regioInfo$$1.regionId == null) {
        parcel$$1.writeInt(-1);
      } else {
        parcel$$1.writeInt(1);
        parcel$$1.writeInt(regioInfo$$1.regionId);
      }
      // Parcel.writeString accepts null, so name needs no marker of its own.
      parcel$$1.writeString(regioInfo$$1.name);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public es.lorroto.swissicehockey.domain.model.league.RegioInfo getParcel() {
    return regioInfo$$0;
  }

  public static final Creator<es.lorroto.swissicehockey.domain.model.league.RegioInfo$$Parcelable> CREATOR
      = new Creator<es.lorroto.swissicehockey.domain.model.league.RegioInfo$$Parcelable>() {
          @Override
          public es.lorroto.swissicehockey.domain.model.league.RegioInfo$$Parcelable createFromParcel(
              Parcel parcel$$2) {
            return new es.lorroto.swissicehockey.domain.model.league.RegioInfo$$Parcelable(
                read(parcel$$2, new IdentityCollection()));
          }

          @Override
          public es.lorroto.swissicehockey.domain.model.league.RegioInfo$$Parcelable[] newArray(
              int size) {
            return new es.lorroto.swissicehockey.domain.model.league.RegioInfo$$Parcelable[size];
          }
      };

  public static es.lorroto.swissicehockey.domain.model.league.RegioInfo read(
      Parcel parcel$$3, IdentityCollection identityMap$$1) {
    // The leading int is the identity; if the map already holds it, the object was built earlier
    // and no fields follow.
    int identity$$1 = parcel$$3.readInt();
    if (identityMap$$1.containsKey(identity$$1)) {
      // A reserved id belongs to an object whose construction has not finished, so reading stops
      // with an exception instead of returning it.
      if (identityMap$$1.isReserved(identity$$1)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return ((es.lorroto.swissicehockey.domain.model.league.RegioInfo) identityMap$$1.get(identity$$1));
    }
    es.lorroto.swissicehockey.domain.model.league.RegioInfo regioInfo$$3;
    // Reserving a slot and filling it before the fields are read registers the object while it is
    // being built.
    int reservation$$0 = identityMap$$1.reserve();
    regioInfo$$3 = new es.lorroto.swissicehockey.domain.model.league.RegioInfo();
    identityMap$$1.put(reservation$$0, regioInfo$$3);
    int int$$0 = parcel$$3.readInt();
    Integer integer$$0;
    // Example: -1 yields regionId null, while 1 followed by 7 yields 7. Any negative marker reads
    // as null.
    if (int$$0 < 0) {
      integer$$0 = null;
    } else {
      integer$$0 = parcel$$3.readInt();
    }
    regioInfo$$3.regionId = integer$$0;
    regioInfo$$3.name = parcel$$3.readString();
    // Binds the identity from the parcel to this object for later back-references.
    identityMap$$1.put(identity$$1, regioInfo$$3);
    return regioInfo$$3;
  }
}
