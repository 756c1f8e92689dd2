/*
 * Holds the JSON reply of the subscription endpoints as Gson reads it: registration id, handle and
 * related fields, plus a nested SubscriptionData with league, team and preference lists. Numbers
 * are boxed, so a missing expirationTime or platform stays null rather than zero; there are only
 * getters, so values come from deserialization alone.
 */
package es.lorroto.swissicehockey.test.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SubscriptionResponse {

	@SerializedName(value = "club") private String club;
	@SerializedName(value = "expirationTime") private Long expirationTime;
	@SerializedName(value = "handle") private String handle;
	@SerializedName(value = "platform") private Integer platform;
	@SerializedName(value = "registrationId") private String registrationId;
	@SerializedName(value = "subscriptions") private SubscriptionData subscriptions;

	public String getClub() {
		return club;
	}

	public Long getExpirationTime() {
		return expirationTime;
	}

	public String getHandle() {
		return handle;
	}

	public Integer getPlatform() {
		return platform;
	}

	public String getRegistrationId() {
		return registrationId;
	}

	public SubscriptionData getSubscriptions() {
		return subscriptions;
	}

	public static class SubscriptionData {

		@SerializedName(value = "leagues") private List<String> leagues;
		@SerializedName(value = "preferences") private List<String> preferences;
		@SerializedName(value = "teams") private List<String> teams;

		public List<String> getLeagues() {
			return leagues;
		}

		public List<String> getPreferences() {
			return preferences;
		}

		public List<String> getTeams() {
			return teams;
		}

	}
}
