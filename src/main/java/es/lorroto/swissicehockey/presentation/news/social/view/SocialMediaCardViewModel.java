/*
 * Card model for a social media post: it adds the author and the network type to what
 * FeedItemModel carries, and is marked @Parcel for parcel transport.
 */
package es.lorroto.swissicehockey.presentation.news.social.view;

import es.lorroto.swissicehockey.domain.model.social.FeedItem;
import es.lorroto.swissicehockey.domain.model.social.SocialNetworkType;
import es.lorroto.swissicehockey.presentation.news.FeedItemModel;

import org.parceler.Parcel;

@Parcel
public class SocialMediaCardViewModel extends FeedItemModel {
	protected String author;

	protected SocialNetworkType socialNetwork;


	/**
	 * Used when rebuilding from a parcel, where the fields are filled in afterwards.
	 */
	public SocialMediaCardViewModel() {
	}

	/**
	 * author comes from the item's source provider, and the network is parsed from its source
	 * type.
	 */
	public SocialMediaCardViewModel(FeedItem feedItem) {
		super(feedItem);
		this.author = feedItem.getSourceProvider();
		this.socialNetwork = SocialNetworkType.parseSocialNetwork(feedItem.getSourceType());
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public SocialNetworkType getSocialNetwork() {
		return socialNetwork;
	}

	public void setSocialNetwork(SocialNetworkType socialNetwork) {
		this.socialNetwork = socialNetwork;
	}

}
