package es.lorroto.swissicehockey.domain.infrastructure.preference;

import es.lorroto.swissicehockey.domain.infrastructure.notifications.model.NotificationType;

/**
 * Whether one notification type is switched on. Stored under the preference key type.name().
 */
public class NotificationConfig {

  private NotificationType type;
  private boolean active;

  public NotificationConfig(NotificationType type, boolean active) {
    this.type = type;
    this.active = active;
  }

  public NotificationType getType() {
    return type;
  }

  public boolean isActive() {
    return active;
  }
}
