/*
 * Writes a Team into an Android Parcel and rebuilds it, field by field in one fixed order. An
 * identity map gives each instance a key, so a team met again in the same parcel is written as its
 * key alone and read back as the same object. Nullable fields are preceded by a -1 marker for null
 * or 1 for present.
 */
package es.lorroto.swissicehockey.domain.model.team;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Team$$Parcelable implements Parcelable, ParcelWrapper<Team> {
	private Team team;


	public Team$$Parcelable(Team input) {
		this.team = input;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		write(team, dest, flags, new IdentityCollection());
	}

	/**
	 * Read must consume values in exactly this order; adding, removing or reordering a write here
	 * without changing read corrupts every later field.
	 */
	public static void write(final Team team, Parcel dest, int flags, IdentityCollection identityMap) {
		int key = identityMap.getKey(team);
		if (key != -1) {
			dest.writeInt(key);
		} else {
			key = identityMap.put(team);
			dest.writeInt(key);
			dest.writeString(team.leagueName);
			dest.writeString(team.teamUrl);
			// For example, infoDB false writes 1 then 0, and null writes only -1, with no value
			// following.
			if (team.infoDB == null) {
				dest.writeInt(-1);
			} else {
				dest.writeInt(1);
				dest.writeInt(team.infoDB ? 1 : 0);
			}
			dest.writeString(team.name);
			if (team.id == null) {
				dest.writeInt(-1);
			} else {
				dest.writeInt(1);
				dest.writeInt(team.id);
			}
			dest.writeString(team.logoUrl);
			dest.writeInt(team.isFavorite ? 1 : 0);
		}
	}

	public static final Parcelable.Creator<Team$$Parcelable> CREATOR = new Parcelable.Creator<Team$$Parcelable>() {
		@Override
		public Team$$Parcelable createFromParcel(Parcel in) {
			return new Team$$Parcelable(read(in, new IdentityCollection()));
		}

		@Override
		public Team$$Parcelable[] newArray(int size) {
			return new Team$$Parcelable[size];
		}
	};

	@Override
	public Team getParcel() {
		return team;
	}

	/**
	 * Reserves a key and registers the new Team before reading its fields, so a reserved key met
	 * again signals a loop and throws. A repeated key that is not reserved returns the instance
	 * already rebuilt.
	 */
	public static Team read(Parcel in, IdentityCollection identityCollection) {
		final int id = in.readInt();
		if (identityCollection.containsKey(id)) {
			if(identityCollection.isReserved(id)){
				throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
			}
			return (Team) identityCollection.get(id);
		} else {
			int reservedId = identityCollection.reserve();
			final Team team = new Team();
			identityCollection.put(reservedId, team);
			team.leagueName = in.readString();
			team.teamUrl = in.readString();
			if (in.readInt() < 0) {
				team.infoDB = null;
			} else {
				team.infoDB = in.readInt() == 1;
			}
			team.name = in.readString();
			if (in.readInt() >= 0) {
				team.id = in.readInt();
			} else {
				team.id = null;
			}
			team.logoUrl = in.readString();
			team.isFavorite = in.readInt() == 1;
			identityCollection.put(id, team);
			return team;
		}
	}
}
