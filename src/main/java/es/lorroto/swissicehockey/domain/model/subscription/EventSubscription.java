package es.lorroto.swissicehockey.domain.model.subscription;

import com.google.gson.annotations.SerializedName;

/**
 * Subscription to the live events of one match. The match id goes out as "eventId", as in the
 * unsubscribe query string.
 */
public class EventSubscription extends BaseSubscription {

	@SerializedName("eventId")
	private String matchId;

	public void setMatchId(String matchId) {
		this.matchId = matchId;
	}
}
