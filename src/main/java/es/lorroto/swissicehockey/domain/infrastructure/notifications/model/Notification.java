/*
 * Holds one received push as plain fields: the title, message and schemaUrl texts, plus a type and
 * a data payload, each read back exactly as it was set.
 */
package es.lorroto.swissicehockey.domain.infrastructure.notifications.model;

/**
 * A received push, built from the data keys "title", "message", "schemaUrl" and "pushType".
 */
public class Notification {

  private String title;
  private String message;
  private String schemaUrl;
  /**
   * Nothing here ties the payload's subclass to this type, and both stay null until they are set.
   */
  private NotificationType notificationType;
  private NotificationData notificationData;

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public String getSchemaUrl() {
    return schemaUrl;
  }

  public void setSchemaUrl(String schemaUrl) {
    this.schemaUrl = schemaUrl;
  }

  public NotificationType getNotificationType() {
    return notificationType;
  }

  public void setNotificationType(NotificationType notificationType) {
    this.notificationType = notificationType;
  }

  public NotificationData getNotificationData() {
    return notificationData;
  }

  public void setNotificationData(NotificationData notificationData) {
    this.notificationData = notificationData;
  }
}
