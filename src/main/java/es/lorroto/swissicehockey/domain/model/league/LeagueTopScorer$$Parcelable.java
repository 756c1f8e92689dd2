/*
 * Lets a LeagueTopScorer travel through an Android Parcel using Parceler's identity scheme. write
 * first emits an identity int. Only for an instance not yet seen in the current IdentityCollection
 * does it then emit the player and the team. read consumes the same sequence and rebuilds the
 * object, returning the instance already built when an identity repeats. The two methods must stay
 * in step field by field. Android uses CREATOR to rebuild the wrapper and writeToParcel to write
 * it.
 */
package es.lorroto.swissicehockey.domain.model.league;

import android.os.Parcel;
import android.os.Parcelable;

import es.lorroto.swissicehockey.domain.model.player.Player$$Parcelable;
import es.lorroto.swissicehockey.domain.model.team.Team$$Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class LeagueTopScorer$$Parcelable
    implements Parcelable, ParcelWrapper<es.lorroto.swissicehockey.domain.model.league.LeagueTopScorer> {

  private es.lorroto.swissicehockey.domain.model.league.LeagueTopScorer leagueTopScorer$$0;

  public LeagueTopScorer$$Parcelable(
      es.lorroto.swissicehockey.domain.model.league.LeagueTopScorer leagueTopScorer$$2) {
    leagueTopScorer$$0 = leagueTopScorer$$2;
  }

  @Override
  public void writeToParcel(Parcel parcel$$0, int flags) {
    // A fresh IdentityCollection is created for each top-level write, so shared instances are
    // detected only within this one parcel.
    write(leagueTopScorer$$0, parcel$$0, flags, new IdentityCollection());
  }

  public static void write(
      es.lorroto.swissicehockey.domain.model.league.LeagueTopScorer leagueTopScorer$$1,
      Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
    // getKey returns -1 for an instance not yet written. A repeated instance writes only its
    // identity, so a scorer that appears twice costs a single int the second time.
    int identity$$0 = identityMap$$0.getKey(leagueTopScorer$$1);
    if (identity$$0 != -1) {
      parcel$$1.writeInt(identity$$0);
    } else {
      // put registers the instance and returns its new identity, which is written before the
      // fields. Player then team is the order that read expects.
      parcel$$1.writeInt(identityMap$$0.put(leagueTopScorer$$1));
      Player$$Parcelable.write(leagueTopScorer$$1.playerInfo, parcel$$1, flags$$0, identityMap$$0);
      Team$$Parcelable.write(leagueTopScorer$$1.teamInfo, parcel$$1, flags$$0, identityMap$$0);
    }
  }

  @Override
  public int describeContents() {
    // 0 declares no special contents such as file descriptors.
    return 0;
  }

  @Override
  public es.lorroto.swissicehockey.domain.model.league.LeagueTopScorer getParcel() {
    return leagueTopScorer$$0;
  }

  /**
   * Android calls createFromParcel to rebuild the wrapper, and each call starts its own
   * IdentityCollection.
   */
  public static final Creator<es.lorroto.swissicehockey.domain.model.league.LeagueTopScorer$$Parcelable> CREATOR
      = new Creator<es.lorroto.swissicehockey.domain.model.league.LeagueTopScorer$$Parcelable>() {
          @Override
          public es.lorroto.swissicehockey.domain.model.league.LeagueTopScorer$$Parcelable createFromParcel(
              Parcel parcel$$2) {
            return new es.lorroto.swissicehockey.domain.model.league.LeagueTopScorer$$Parcelable(
                read(parcel$$2, new IdentityCollection()));
          }

          @Override
          public es.lorroto.swissicehockey.domain.model.league.LeagueTopScorer$$Parcelable[] newArray(
              int size) {
            return new es.lorroto.swissicehockey.domain.model.league.LeagueTopScorer$$Parcelable[size];
          }
      };

  /**
   * Consumes what write produced: the identity first, then player and team when the identity is
   * new.
   */
  public static es.lorroto.swissicehockey.domain.model.league.LeagueTopScorer read(
      Parcel parcel$$3, IdentityCollection identityMap$$1) {
    int identity$$1 = parcel$$3.readInt();
    if (identityMap$$1.containsKey(identity$$1)) {
      // A known identity that is still only reserved means the object refers back to itself before
      // it is finished, which this path cannot resolve.
      if (identityMap$$1.isReserved(identity$$1)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return ((es.lorroto.swissicehockey.domain.model.league.LeagueTopScorer) identityMap$$1.get(identity$$1));
    }
    es.lorroto.swissicehockey.domain.model.league.LeagueTopScorer leagueTopScorer$$3;
    // The new instance is registered under a reserved slot before its nested fields are read. It
    // is stored under the parcel's identity only after both fields are set.
    int reservation$$0 = identityMap$$1.reserve();
    leagueTopScorer$$3 = new es.lorroto.swissicehockey.domain.model.league.LeagueTopScorer();
    identityMap$$1.put(reservation$$0, leagueTopScorer$$3);
    leagueTopScorer$$3.playerInfo = Player$$Parcelable.read(parcel$$3, identityMap$$1);
    leagueTopScorer$$3.teamInfo = Team$$Parcelable.read(parcel$$3, identityMap$$1);
    identityMap$$1.put(identity$$1, leagueTopScorer$$3);
    return leagueTopScorer$$3;
  }
}
