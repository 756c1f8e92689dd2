/*
 * Lets a ScorerModel travel in an Android Parcel through the Parceler runtime. write stores, in
 * fixed order, an identity key, the SeasonStats, a null marker with the league id, and then the
 * footer, subtitle and title strings read from the base view model through package helper
 * accessors. read consumes the same values in the same order, so the two methods must change
 * together. An IdentityCollection records every instance handled, so a model met again inside one
 * parcel is written as its key alone and read back as the same object.
 */
package es.lorroto.swissicehockey.presentation.league.scorer.view;

import android.os.Parcel;
import android.os.Parcelable;

import es.lorroto.swissicehockey.domain.model.league.SeasonStats$$Parcelable;
import es.lorroto.swissicehockey.presentation.infrastructure.adapter.viewmodel.BaseCardViewModel$$PackageHelper;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ScorerModel$$Parcelable
    implements Parcelable, ParcelWrapper<es.lorroto.swissicehockey.presentation.league.scorer.view.ScorerModel>
{

    /**
     * The wrapped model. It is set by the constructor and returned by getParcel.
     */
    private es.lorroto.swissicehockey.presentation.league.scorer.view.ScorerModel scorerModel;
    /**
     * Each createFromParcel call starts a new IdentityCollection, so instances are shared only
     * within a single parcel.
     */
    public final static Parcelable.Creator<es.lorroto.swissicehockey.presentation.league.scorer.view.ScorerModel$$Parcelable> CREATOR = new Creator<es.lorroto.swissicehockey.presentation.league.scorer.view.ScorerModel$$Parcelable>() {


        @Override
        public es.lorroto.swissicehockey.presentation.league.scorer.view.ScorerModel$$Parcelable createFromParcel(android.os.Parcel parcel) {
            return new es.lorroto.swissicehockey.presentation.league.scorer.view.ScorerModel$$Parcelable(es.lorroto.swissicehockey.presentation.league.scorer.view.ScorerModel$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public es.lorroto.swissicehockey.presentation.league.scorer.view.ScorerModel$$Parcelable[] newArray(int size) {
            return new es.lorroto.swissicehockey.presentation.league.scorer.view.ScorerModel$$Parcelable[size] ;
        }

    }
    ;

    public ScorerModel$$Parcelable(es.lorroto.swissicehockey.presentation.league.scorer.view.ScorerModel model) {
        scorerModel = model;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel, int flags) {
        es.lorroto.swissicehockey.presentation.league.scorer.view.ScorerModel$$Parcelable.write(scorerModel, parcel, flags, new IdentityCollection());
    }

    public static void write(es.lorroto.swissicehockey.presentation.league.scorer.view.ScorerModel model, android.os.Parcel parcel, int flags, IdentityCollection identity) {
        // getKey gives -1 for a model not yet written. Otherwise only its key is written and none
        // of its fields.
        int identityKey = identity .getKey(model);
        if (identityKey != -1) {
            parcel .writeInt(identityKey);
        } else {
            // A new key is registered and written ahead of the fields, which is the int read first
            // on the reading side.
            parcel .writeInt(identity .put(model));
            // The nested stats use the same identity collection, so objects they share with this
            // model are also written once.
            es.lorroto.swissicehockey.domain.model.league.SeasonStats$$Parcelable.write(model .seasonStats, parcel, flags, identity);
            // Null marker: a null league id writes just -1, and 42 writes 1 followed by 42.
            if (model .mLeagueId == null) {
                parcel .writeInt(-1);
            } else {
                parcel .writeInt(1);
                parcel .writeInt(((int) model .mLeagueId));
            }
            // The strings are written in the order footer, subtitle, title. The setters in read
            // must keep that order.
            parcel .writeString(es.lorroto.swissicehockey.presentation.infrastructure.adapter.viewmodel.BaseCardViewModel$$PackageHelper.accessBaseCardViewModel$FG$footer(model));
            parcel .writeString(es.lorroto.swissicehockey.presentation.infrastructure.adapter.viewmodel.BaseCardViewModel$$PackageHelper.accessBaseCardViewModel$FG$subtitle(model));
            parcel .writeString(es.lorroto.swissicehockey.presentation.infrastructure.adapter.viewmodel.BaseCardViewModel$$PackageHelper.accessBaseCardViewModel$FG$title(model));
        }
    }

    @Override
    public int describeContents() {
        // Zero: no special contents such as file descriptors.
        return  0;
    }

    @Override
    public es.lorroto.swissicehockey.presentation.league.scorer.view.ScorerModel getParcel() {
        return scorerModel;
    }

    public static es.lorroto.swissicehockey.presentation.league.scorer.view.ScorerModel read(android.os.Parcel parcel, IdentityCollection identity) {
        // This is the identity key written first by write.
        int identityKey = parcel .readInt();
        if (identity .containsKey(identityKey)) {
            // A reserved key belongs to an instance still being built. Reaching it again from
            // inside its own fields is an instance loop and stops the read.
            if (identity .isReserved(identityKey)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((es.lorroto.swissicehockey.presentation.league.scorer.view.ScorerModel) identity .get(identityKey));
        } else {
            // The empty model is registered under a reserved key before its fields are read.
            int reservedKey = identity .reserve();
            es.lorroto.swissicehockey.presentation.league.scorer.view.ScorerModel model = new es.lorroto.swissicehockey.presentation.league.scorer.view.ScorerModel();
            identity .put(reservedKey, model);
            model .seasonStats = es.lorroto.swissicehockey.domain.model.league.SeasonStats$$Parcelable.read(parcel, identity);
            java.lang.Integer  leagueId;
            // A negative marker means the league id was written as null. Otherwise the next int is
            // the value.
            if (parcel .readInt() < 0) {
                leagueId = null;
            } else {
                leagueId = parcel .readInt();
            }
            model .mLeagueId = leagueId;
            es.lorroto.swissicehockey.presentation.infrastructure.adapter.viewmodel.BaseCardViewModel$$PackageHelper.accessBaseCardViewModel$FS$footer(model, parcel .readString());
            es.lorroto.swissicehockey.presentation.infrastructure.adapter.viewmodel.BaseCardViewModel$$PackageHelper.accessBaseCardViewModel$FS$subtitle(model, parcel .readString());
            es.lorroto.swissicehockey.presentation.infrastructure.adapter.viewmodel.BaseCardViewModel$$PackageHelper.accessBaseCardViewModel$FS$title(model, parcel .readString());
            // Stores the finished model under the key taken from the parcel, so later entries with
            // that key return this same instance.
            identity .put(identityKey, model);
            return model;
        }
    }

}
