/*
 * Saves a list of notification on/off settings to NotificationPreferences and re-emits the same
 * list. The work runs inside flatMap, so it happens only on subscription. After writing each flag,
 * it records a push registration id and the sync time, then calls storeChanges once.
 */
package es.lorroto.swissicehockey.domain.actions.settings;

import es.lorroto.swissicehockey.domain.infrastructure.preference.NotificationConfig;
import es.lorroto.swissicehockey.domain.infrastructure.preference.NotificationPreferences;

import java.util.List;
import java.util.Random;

import rx.Observable;
import rx.functions.Func1;

public class UpdateNotificationConfig {

    public Observable<List<NotificationConfig>> execute(List<NotificationConfig> notificationConfigs) {

        return Observable.just(notificationConfigs)
                .flatMap(new Func1<List<NotificationConfig>, Observable<List<NotificationConfig>>>() {
                    @Override
                    public Observable<List<NotificationConfig>> call(List<NotificationConfig> configs) {

                        NotificationPreferences pref = new NotificationPreferences();

                        String pushId = pref.currentPushRegistrationId();
                        // When no id is stored, the string form of a random double is used
                        // instead, e.g. "0.5312".
                        if (pushId == null) {
                            pushId = String.valueOf(new Random().nextDouble());
                        }

                        for (final NotificationConfig config : configs) {
                            // Each flag is keyed by its enum constant's name.
                            pref.setNotification(config.getType().name(), config.isActive());
                        }

                        pref.setPushRegistrationId(pushId);
                        pref.setLastServerSyncTimeMillis(System.currentTimeMillis());
                        // Called last, so the flags, the id and the timestamp are committed
                        // together.
                        pref.storeChanges();

                        return Observable.just(configs);
                    }
                });

    }


}
