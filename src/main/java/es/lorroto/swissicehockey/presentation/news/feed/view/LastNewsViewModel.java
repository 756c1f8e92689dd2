/*
 * Card model for one news item, built from a domain FeedItem by the FeedItemModel constructor and
 * made parcelable through Parceler.
 */
package es.lorroto.swissicehockey.presentation.news.feed.view;

import es.lorroto.swissicehockey.domain.model.social.FeedItem;
import es.lorroto.swissicehockey.presentation.news.FeedItemModel;

import org.parceler.Parcel;

@Parcel
public class LastNewsViewModel extends FeedItemModel {
    public LastNewsViewModel() {}

    public LastNewsViewModel(FeedItem feedItem) {
        super(feedItem);
    }
}
