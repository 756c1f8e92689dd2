/*
 * Moves a SeasonStats through an Android Parcel. It hands each nested object to that object's own
 * wrapper for writing and reading, with one IdentityCollection shared across them. write emits an
 * identity and, for a new instance, the top-scorer list as a count followed by its entries, then
 * region, season and phase info. read consumes that same sequence. Null and empty lists come back
 * as null and empty. Any added field must be written and read at the same position.
 */
package es.lorroto.swissicehockey.domain.model.league;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class SeasonStats$$Parcelable implements Parcelable, ParcelWrapper<es.lorroto.swissicehockey.domain.model.league.SeasonStats> {

  private es.lorroto.swissicehockey.domain.model.league.SeasonStats seasonStats$$0;

  public SeasonStats$$Parcelable(es.lorroto.swissicehockey.domain.model.league.SeasonStats seasonStats$$2) {
    seasonStats$$0 = seasonStats$$2;
  }

  @Override
  public void writeToParcel(Parcel parcel$$0, int flags) {
    write(seasonStats$$0, parcel$$0, flags, new IdentityCollection());
  }

  public static void write(es.lorroto.swissicehockey.domain.model.league.SeasonStats seasonStats$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
    // -1 from getKey means this instance is not yet in the collection. Otherwise only its identity
    // is written, and the reader returns the earlier instance.
    int identity$$0 = identityMap$$0.getKey(seasonStats$$1);
    if (identity$$0 != -1) {
      parcel$$1.writeInt(identity$$0);
    } else {
      parcel$$1.writeInt(identityMap$$0.put(seasonStats$$1));
      // A count of -1 marks a null list so read can restore null. An empty list writes 0 and comes
      // back as an empty ArrayList.
      if (seasonStats$$1.topScorers == null) {
        parcel$$1.writeInt(-1);
      } else { 
        parcel$$1.writeInt(seasonStats$$1.topScorers.size());
        // Every scorer is written with the same identityMap. A scorer instance listed twice is
        // therefore written in full once and as a bare identity the second time, and read places
        // the same object at both positions.
        for (es.lorroto.swissicehockey.domain.model.league.LeagueTopScorer league$LeagueTopScorer$$1 : seasonStats$$1.topScorers) {
          LeagueTopScorer$$Parcelable.write(league$LeagueTopScorer$$1, parcel$$1, flags$$0, identityMap$$0);
        }
      }
      // Written in the order region, season, phase, which differs from the field declaration
      // order. read relies on this sequence, not on the declarations.
      RegioInfo$$Parcelable.write(seasonStats$$1.regionInfo, parcel$$1, flags$$0, identityMap$$0);
      SeasonInfo$$Parcelable.write(seasonStats$$1.seasonInfo, parcel$$1, flags$$0, identityMap$$0);
      PhaseInfo$$Parcelable.write(seasonStats$$1.phaseInfo, parcel$$1, flags$$0, identityMap$$0);
    }
  }

  @Override
  public int describeContents() {
    // 0 declares no special contents such as file descriptors.
    return 0;
  }

  @Override
  public es.lorroto.swissicehockey.domain.model.league.SeasonStats getParcel() {
    return seasonStats$$0;
  }

  /**
   * Android calls createFromParcel with a fresh IdentityCollection, so identities are resolved
   * only within one parcel.
   */
  public static final Creator<es.lorroto.swissicehockey.domain.model.league.SeasonStats$$Parcelable> CREATOR = new Creator<es.lorroto.swissicehockey.domain.model.league.SeasonStats$$Parcelable>() {
    @Override
    public es.lorroto.swissicehockey.domain.model.league.SeasonStats$$Parcelable createFromParcel(Parcel parcel$$2) {
      return new es.lorroto.swissicehockey.domain.model.league.SeasonStats$$Parcelable(read(parcel$$2, new IdentityCollection()));
    }

    @Override
    public es.lorroto.swissicehockey.domain.model.league.SeasonStats$$Parcelable[] newArray(int size) {
      return new es.lorroto.swissicehockey.domain.model.league.SeasonStats$$Parcelable[size];
    }
  };

  /**
   * Reads the identity first. A known, finished identity returns the stored instance, while one
   * that is still only reserved signals a self-reference and throws ParcelerRuntimeException.
   */
  public static es.lorroto.swissicehockey.domain.model.league.SeasonStats read(Parcel parcel$$3, IdentityCollection identityMap$$1) {
    int identity$$1 = parcel$$3.readInt();
    if (identityMap$$1.containsKey(identity$$1)) {
      if (identityMap$$1.isReserved(identity$$1)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return ((es.lorroto.swissicehockey.domain.model.league.SeasonStats) identityMap$$1.get(identity$$1));
    }
    es.lorroto.swissicehockey.domain.model.league.SeasonStats seasonStats$$3;
    // The empty instance is registered before the nested reads, so the identity map holds it while
    // its scorers and infos are built. It is stored under the parcel identity only at the end.
    int reservation$$0 = identityMap$$1.reserve();
    seasonStats$$3 = new es.lorroto.swissicehockey.domain.model.league.SeasonStats();
    identityMap$$1.put(reservation$$0, seasonStats$$3);
    int count$$0 = parcel$$3.readInt();
    ArrayList<es.lorroto.swissicehockey.domain.model.league.LeagueTopScorer> arrayList$$0;
    // Any negative count gives a null list, and write only ever emits -1 for null. Otherwise the
    // ArrayList is presized to the count; a count of 3, for instance, reads three scorers in a row
    // before the region info.
    if (count$$0 < 0) {
      arrayList$$0 = null;
    } else { 
      arrayList$$0 = new ArrayList<es.lorroto.swissicehockey.domain.model.league.LeagueTopScorer>(count$$0);
      for (int i$$0 = 0; i$$0 < count$$0; i$$0++) {
        arrayList$$0.add(LeagueTopScorer$$Parcelable.read(parcel$$3, identityMap$$1));
      }
    }
    seasonStats$$3.topScorers = arrayList$$0;
    seasonStats$$3.regionInfo = RegioInfo$$Parcelable.read(parcel$$3, identityMap$$1);
    seasonStats$$3.seasonInfo = SeasonInfo$$Parcelable.read(parcel$$3, identityMap$$1);
    seasonStats$$3.phaseInfo = PhaseInfo$$Parcelable.read(parcel$$3, identityMap$$1);
    identityMap$$1.put(identity$$1, seasonStats$$3);
    return seasonStats$$3;
  }
}
