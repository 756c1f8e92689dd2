package es.lorroto.swissicehockey.domain.infrastructure.notifications;

import android.os.Bundle;
import android.text.TextUtils;

import es.lorroto.swissicehockey.domain.infrastructure.notifications.model.Notification;
import es.lorroto.swissicehockey.domain.infrastructure.notifications.model.NotificationType;

@SuppressWarnings({
    "unused"
})
public class NotificationHelper {
  /**
   * Builds a notification from the push data bundle.
   *
   * @throws IllegalArgumentException if the push type is missing or not an integer
   * @throws IndexOutOfBoundsException if the push type is not a known type
   */
  @SuppressWarnings("unused")
  public Notification getNotification(Bundle data)
      throws IllegalArgumentException, IndexOutOfBoundsException {

    // pushType indexes NotificationType.values() by declaration order, not by @SerializedName. For
    // example, "11" gives TEST and "9999" is out of range.
    String notificationTypeIndex = data.getString("pushType");

    // create notification
    Notification notification = new Notification();
    notification.setTitle(data.getString("title"));
    notification.setMessage(data.getString("message"));
    notification.setSchemaUrl(data.getString("schemaUrl"));

    if (TextUtils.isEmpty(notificationTypeIndex)) {
      throw new IllegalArgumentException("pushType is empty");
    }

    try {
      int index = Integer.parseInt(notificationTypeIndex);
      if (index >= NotificationType.values().length || index < 0) {
        throw new IndexOutOfBoundsException("pushType '" + notificationTypeIndex
            + "' is not valid");
      }
      notification.setNotificationType(NotificationType.values()[index]);
    } catch (NumberFormatException e) {
      // NumberFormatException extends IllegalArgumentException, so this still fits the documented
      // throws clause.
      throw new NumberFormatException("pushType '" + notificationTypeIndex + "' is not an integer");
    }
    return notification;
  }

  public String getMatchId(String schema) {
    if (schema != null && schema.contains("match")) {
      // sihf://match/3750891/2
      return schema.replaceFirst("^\\w*://match/(\\d*)(/.*)?", "$1");
    }
    return "0";
  }

  /**
   * Downsizes the timestamp to fit into an int.
   */
  public static int getNotificationId(String timestamp) throws NumberFormatException {
    // For example, 1500000000000 % 2147483647 = 1056414394. Different timestamps can give the same
    // id, and a negative input gives a negative id.
    return (int) (Long.parseLong(timestamp) % Integer.MAX_VALUE);
  }
}
