package es.lorroto.swissicehockey.presentation.news.feed.view;

import es.lorroto.swissicehockey.domain.model.social.FeedItem;
import es.lorroto.swissicehockey.presentation.news.FeedItemModel;

import org.parceler.Parcel;

/**
 * Model for a Feed Card. Contains all the data to be shown in it.
 * <p/>
 * It MUST be annotate with @Parcel<br>
 * IT SHOULD contain a default empty Constructor<br>
 * IT CAN contain other constructors so long they are not Parcel Constructors<br>
 * IF the constructors taking data to fill lists, or hashmaps MUST be parcelables as well<br>
 * ANY getter and setters are only for convenience
 */
@Deprecated
@Parcel
public class NewsCardViewModel extends FeedItemModel {

    /**
     * Parceler needs this no-argument constructor: the wrapper's read() creates the instance with
     * it and then fills every field from the parcel.
     */
    public NewsCardViewModel() {
    }

    public NewsCardViewModel(FeedItem feedItem) {
        super(feedItem);
    }

}
