/*
 * Writes a SocialMediaCardViewModel into an Android Parcel and rebuilds it, keeping the wrapped
 * instance for getParcel. write and read share one scheme. An int key comes first, and only the
 * first time an instance is seen do its thirteen string fields follow: author, network name, eight
 * FeedItemModel fields and three BaseCardViewModel fields. A repeated instance is written as its
 * key alone, and read returns the instance already built for that key, so shared references
 * survive the round trip. Both field orders must change together, or every later value lands in
 * the wrong member.
 */
package es.lorroto.swissicehockey.presentation.news.social.view;

import android.os.Parcel;
import android.os.Parcelable;

import es.lorroto.swissicehockey.domain.model.social.SocialNetworkType;
import es.lorroto.swissicehockey.presentation.infrastructure.adapter.viewmodel.BaseCardViewModel$$PackageHelper;
import es.lorroto.swissicehockey.presentation.news.FeedItemModel$$PackageHelper;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class SocialMediaCardViewModel$$Parcelable implements Parcelable, ParcelWrapper<SocialMediaCardViewModel>
{

  private SocialMediaCardViewModel socialMediaCardViewModel$$0;

  /**
   * createFromParcel starts a fresh IdentityCollection per parcel, so keys are resolved only
   * within the parcel that wrote them.
   */
  public static final Parcelable.Creator<SocialMediaCardViewModel$$Parcelable> CREATOR = new Parcelable.Creator<SocialMediaCardViewModel$$Parcelable>()
  {


    public SocialMediaCardViewModel$$Parcelable createFromParcel(Parcel parcel$$5)
    {
      return new SocialMediaCardViewModel$$Parcelable(SocialMediaCardViewModel$$Parcelable.read(parcel$$5, new IdentityCollection()));
    }


    public SocialMediaCardViewModel$$Parcelable[] newArray(int size)
    {
      return new SocialMediaCardViewModel$$Parcelable[size];
    }

  };

  public SocialMediaCardViewModel$$Parcelable(SocialMediaCardViewModel socialMediaCardViewModel$$2)
  {
    socialMediaCardViewModel$$0 = socialMediaCardViewModel$$2;
  }

  public void writeToParcel(Parcel parcel$$6, int flags)
  {
    // Each top-level write starts its own IdentityCollection, matching the fresh one the CREATOR
    // uses on the reading side.
    write(socialMediaCardViewModel$$0, parcel$$6, flags, new IdentityCollection());
  }

  public static void write(final SocialMediaCardViewModel socialMediaCardViewModel$$1, Parcel parcel$$0, int flags, IdentityCollection identityMap$$0)
  {
    // getKey yields -1 for an instance not yet written into this parcel.
    int identity$$0 = identityMap$$0.getKey(socialMediaCardViewModel$$1);
    if ((identity$$0) != (-1))
    {
      parcel$$0.writeInt(identity$$0);
    } else
    {
      // put assigns a new key, and writing it before the fields lets read recognize a later repeat
      // of the same instance.
      parcel$$0.writeInt(identityMap$$0.put(socialMediaCardViewModel$$1));
      parcel$$0.writeString(socialMediaCardViewModel$$1.author);
      // The enum travels by constant name, with null kept as a null string. A name with no
      // matching SocialNetworkType constant makes Enum.valueOf throw on read.
      parcel$$0.writeString(socialMediaCardViewModel$$1.socialNetwork == null ? null : ((Enum) socialMediaCardViewModel$$1.socialNetwork).name());
      // Superclass fields are reached through the package helper accessors rather than directly.
      parcel$$0.writeString(FeedItemModel$$PackageHelper.accessFeedItemModel$FG$sourceUrl(socialMediaCardViewModel$$1));
      parcel$$0.writeString(FeedItemModel$$PackageHelper.accessFeedItemModel$FG$previewImageUrl(socialMediaCardViewModel$$1));
      parcel$$0.writeString(FeedItemModel$$PackageHelper.accessFeedItemModel$FG$fullImageUrl(socialMediaCardViewModel$$1));
      parcel$$0.writeString(FeedItemModel$$PackageHelper.accessFeedItemModel$FG$formattedDate(socialMediaCardViewModel$$1));
      parcel$$0.writeString(FeedItemModel$$PackageHelper.accessFeedItemModel$FG$fullText(socialMediaCardViewModel$$1));
      parcel$$0.writeString(FeedItemModel$$PackageHelper.accessFeedItemModel$FG$previewHeadline(socialMediaCardViewModel$$1));
      parcel$$0.writeString(FeedItemModel$$PackageHelper.accessFeedItemModel$FG$previewText(socialMediaCardViewModel$$1));
      parcel$$0.writeString(FeedItemModel$$PackageHelper.accessFeedItemModel$FG$fullHeadline(socialMediaCardViewModel$$1));
      parcel$$0.writeString(BaseCardViewModel$$PackageHelper.accessBaseCardViewModel$FG$footer(socialMediaCardViewModel$$1));
      parcel$$0.writeString(BaseCardViewModel$$PackageHelper.accessBaseCardViewModel$FG$subtitle(socialMediaCardViewModel$$1));
      parcel$$0.writeString(BaseCardViewModel$$PackageHelper.accessBaseCardViewModel$FG$title(socialMediaCardViewModel$$1));
    }
  }

  /**
   * Zero, because the parcel holds only ints and strings and no file descriptors.
   */
  public int describeContents()
  {
    return 0;
  }

  public SocialMediaCardViewModel getParcel()
  {
    return socialMediaCardViewModel$$0;
  }

  public static SocialMediaCardViewModel read(Parcel parcel$$3, IdentityCollection identityMap$$1)
  {
    int identity$$1 = parcel$$3.readInt();
    // A reserved key means that instance is still being built, so a reference back to it cannot be
    // resolved and reading stops with an exception.
    if (identityMap$$1.containsKey(identity$$1))
    {
      if ((identityMap$$1.isReserved(identity$$1)))
      {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      } else
      {
        return ((SocialMediaCardViewModel) identityMap$$1.get(identity$$1));
      }
    } else
    {
      // The new instance is recorded under a reserved key before any field is read. It is then
      // stored under the key from the parcel, so later repeats of that key return it.
      int key$$4 = identityMap$$1.reserve();
      // The no-arg constructor is used and fields are set afterwards, so the FeedItem
      // constructor's mapping does not run here.
      final SocialMediaCardViewModel socialMediaCardViewModel$$3 = new SocialMediaCardViewModel();
      identityMap$$1.put(key$$4, socialMediaCardViewModel$$3);
      socialMediaCardViewModel$$3.author = parcel$$3.readString();
      java.lang.String string$$1 = parcel$$3.readString();
      socialMediaCardViewModel$$3.socialNetwork = string$$1 == null ? null : (SocialNetworkType) Enum.valueOf(SocialNetworkType.class, string$$1);
      FeedItemModel$$PackageHelper.accessFeedItemModel$FS$sourceUrl(socialMediaCardViewModel$$3, parcel$$3.readString());
      FeedItemModel$$PackageHelper.accessFeedItemModel$FS$previewImageUrl(socialMediaCardViewModel$$3, parcel$$3.readString());
      FeedItemModel$$PackageHelper.accessFeedItemModel$FS$fullImageUrl(socialMediaCardViewModel$$3, parcel$$3.readString());
      FeedItemModel$$PackageHelper.accessFeedItemModel$FS$formattedDate(socialMediaCardViewModel$$3, parcel$$3.readString());
      FeedItemModel$$PackageHelper.accessFeedItemModel$FS$fullText(socialMediaCardViewModel$$3, parcel$$3.readString());
      FeedItemModel$$PackageHelper.accessFeedItemModel$FS$previewHeadline(socialMediaCardViewModel$$3, parcel$$3.readString());
      FeedItemModel$$PackageHelper.accessFeedItemModel$FS$previewText(socialMediaCardViewModel$$3, parcel$$3.readString());
      FeedItemModel$$PackageHelper.accessFeedItemModel$FS$fullHeadline(socialMediaCardViewModel$$3, parcel$$3.readString());
      BaseCardViewModel$$PackageHelper.accessBaseCardViewModel$FS$footer(socialMediaCardViewModel$$3, parcel$$3.readString());
      BaseCardViewModel$$PackageHelper.accessBaseCardViewModel$FS$subtitle(socialMediaCardViewModel$$3, parcel$$3.readString());
      BaseCardViewModel$$PackageHelper.accessBaseCardViewModel$FS$title(socialMediaCardViewModel$$3, parcel$$3.readString());
      identityMap$$1.put(identity$$1, socialMediaCardViewModel$$3);
      return socialMediaCardViewModel$$3;
    }
  }
}
