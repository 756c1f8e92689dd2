/*
 * Describes a subscription to goal and result notifications for chosen teams and leagues. Callers
 * assemble it through the nested Builder, which copies the id lists and applies a club override
 * before filling the inherited token fields. The Gson annotations give the JSON keys used when the
 * object is serialized.
 */
package es.lorroto.swissicehockey.domain.model.subscription;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class FavoritesSubscription extends BaseSubscription {


	/* Teams */

	@SerializedName("teams")
	private Collection<String> teamIdList;

	@SerializedName("leagues")
	private Collection<String> leagueIdList;

	@SerializedName("goals")
	private Boolean receiveGoals;

	@SerializedName("results")
	private Boolean receiveResults;

	public Collection<String> getLeagueIdList() {
		return leagueIdList;
	}

	public void setLeagueIdList(Collection<String> leagueIdList) {
		this.leagueIdList = leagueIdList;
	}

	public Collection<String> getTeamIdList() {
		return teamIdList;
	}

	public void setTeamIdList(Collection<String> teamIdList) {
		this.teamIdList = teamIdList;
	}

	/**
	 * A goals flag that was never set stays null and reads as false here, while the serialized
	 * field stays absent.
	 */
	public boolean isReceiveGoals() {
		return Boolean.TRUE.equals(receiveGoals);
	}

	public void setReceiveGoals(Boolean receiveGoals) {
		this.receiveGoals = receiveGoals;
	}

	public boolean isReceiveResults() {
		return Boolean.TRUE.equals(receiveResults);
	}

	public void setReceiveResults(Boolean receiveResults) {
		this.receiveResults = receiveResults;
	}


	/**
	 * Collects values in any order; the token, club and list fields stay null unless set, so build
	 * passes nulls through.
	 */
	public static class Builder {
		private String azureToken;
		private String club;

		private List<String> favoriteLeagueIdList;
		private List<String> favoriteTeamIdList;

		private String gcmToken;

		private Boolean receiveGoals;
		private Boolean receiveResults;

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

		/**
		 * Takes a defensive copy so later changes to the caller's list do not alter the
		 * subscription; a null argument throws from the ArrayList constructor.
		 */
		public Builder setFavoriteTeamIdList(List<String> favoriteTeamIds) {
			this.favoriteTeamIdList = new ArrayList<>(favoriteTeamIds);
			return this;
		}

		public Builder setFavoriteLeagueIdList(List<String> favoriteLeagueIds) {
			this.favoriteLeagueIdList = new ArrayList<>(favoriteLeagueIds);
			return this;
		}

		public Builder setReceiveGoals(boolean receiveGoals) {
			this.receiveGoals = receiveGoals;
			return this;
		}

		public Builder setReceiveResults(boolean receiveResults) {
			this.receiveResults = receiveResults;
			return this;
		}

		/**
		 * Creates a fresh subscription on each call, so one builder can produce several
		 * independent instances that share the same lists. The club keeps its resource default
		 * when no club was given, and the Azure token becomes the registration id while the GCM
		 * token becomes the handle.
		 */
		public FavoritesSubscription build() {
			FavoritesSubscription favoritesSubscription = new FavoritesSubscription();

			if(club != null){
				favoritesSubscription.club = club;
			}
			favoritesSubscription.setRegistrationId(azureToken);
			favoritesSubscription.setHandle(gcmToken);
			favoritesSubscription.setTeamIdList(favoriteTeamIdList);
			favoritesSubscription.setLeagueIdList(favoriteLeagueIdList);
			favoritesSubscription.setReceiveGoals(receiveGoals);
			favoritesSubscription.setReceiveResults(receiveResults);

			return favoritesSubscription;
		}
	}
}
