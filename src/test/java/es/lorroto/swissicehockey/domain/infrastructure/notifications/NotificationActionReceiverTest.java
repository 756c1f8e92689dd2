/*
 * Robolectric check of the two action buttons on push notifications. It posts one news push and
 * two match pushes through the FcmPushListenerServiceTest helpers, then fires each button's
 * PendingIntent and looks at which notifications remain and which activities were started. The
 * news button cancels only its own notification and opens GameCenterActivity. The settings button
 * on the goal notification cancels only that one, even though the result notification shares its
 * id under another tag. It then starts SettingsActivity with GameCenterActivity as its parent.
 */
package es.lorroto.swissicehockey.domain.infrastructure.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNotificationManager;

import es.lorroto.swissicehockey.presentation.module.gamecenter.GameCenterActivity;
import es.lorroto.swissicehockey.presentation.settings.SettingsActivity;

/** The two buttons of a push notification, as the user taps them. */
@RunWith(RobolectricTestRunner.class)
public class NotificationActionReceiverTest {

    /**
     * Sending the PendingIntent only queues the broadcast; idling the main looper delivers it, so
     * the receiver has acted before the caller asserts.
     */
    private static void tap(Notification.Action action) throws PendingIntent.CanceledException {
        action.actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void buttonsCancelTheirOwnNotificationAndOpenGameCenterOrSettingsWithTheParentStack() throws Exception {
        ShadowNotificationManager notifications = shadowOf(FcmPushListenerServiceTest.notificationManager());
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // A push without payload lands under the NEWS tag with its push id, 7; the two match
        // pushes both carry match 1002, which becomes their notification id under a tag per kind.
        FcmPushListenerServiceTest.receive("7", "News", "Eins", null);
        FcmPushListenerServiceTest.receive("1", "Tor", "1:0",
                FcmPushListenerServiceTest.payload(FcmPushListenerServiceTest.matchJson("1002", 1, 100201)));
        FcmPushListenerServiceTest.receive("2", "Schluss", "1:1",
                FcmPushListenerServiceTest.payload(FcmPushListenerServiceTest.matchJson("1002", 1, 100201)));
        // The notifications are captured before any tap, because the tapped one is gone from the
        // manager afterwards.
        Notification news = notifications.getNotification("NEWS", 7);
        Notification goal = notifications.getNotification("FAVORITE_TEAMS_GOALS", 1002);

        // The first action of the news notification opens the game center and cancels news 7
        // alone; the goal notification stays.
        tap(news.actions[0]);
        assertNull(notifications.getNotification("NEWS", 7));
        assertNotNull(notifications.getNotification("FAVORITE_TEAMS_GOALS", 1002));
        assertEquals(GameCenterActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
        // Exactly one activity was started by that tap.
        assertNull(app.getNextStartedActivity());

        tap(goal.actions[1]);                              // the match's result notification has the same id
        // Cancelling goes by tag and id, so goal 1002 disappears while result 1002 remains.
        assertNull(notifications.getNotification("FAVORITE_TEAMS_GOALS", 1002));
        assertNotNull(notifications.getNotification("FAVORITE_TEAMS_RESULTS", 1002));
        Intent settings = app.getNextStartedActivity();   // the last started, on top of its parent
        Intent parent = app.getNextStartedActivity();
        assertEquals(GameCenterActivity.class.getName(), parent.getComponent().getClassName());
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
    }
}
