/*
 * Moves a SeasonInfo through an Android Parcel. writeToParcel delegates to the static write, and
 * CREATOR rebuilds the wrapper through the static read, which reads ints and strings in the same
 * order write emits them. Each side keeps an IdentityCollection from instances to int ids, so the
 * same instance written twice is read back as one shared object. Since write and read take the
 * collection as an argument, a caller can pass one collection through several calls so that ids
 * are shared across them.
 */
package es.lorroto.swissicehockey.domain.model.league;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcelable wrapper for SeasonInfo. Each instance is written as an identity int, followed by its
 * fields only the first time it is seen in the parcel.
 */
public class SeasonInfo$$Parcelable
    implements Parcelable, ParcelWrapper<es.lorroto.swissicehockey.domain.model.league.SeasonInfo> {

  private es.lorroto.swissicehockey.domain.model.league.SeasonInfo seasonInfo$$0;

  public SeasonInfo$$Parcelable(
      es.lorroto.swissicehockey.domain.model.league.SeasonInfo seasonInfo$$2) {
    seasonInfo$$0 = seasonInfo$$2;
  }

  @Override
  public void writeToParcel(Parcel parcel$$0, int flags) {
    // A new collection per call, so numbering restarts for each top-level parcel.
    write(seasonInfo$$0, parcel$$0, flags, new IdentityCollection());
  }

  public static void write(
      es.lorroto.swissicehockey.domain.model.league.SeasonInfo seasonInfo$$1,
      Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
    // getKey gives -1 for an instance not yet written into this parcel, otherwise the id it was
    // given.
    int identity$$0 = identityMap$$0.getKey(seasonInfo$$1);
    if (identity$$0 != -1) {
      // Back-reference: only the id, with no fields after it.
      parcel$$1.writeInt(identity$$0);
    } else {
      parcel$$1.writeInt(identityMap$$0.put(seasonInfo$$1));
      // Field order must match read(): seasonId, then name. A null id is written as -1, otherwise
      // as 1 followed by the value.
      if (seasonInfo$$1.seasonId == null) {
        parcel$$1.writeInt(-1);
      } else {
        parcel$$1.writeInt(1);
        parcel$$1.writeInt(seasonInfo$$1.seasonId);
      }
      // Parcel.writeString accepts null, so a missing name needs no extra marker.
      parcel$$1.writeString(seasonInfo$$1.name);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public es.lorroto.swissicehockey.domain.model.league.SeasonInfo getParcel() {
    return seasonInfo$$0;
  }

  public static final Creator<es.lorroto.swissicehockey.domain.model.league.SeasonInfo$$Parcelable> CREATOR
      = new Creator<es.lorroto.swissicehockey.domain.model.league.SeasonInfo$$Parcelable>() {
          @Override
          public es.lorroto.swissicehockey.domain.model.league.SeasonInfo$$Parcelable createFromParcel(
              Parcel parcel$$2) {
            return new es.lorroto.swissicehockey.domain.model.league.SeasonInfo$$Parcelable(
                read(parcel$$2, new IdentityCollection()));
          }

          @Override
          public es.lorroto.swissicehockey.domain.model.league.SeasonInfo$$Parcelable[] newArray(
              int size) {
            return new es.lorroto.swissicehockey.domain.model.league.SeasonInfo$$Parcelable[size];
          }
      };

  public static es.lorroto.swissicehockey.domain.model.league.SeasonInfo read(
      Parcel parcel$$3, IdentityCollection identityMap$$1) {
    // An identity already in the map refers to an object built earlier; a new identity is followed
    // by its fields.
    int identity$$1 = parcel$$3.readInt();
    if (identityMap$$1.containsKey(identity$$1)) {
      // A reserved id names an object still being built, so reading stops with an exception
      // instead of returning a half-filled instance.
      if (identityMap$$1.isReserved(identity$$1)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return ((es.lorroto.swissicehockey.domain.model.league.SeasonInfo) identityMap$$1.get(identity$$1));
    }
    es.lorroto.swissicehockey.domain.model.league.SeasonInfo seasonInfo$$3;
    // The object is registered under a reserved slot before any field is read.
    int reservation$$0 = identityMap$$1.reserve();
    seasonInfo$$3 = new es.lorroto.swissicehockey.domain.model.league.SeasonInfo();
    identityMap$$1.put(reservation$$0, seasonInfo$$3);
    int int$$0 = parcel$$3.readInt();
    Integer integer$$0;
    // Example: -1 yields seasonId null, while 1 followed by 3 yields 3. Any negative marker reads
    // as null.
    if (int$$0 < 0) {
      integer$$0 = null;
    } else {
      integer$$0 = parcel$$3.readInt();
    }
    seasonInfo$$3.seasonId = integer$$0;
    seasonInfo$$3.name = parcel$$3.readString();
    // From here, a later back-reference with this identity returns this same object.
    identityMap$$1.put(identity$$1, seasonInfo$$3);
    return seasonInfo$$3;
  }
}
