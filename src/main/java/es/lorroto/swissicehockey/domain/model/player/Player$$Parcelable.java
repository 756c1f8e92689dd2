/*
 * Copies a Player into an Android Parcel and back. write() and read() walk the fields in one fixed
 * order. They pass the team to Team$$Parcelable and each stat to Stats$$Parcelable with the same
 * IdentityCollection, so an instance reached twice is written once and restored as one shared
 * object. writeToParcel and CREATOR each start a fresh collection, which makes the wrapper the
 * entry point and the static methods the nested path.
 */
package es.lorroto.swissicehockey.domain.model.player;

import android.os.Parcel;
import android.os.Parcelable;

import es.lorroto.swissicehockey.domain.model.team.Team$$Parcelable;

import java.util.ArrayList;
import java.util.Date;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcelable wrapper for Player. Each instance is written as an identity int, followed by its
 * fields only the first time it is seen in the parcel.
 */
public class Player$$Parcelable
    implements Parcelable, ParcelWrapper<es.lorroto.swissicehockey.domain.model.player.Player> {

  /**
   * The wrapped Player; writeToParcel serialises it and getParcel hands it back unchanged.
   */
  private es.lorroto.swissicehockey.domain.model.player.Player player$$0;

  public Player$$Parcelable(
      es.lorroto.swissicehockey.domain.model.player.Player player$$2) {
    player$$0 = player$$2;
  }

  @Override
  public void writeToParcel(Parcel parcel$$0, int flags) {
    // A fresh IdentityCollection per top-level write, matched by the fresh one in
    // createFromParcel, so identities count from the start of this parcel.
    write(player$$0, parcel$$0, flags, new IdentityCollection());
  }

  /**
   * Static and given the caller's identity map, so a Player nested inside another parcelled object
   * shares that object's numbering.
   */
  public static void write(
      es.lorroto.swissicehockey.domain.model.player.Player player$$1,
      Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
    // getKey gives -1 for an instance not yet written to this parcel.
    int identity$$0 = identityMap$$0.getKey(player$$1);
    if (identity$$0 != -1) {
      // Seen before: only the identity goes out, and read() returns the object it already built
      // for it.
      parcel$$1.writeInt(identity$$0);
    } else {
      // put registers the instance and returns its new identity, which is written ahead of the
      // fields.
      parcel$$1.writeInt(identityMap$$0.put(player$$1));
      // Field order must match read(). A nullable number is written as -1 for null, otherwise as
      // 1 followed by the value.
      if (player$$1.id == null) {
        parcel$$1.writeInt(-1);
      } else {
        parcel$$1.writeInt(1);
        parcel$$1.writeInt(player$$1.id);
      }
      parcel$$1.writeString(player$$1.name);
      parcel$$1.writeString(player$$1.number);
      parcel$$1.writeString(player$$1.profilePicUrl);
      // Booleans go out as 1 or 0; read() takes only 1 as true.
      parcel$$1.writeInt((player$$1.infoDB ? 1 : 0));
      // The team uses the same identity map, so one Team object shared by several players is
      // written once.
      Team$$Parcelable.write(player$$1.teamInfo, parcel$$1, flags$$0, identityMap$$0);
      // A null list is written as count -1 so read() restores null rather than an empty list.
      if (player$$1.statsList == null) {
        parcel$$1.writeInt(-1);
      } else {
        parcel$$1.writeInt(player$$1.statsList.size());
        for (es.lorroto.swissicehockey.domain.model.player.Stats player$Stats$$1 : player$$1.statsList) {
          Stats$$Parcelable.write(player$Stats$$1, parcel$$1, flags$$0, identityMap$$0);
        }
      }
      // The Date travels through Java serialization and is cast back in read().
      parcel$$1.writeSerializable(player$$1.birthDate);
      parcel$$1.writeString(player$$1.position);
      parcel$$1.writeString(player$$1.nationality);
      // height and weight use the same scheme as id: -1 for null, otherwise 1 followed by the
      // value.
      if (player$$1.height == null) {
        parcel$$1.writeInt(-1);
      } else {
        parcel$$1.writeInt(1);
        parcel$$1.writeInt(player$$1.height);
      }
      if (player$$1.weight == null) {
        parcel$$1.writeInt(-1);
      } else {
        parcel$$1.writeInt(1);
        parcel$$1.writeInt(player$$1.weight);
      }
      parcel$$1.writeString(player$$1.externalInfoUrl);
      parcel$$1.writeString(player$$1.socialFacebook);
      parcel$$1.writeString(player$$1.socialInstagram);
      parcel$$1.writeString(player$$1.socialTwitter);
      parcel$$1.writeString(player$$1.socialYoutube);
    }
  }

  @Override
  public int describeContents() {
    // 0: the parcel carries no file descriptors.
    return 0;
  }

  @Override
  public es.lorroto.swissicehockey.domain.model.player.Player getParcel() {
    return player$$0;
  }

  /**
   * Android looks up this static CREATOR to rebuild the wrapper; it reads the Player and wraps it.
   */
  public static final Creator<es.lorroto.swissicehockey.domain.model.player.Player$$Parcelable> CREATOR
      = new Creator<es.lorroto.swissicehockey.domain.model.player.Player$$Parcelable>() {
          @Override
          public es.lorroto.swissicehockey.domain.model.player.Player$$Parcelable createFromParcel(
              Parcel parcel$$2) {
            return new es.lorroto.swissicehockey.domain.model.player.Player$$Parcelable(
                read(parcel$$2, new IdentityCollection()));
          }

          @Override
          public es.lorroto.swissicehockey.domain.model.player.Player$$Parcelable[] newArray(
              int size) {
            return new es.lorroto.swissicehockey.domain.model.player.Player$$Parcelable[size];
          }
      };

  public static es.lorroto.swissicehockey.domain.model.player.Player read(
      Parcel parcel$$3, IdentityCollection identityMap$$1) {
    int identity$$1 = parcel$$3.readInt();
    // A known identity means a repeat reference. If its slot is only reserved, the Player is still
    // being built, so reaching it again is a loop and reading stops.
    if (identityMap$$1.containsKey(identity$$1)) {
      if (identityMap$$1.isReserved(identity$$1)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return ((es.lorroto.swissicehockey.domain.model.player.Player) identityMap$$1.get(identity$$1));
    }
    es.lorroto.swissicehockey.domain.model.player.Player player$$3;
    // The empty Player sits in a reserved slot before its fields are read, so nested reads find it
    // under this reservation.
    int reservation$$0 = identityMap$$1.reserve();
    player$$3 = new es.lorroto.swissicehockey.domain.model.player.Player();
    identityMap$$1.put(reservation$$0, player$$3);
    if (parcel$$3.readInt() < 0) {
      player$$3.id = null;
    } else {
      player$$3.id = parcel$$3.readInt();
    }
    player$$3.name = parcel$$3.readString();
    player$$3.number = parcel$$3.readString();
    player$$3.profilePicUrl = parcel$$3.readString();
    player$$3.infoDB = (parcel$$3.readInt() == 1);
    player$$3.teamInfo = Team$$Parcelable.read(parcel$$3, identityMap$$1);
    int count$$0 = parcel$$3.readInt();
    ArrayList<es.lorroto.swissicehockey.domain.model.player.Stats> arrayList$$0;
    // Any negative count restores null; -1 is the value write() uses.
    if (count$$0 < 0) {
      arrayList$$0 = null;
    } else {
      // Sized to the count, then filled by reading that many stats in order.
      arrayList$$0 = new ArrayList<es.lorroto.swissicehockey.domain.model.player.Stats>(count$$0);
      for (int i$$0 = 0; i$$0 < count$$0; i$$0++) {
        arrayList$$0.add(Stats$$Parcelable.read(parcel$$3, identityMap$$1));
      }
    }
    player$$3.statsList = arrayList$$0;
    player$$3.birthDate = ((Date) parcel$$3.readSerializable());
    player$$3.position = parcel$$3.readString();
    player$$3.nationality = parcel$$3.readString();
    if (parcel$$3.readInt() < 0) {
      player$$3.height = null;
    } else {
      player$$3.height = parcel$$3.readInt();
    }
    if (parcel$$3.readInt() < 0) {
      player$$3.weight = null;
    } else {
      player$$3.weight = parcel$$3.readInt();
    }
    player$$3.externalInfoUrl = parcel$$3.readString();
    player$$3.socialFacebook = parcel$$3.readString();
    player$$3.socialInstagram = parcel$$3.readString();
    player$$3.socialTwitter = parcel$$3.readString();
    player$$3.socialYoutube = parcel$$3.readString();
    // Stored under the identity read from the parcel, so later references to it resolve to this
    // object.
    identityMap$$1.put(identity$$1, player$$3);
    return player$$3;
  }
}
