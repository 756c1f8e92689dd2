/*
 * Reads the stored on/off state of every notification type and emits it as one list, lazily when
 * the observable is subscribed. Each NotificationType constant is paired with its flag from
 * NotificationPreferences into a NotificationConfig, so the list follows the enum's declaration
 * order and has exactly one entry per constant.
 */
package es.lorroto.swissicehockey.domain.actions.settings;

import es.lorroto.swissicehockey.domain.infrastructure.notifications.model.NotificationType;
import es.lorroto.swissicehockey.domain.infrastructure.preference.NotificationConfig;
import es.lorroto.swissicehockey.domain.infrastructure.preference.NotificationPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;

public class GetNotificationConfig {

    public Observable<List<NotificationConfig>> execute() {
        return Observable.fromCallable(new Callable<List<NotificationConfig>>() {
            @Override
            public List<NotificationConfig> call()
                    throws Exception {
                // A new preferences object is built on each subscription, so every subscriber
                // reads the values stored at that moment.
                final NotificationPreferences prefs = new NotificationPreferences();

                final List<NotificationConfig> configsList = new ArrayList<>();

                final int configsCount = NotificationType.values().length;
                for (int i = 0; i < configsCount; i++) {
                    final NotificationType notificationType = NotificationType.values()[i];
                    final boolean isActive = prefs.getNotification(notificationType);

                    configsList.add(new NotificationConfig(notificationType, isActive));
                }
                return configsList;
            }
        });
    }

}
