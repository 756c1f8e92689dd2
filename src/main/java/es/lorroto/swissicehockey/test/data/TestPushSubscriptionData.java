package es.lorroto.swissicehockey.test.data;

import com.google.gson.annotations.SerializedName;

import es.lorroto.swissicehockey.domain.model.subscription.BaseSubscription;

/**
 * Body of a test push request. The push comes back with the same title and message; the message
 * carries the test id.
 */
public class TestPushSubscriptionData extends BaseSubscription {

	@SerializedName("title")
	private String title;

	@SerializedName("message")
	private String message;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
