/*
 * Lists the kinds of push notification. Gson reads and writes each constant by its SerializedName
 * number, for example NEWS as "7", while NotificationPreferences keys its toggles by the constant
 * name.
 */
package es.lorroto.swissicehockey.domain.infrastructure.notifications.model;

import com.google.gson.annotations.SerializedName;

/**
 * Type of notification, serialized by its number.
 */
public enum NotificationType {
  @SerializedName("0") UNKNOWN,
  @SerializedName("1") FAVORITE_TEAMS_GOALS,
  @SerializedName("2") FAVORITE_TEAMS_RESULTS,
  @SerializedName("3") NLA_GOALS,
  @SerializedName("4") NLB_GOALS,
  @SerializedName("5") CUP_GOALS,
  @SerializedName("6") FAVORITE_REGIO_LEAGUE_GOALS,
  @SerializedName("7") NEWS,
  @SerializedName("8") SOCIAL,
  @SerializedName("9") CURRENT_MATCH_EVENT_UPDATES,
  @SerializedName("10") MATCH_STATUS_CHANGE,
  @SerializedName("9999") TEST
}
