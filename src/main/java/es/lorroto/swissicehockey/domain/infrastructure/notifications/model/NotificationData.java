/*
 * Declares no fields or methods, so its instances carry no data.
 */
package es.lorroto.swissicehockey.domain.infrastructure.notifications.model;

@SuppressWarnings({
    "unused"
})
public class NotificationData {
}
