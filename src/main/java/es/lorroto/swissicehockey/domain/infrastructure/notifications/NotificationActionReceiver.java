/*
 * Dismisses a notification and opens a screen when it receives a broadcast: it first cancels the
 * notification named by the tag and id extras, then opens the settings screen or the game-center
 * screen, depending on the intent action. TaskStackBuilder places each screen's declared parent
 * activities beneath it, so Back leads further into the app rather than out of it.
 */
package es.lorroto.swissicehockey.domain.infrastructure.notifications;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.TaskStackBuilder;
import androidx.legacy.content.WakefulBroadcastReceiver;

import es.lorroto.swissicehockey.presentation.module.gamecenter.GameCenterActivity;
import es.lorroto.swissicehockey.presentation.settings.SettingsActivity;

/**
 * This {@link android.content.BroadcastReceiver} handles actions triggered on notifications:
 * it cancels the notification and opens the requested screen.
 */
public class NotificationActionReceiver extends WakefulBroadcastReceiver {
  public static final String EXTRA_NOTIFICATION_ID = "notificationId";
  public static final String EXTRA_NOTIFICATION_TAG = "notificationTag";
  public static final String ACTION_SHOW_SETTINGS_X = "showSettingsX";
  public static final String ACTION_SHOW_GAME_CENTER = "showGameCenter";

  @Override
  public void onReceive(Context context, Intent intent) {
    // A missing id extra reads as 0, so only an explicit -1 skips cancelling. cancel matches only
    // when given the same tag and id the notification was posted with.
    Integer notificationId = intent.getIntExtra(EXTRA_NOTIFICATION_ID, 0);
    String notificationTag = intent.getStringExtra(EXTRA_NOTIFICATION_TAG);
    if (notificationId != -1) {
      NotificationManager notificationManager =
          (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
      notificationManager.cancel(notificationTag, notificationId);
    }

    // Any action other than the two constants opens nothing, but the notification has still been
    // cancelled.
    switch (intent.getAction()) {
      case ACTION_SHOW_SETTINGS_X: {
        Intent settingsActivity = new Intent(context, SettingsActivity.class);
        TaskStackBuilder.create(context).addNextIntentWithParentStack(settingsActivity)
            .startActivities();
        break;
      }
      case ACTION_SHOW_GAME_CENTER: {
        Intent gameCenterActivity = new Intent(context, GameCenterActivity.class);

        TaskStackBuilder.create(context).addNextIntentWithParentStack(gameCenterActivity)
            .startActivities();
        break;
      }
    }
  }
}
