/*
 * Wraps a VideoInfo so Android can pass it in a Parcel. write puts an int key followed by five
 * strings, and read consumes them in the same order into a new VideoInfo. An IdentityCollection
 * shared per pass makes an object written twice come back as one instance.
 */
package es.lorroto.swissicehockey.domain.model.social;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class VideoInfo$$Parcelable
    implements Parcelable, ParcelWrapper<es.lorroto.swissicehockey.domain.model.social.VideoInfo>
{

  private es.lorroto.swissicehockey.domain.model.social.VideoInfo videoInfo;

  public VideoInfo$$Parcelable(es.lorroto.swissicehockey.domain.model.social.VideoInfo info) {
    videoInfo = info;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    // A new collection per call means repeats are recognised only within this one write.
    VideoInfo$$Parcelable.write(videoInfo, parcel, flags, new IdentityCollection());
  }

  public static void write(es.lorroto.swissicehockey.domain.model.social.VideoInfo info, Parcel parcel, int flags, IdentityCollection identityCollection) {
    int identity = identityCollection.getKey(info);
    // A repeat writes only the earlier key, and read resolves that key to the object it built the
    // first time.
    if (identity != -1) {
      parcel.writeInt(identity);
      return;
    }
    parcel.writeInt(identityCollection.put(info));
    // The field order here is previewImageUrl, hdUrl, mobileUrl, title, sdUrl, not the declaration
    // order in VideoInfo. read must follow it exactly.
    parcel.writeString(info.previewImageUrl);
    parcel.writeString(info.hdUrl);
    parcel.writeString(info.mobileUrl);
    parcel.writeString(info.title);
    parcel.writeString(info.sdUrl);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public es.lorroto.swissicehockey.domain.model.social.VideoInfo getParcel() {
    return videoInfo;
  }

  public static es.lorroto.swissicehockey.domain.model.social.VideoInfo read(Parcel parcel, IdentityCollection identityCollection) {
    int identity = parcel.readInt();
    if (identityCollection.containsKey(identity)) {
      // A key that is still reserved means the object is needed before it is finished, so reading
      // throws rather than returning a partial VideoInfo.
      if (identityCollection.isReserved(identity)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (es.lorroto.swissicehockey.domain.model.social.VideoInfo) identityCollection.get(identity);
    }
    int key = identityCollection.reserve();
    es.lorroto.swissicehockey.domain.model.social.VideoInfo info = new es.lorroto.swissicehockey.domain.model.social.VideoInfo();

    identityCollection.put(key, info);
    // Parcel strings carry no field names, so swapping the last two reads would put the SD link
    // into title.
    info.previewImageUrl = parcel.readString();
    info.hdUrl = parcel.readString();
    info.mobileUrl = parcel.readString();
    info.title = parcel.readString();
    info.sdUrl = parcel.readString();
    // Records the finished object under the key from the parcel so later back-references resolve
    // to it.
    identityCollection.put(identity, info);
    return info;
  }

  public static final Parcelable.Creator<es.lorroto.swissicehockey.domain.model.social.VideoInfo$$Parcelable> CREATOR = new Parcelable.Creator<es.lorroto.swissicehockey.domain.model.social.VideoInfo$$Parcelable>() {
    @Override
    public es.lorroto.swissicehockey.domain.model.social.VideoInfo$$Parcelable createFromParcel(
        Parcel parcel) {
      // Android rebuilds the wrapper through the static CREATOR, and getParcel then yields the
      // VideoInfo.
      return new es.lorroto.swissicehockey.domain.model.social.VideoInfo$$Parcelable(
          read(parcel, new IdentityCollection()));
    }

    @Override
    public es.lorroto.swissicehockey.domain.model.social.VideoInfo$$Parcelable[] newArray(
        int size) {
      return new es.lorroto.swissicehockey.domain.model.social.VideoInfo$$Parcelable[size];
    }
  };
}
