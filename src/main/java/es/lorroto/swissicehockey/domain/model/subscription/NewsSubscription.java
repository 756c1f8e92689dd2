/*
 * Describes a subscription to news notifications, with RSS and social flags plus a language,
 * serialized under the keys in its annotations. The nested Builder gathers the values and copies
 * them onto a new instance, keeping the inherited club default unless another club is supplied.
 */
package es.lorroto.swissicehockey.domain.model.subscription;

import com.google.gson.annotations.SerializedName;

public class NewsSubscription extends BaseSubscription {


	@SerializedName(value = "rss")
	private boolean receiveNews;

	@SerializedName(value = "social")
	private boolean receiveSocial;

	@SerializedName("language")
	private String newsLanguage;

	public void setReceiveNews(boolean receiveNews) {
		this.receiveNews = receiveNews;
	}

	public void setReceiveSocial(boolean receiveSocial) {
		this.receiveSocial = receiveSocial;
	}

	public void setNewsLanguage(String newsLanguage) {
		this.newsLanguage = newsLanguage;
	}

	public boolean isReceiveNews() {
		return receiveNews;
	}

	public boolean isReceiveSocial() {
		return receiveSocial;
	}

	public String getNewsLanguage() {
		return newsLanguage;
	}




	/**
	 * Unlike the favorites builder, its flags are primitives, so build always passes a definite
	 * true or false.
	 */
	public static class Builder {

		private String azureToken;
		private String club;
		private boolean receiveNews;
		private boolean receiveSocial;
		private String gcmToken;
		private String newsLanguage;

		public Builder setAzureToken(String azureToken) {
			this.azureToken = azureToken;
			return this;
		}

		public Builder setGcmToken(String gcmToken) {
			this.gcmToken = gcmToken;
			return this;
		}

		public Builder setClub(String club) {
			this.club = club;
			return this;
		}

		public Builder setReceiveNews(boolean receiveNews) {
			this.receiveNews = receiveNews;
			return this;
		}

		public Builder setReceiveSocial(boolean receiveSocial) {
			this.receiveSocial = receiveSocial;
			return this;
		}

		public Builder setNewsLanguage(String newsLanguage) {
			this.newsLanguage = newsLanguage;
			return this;
		}

		/**
		 * A null club keeps the resource default; the Azure token goes to the registration id and
		 * the GCM token to the handle.
		 */
		public NewsSubscription build() {
			NewsSubscription subscription = new NewsSubscription();

			if (club != null) {
				subscription.club = club;
			}
			subscription.setRegistrationId(azureToken);
			subscription.setHandle(gcmToken);
			subscription.setReceiveNews(receiveNews);
			subscription.setReceiveSocial(receiveSocial);
			subscription.setNewsLanguage(newsLanguage);

			return subscription;
		}
	}
}
