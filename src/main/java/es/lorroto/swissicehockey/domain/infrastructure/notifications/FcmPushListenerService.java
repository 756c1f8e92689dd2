/*
 * Receives Firebase push messages and tokens for the app. Each message's data map is copied into a
 * Bundle, logged, and handed to showNotification. That method reads pushType to pick a
 * NotificationType and decompresses the Base64 "data" payload. Depending on the type, it builds
 * the tap intent, merges match events into MatchContentCenter, or broadcasts live match updates.
 * Notifications go through the "hockey_push_channel" channel, which is created before every
 * notify. When handling throws and App.showDebug() is true, the failure is recorded in
 * LorrotoLogger and an error notification appears. A non-empty new token is stored, and
 * SubscriptionsInteractor.updateAll(null) then runs in the background.
 */
package es.lorroto.swissicehockey.domain.infrastructure.notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import es.lorroto.hallelujah.debugLog.Decompressor;
import es.lorroto.hallelujah.debugLog.NotificationEvent;
import es.lorroto.hallelujah.debugLog.LorrotoLogger;
import es.lorroto.swissicehockey.App;
import es.lorroto.swissicehockey.R;
import es.lorroto.swissicehockey.domain.actions.subscription.SubscriptionsInteractor;
import es.lorroto.swissicehockey.domain.infrastructure.notifications.model.NotificationDataMatch;
import es.lorroto.swissicehockey.domain.infrastructure.notifications.model.NotificationType;
import es.lorroto.swissicehockey.domain.infrastructure.preference.PushNotificationTokenPreferences;
import es.lorroto.swissicehockey.domain.infrastructure.util.Logg;
import es.lorroto.swissicehockey.domain.model.match.Match;
import es.lorroto.swissicehockey.domain.model.match.MatchEvent;
import es.lorroto.swissicehockey.presentation.infrastructure.util.DateTimeUtil;
import es.lorroto.swissicehockey.presentation.match.MatchActivity;
import es.lorroto.swissicehockey.presentation.match.MatchContentCenter;
import es.lorroto.swissicehockey.presentation.module.gamecenter.GameCenterActivity;
import es.lorroto.swissicehockey.presentation.news.NewsDrawerActivity;
import es.lorroto.swissicehockey.test.data.LogMessageRxBus;
import es.lorroto.swissicehockey.test.data.SubscriptionResponse;

import java.util.Base64;
import java.util.List;
import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FcmPushListenerService extends FirebaseMessagingService {

    private static final String TAG = "FcmPushListenerService";
    /**
     * Channel id shared by the error notification and every regular push notification.
     */
    private static final String PUSH_CHANNEL_ID = "hockey_push_channel";

    /**
     * Firebase calls this when the device's registration token is issued or refreshed.
     */
    @Override
    public void onNewToken(String token) {
        saveNewToken(token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        // Copies the data payload into a Bundle so the rest of the code reads it with getString
        // and defaults. A message without data gives no pushType, ends as UNKNOWN, and shows
        // nothing.
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> entry : remoteMessage.getData().entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }

        // Any exception from the logging or from showNotification, including JSON parse failures
        // in the match cases, is caught below rather than escaping the service callback.
        try {
            Logg.d(TAG, "--------------------------------------------------");
            for (String key : bundle.keySet()) {
                Logg.d(TAG, "    " + key + " : " + bundle.get(key));
            }
            Logg.d(TAG, "--------------------------------------------------");
            showNotification(bundle);
        } catch (Exception e) {
            Logg.stackTrace(e);
            // Only when App.showDebug() is true does the failure become a debug-log event plus a
            // visible error notification; otherwise it is just logged.
            if (App.showDebug()) {
                LorrotoLogger logger = LorrotoLogger.get();
                NotificationEvent notificationEvent = new NotificationEvent();
                notificationEvent.setTitle(bundle.getString("title"));
                notificationEvent.setMessage(bundle.getString("message"));
                notificationEvent.setSchemaUrl(bundle.getString("schemaUrl"));
                // The push type defaults to "0" and gets an error marker so the entry stands out
                // in the debug log. The payload field keeps the raw, still-compressed data
                // followed by the exception message.
                notificationEvent.setPushType(bundle.getString("pushType", "0") + " ERROR, notification made the app crash, send this report");
                notificationEvent.setPayload(bundle.getString("data", "") + "\n\n\n" + e.getMessage());
                notificationEvent.setMatchId("");
                notificationEvent.setReceived(DateTimeUtil.getCurrentTime());
                logger.add(notificationEvent);
                sendErrorNotification();
            }
        }
    }

    /**
     * Posts a fixed notification that opens GameCenterActivity. Request code and notification id
     * are both -9, so a later error replaces the earlier one instead of stacking.
     */
    private void sendErrorNotification() {
        PendingIntent contentIntent = PendingIntent.getActivity(this, -9, new Intent(this, GameCenterActivity.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Both the accent color and the light color come from R.color.facebook.
        int accentColor = ContextCompat.getColor(App.getAppContext(), R.color.facebook);
        int defaultColor = ContextCompat.getColor(App.getAppContext(), R.color.facebook);
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder nb = new NotificationCompat.Builder(App.getAppContext(), PUSH_CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_action_bug_report)
                .setColor(accentColor)
                .setContentTitle("Notification Error")
                .setContentText("Notification received but something went wrong. Check debug log!")
                .setAutoCancel(true)
                .setSound(soundUri)
                .setVibrate(new long[]{300, 300, 300, 300, 300})
                .setLights(defaultColor, 3000, 5000)
                .setContentIntent(contentIntent);
        // Posted without a tag, unlike regular pushes, through the same channel-creating manager.
        pushChannelNotificationManager().notify(-9, nb.build());
    }

    /**
     * The notification manager, with the push channel created before each notify. Recreating an
     * existing channel keeps the user's settings.
     */
    private NotificationManager pushChannelNotificationManager() {
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel channel = new NotificationChannel(PUSH_CHANNEL_ID, "Hockey push service", NotificationManager.IMPORTANCE_DEFAULT);
        nm.createNotificationChannel(channel);
        return nm;
    }

    /**
     * Perceived-brightness test with weights 0.299, 0.587 and 0.114, which sum to 1, so darkness
     * runs from 0 for white to 1 for black. A gray of 128 on each channel gives 1 - 128/255 ≈
     * 0.498, which is not dark; 127 gives ≈ 0.502, which is dark.
     */
    public boolean isColorDark(int color) {
        double darkness = 1 - (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return darkness >= 0.5;
    }

    /**
     * Merges a match push into the shared MatchContentCenter entry for matchId, first creating an
     * empty entry if none exists. The first push for a match stores its event list as is; later
     * pushes append only events whose id is not yet stored. The match info is replaced only when
     * events were stored or added, so a push that repeats known events leaves the stored match
     * unchanged.
     */
    public void addMatchData(String matchId, NotificationDataMatch notificationDataMatch) {
        MatchContentCenter.Content content = MatchContentCenter.getMatch(matchId);
        if (content == null) {
            content = MatchContentCenter.addMatch(matchId, new MatchContentCenter.Content());
        }
        Match match = notificationDataMatch.getMatchInfo();
        List<MatchEvent> newEvents = notificationDataMatch.getMatchEventList();
        boolean matchHasChanged = false;

        if (content.getEvents() == null) {
            matchHasChanged = true;
            content.setEvents(newEvents);
        } else {
            // Example: with stored ids 1 and 2 and incoming ids 2 and 3, event 2 finds a match and
            // is dropped, while event 3 keeps its add flag, is appended, and marks the match as
            // changed.
            for (MatchEvent newEvent : newEvents) {
                // Each new event's add flag starts true and is cleared when a stored event has the
                // same id; the flag decides whether the event is appended.
                newEvent.add(true);
                for (MatchEvent oldEvent : content.getEvents()) {
                    if (newEvent.getEventId() == oldEvent.getEventId()) {
                        newEvent.add(false);
                        break;
                    }
                }
                if (newEvent.add()) {
                    matchHasChanged = true;
                    content.getEvents().add(newEvent);
                }
            }
        }
        if (matchHasChanged) {
            content.setMatch(match);
        }
    }

    /**
     * Builds and posts the notification for one push; for live match updates it only updates state
     * and broadcasts. The tag is the type's name, and the id is the type's ordinal, except for
     * match types, which take an id from NotificationHelper for the match. A new push with the
     * same tag and id replaces the one shown, so news pushes replace one another.
     */
    private void showNotification(Bundle data) {
        String messageData = "";
        String notificationTypeString = data.getString("pushType");
        String title = data.getString("title");
        String message = data.getString("message");

        NotificationType notificationType;
        // Gson maps the pushType string onto the enum. A null result or unparsable text becomes
        // UNKNOWN, which the switch's default ends without a notification.
        try {
            notificationType = new Gson().fromJson(notificationTypeString, NotificationType.class);
            if (notificationType == null) {
                notificationType = NotificationType.UNKNOWN;
            }
        } catch (JsonSyntaxException e) {
            notificationType = NotificationType.UNKNOWN;
        }

        String notificationTag = notificationType.name();
        int notificationId = notificationType.ordinal();
        int icon = R.drawable.ic_stat_puck;
        PendingIntent pendingIntent;

        // "data" holds Base64 text of compressed bytes whose unpacked form is parsed as JSON
        // later. If it is missing, not valid Base64 or fails to unpack, the exception is printed,
        // messageData stays "", and processing continues.
        try {
            String rawData = data.getString("data", "");
            messageData = Decompressor.unzipByteArray(Base64.getDecoder().decode(rawData));
        } catch (Exception e) {
            e.printStackTrace();
        }

        switch (notificationType) {
            case NEWS: {
                // Opens NewsDrawerActivity on its news section with the declared parent stack
                // behind it. The request code is the notification id, so each type keeps its own
                // PendingIntent.
                Intent backIntent = new Intent(this, NewsDrawerActivity.class);
                backIntent.putExtra("EXTRA_OPEN_NEWS", true);
                pendingIntent = TaskStackBuilder.create(this)
                        .addNextIntentWithParentStack(backIntent)
                        .getPendingIntent(notificationId, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                icon = R.drawable.ic_stat_news;
                break;
            }
            case SOCIAL: {
                Intent backIntent = new Intent(this, NewsDrawerActivity.class);
                backIntent.putExtra("EXTRA_OPEN_SOCIAL", true);
                pendingIntent = TaskStackBuilder.create(this)
                        .addNextIntentWithParentStack(backIntent)
                        .getPendingIntent(notificationId, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                icon = R.drawable.ic_stat_news;
                break;
            }
            case TEST: {
                // Reports the received test message to LogMessageRxBus; tapping then opens a deep
                // link built from the app's urlScheme resource.
                LogMessageRxBus.getInstance().sendEnd(message, "OK");
                String urlSchema = App.getAppContext().getString(R.string.urlScheme) + "://test/es.lorroto.swissicehockey.scltigers";
                Intent backIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlSchema));
                pendingIntent = TaskStackBuilder.create(this).addNextIntentWithParentStack(backIntent).getPendingIntent(notificationId, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                break;
            }
            // There is no break: results set the whistle icon and then fall into the goal handling
            // below, sharing its intent and id logic.
            case FAVORITE_TEAMS_RESULTS:
                icon = R.drawable.ic_stat_ic_whistle;
            case FAVORITE_TEAMS_GOALS:
            case NLA_GOALS:
            case NLB_GOALS:
            case CUP_GOALS:
            case FAVORITE_REGIO_LEAGUE_GOALS:
                // Parses the decompressed payload, merges it into MatchContentCenter, and points
                // the tap at MatchActivity with both the match id and the raw JSON.
                NotificationDataMatch notificationDataMatch = new Gson().fromJson(messageData, NotificationDataMatch.class);
                String matchId = notificationDataMatch.getMatchInfo().getId();
                addMatchData(matchId, notificationDataMatch);
                // Replaces the ordinal id so notifications for different matches do not replace
                // each other; the new id is also the PendingIntent request code.
                notificationId = NotificationHelper.getNotificationId(matchId);
                Intent backIntent = new Intent(this, MatchActivity.class);

                backIntent.putExtra("EXTRA_MATCH_ID", matchId);
                backIntent.putExtra("EXTRA_MATCH_DATA", messageData);
                pendingIntent = TaskStackBuilder.create(this).addNextIntentWithParentStack(backIntent)
                        .getPendingIntent(notificationId, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                break;
            // Live updates show no notification. After merging, they are broadcast with an action
            // made of the package name, a dot and the match id, and the method returns before any
            // notification is built.
            case CURRENT_MATCH_EVENT_UPDATES:
                NotificationDataMatch notificationData = new Gson().fromJson(messageData, NotificationDataMatch.class);
                addMatchData(notificationData.getMatchInfo().getId(), notificationData);
                Intent myIntent = new Intent(getApplicationContext().getPackageName() + "." + notificationData.getMatchInfo().getId());
                myIntent.putExtra("title", data.getString("title"));
                myIntent.putExtra("message", data.getString("message"));
                myIntent.putExtra("data", messageData);
                myIntent.putExtra("title", data.getString("title"));
                sendBroadcast(myIntent);
                return;
            // UNKNOWN and any other unlisted type end here without a notification.
            default:
                return;
        }
        // The accent is primaryForeGround if that color is dark, else primary; the light color
        // below makes the opposite choice. Example: a white primaryForeGround gives primary as the
        // accent and white lights.
        int accentColor = ContextCompat.getColor(App.getAppContext(), R.color.primaryForeGround);
        if (!isColorDark(ContextCompat.getColor(App.getAppContext(), R.color.primaryForeGround))) {
            accentColor = ContextCompat.getColor(App.getAppContext(), R.color.primary);

        }

        int defaultColor = ContextCompat.getColor(App.getAppContext(), R.color.primaryForeGround);
        if (isColorDark(ContextCompat.getColor(App.getAppContext(), R.color.primaryForeGround))) {
            defaultColor = ContextCompat.getColor(App.getAppContext(), R.color.primary);

        }

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // The builder has no channel id at creation; setChannelId below adds it before build.
        NotificationCompat.Builder nb = new NotificationCompat.Builder(App.getAppContext());
        // Two action buttons, game center and settings, go to NotificationActionReceiver with this
        // notification's tag and id.
        nb
                .addAction(R.drawable.ic_game_center, getResources().getString(R.string.VIEW_GAME_CENTER_TITLE), getPendingIntent(NotificationActionReceiver.ACTION_SHOW_GAME_CENTER, notificationTag, notificationId))
                .addAction(R.drawable.ic_action_settings, getResources().getString(R.string.VIEW_SETTINGS_TITLE), getPendingIntent(NotificationActionReceiver.ACTION_SHOW_SETTINGS_X, notificationTag, notificationId));
        nb.setSmallIcon(icon);
        nb.setColor(accentColor)
                .setLargeIcon(((BitmapDrawable) ContextCompat.getDrawable(App.getAppContext(), R.mipmap.ic_launcher)).getBitmap())
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(soundUri)
                .setPriority(Notification.PRIORITY_MAX)
                .setVibrate(new long[]{300, 300, 300, 300, 300})
                .setLights(defaultColor, 3000, 5000)
                .setContentIntent(pendingIntent);
        nb.setChannelId(PUSH_CHANNEL_ID);
        // The channel is created right before notify, and the tag and id pair decides which shown
        // notification this one replaces.
        pushChannelNotificationManager().notify(notificationTag, notificationId, nb.build());
    }

    /**
     * Request code is the notification id, the action differs per button and the data names the
     * notification's tag and id. This keeps each notification's button intents distinct, also for
     * two notifications of one match, so FLAG_UPDATE_CURRENT does not overwrite another
     * notification's extras.
     */
    private PendingIntent getPendingIntent(String action, String notificationTag, int notificationId) {
        Intent intent = new Intent();
        intent.setClass(this, NotificationActionReceiver.class);
        intent.setAction(action);
        intent.setData(Uri.parse("notification:" + notificationTag + "/" + notificationId));
        intent.putExtra(NotificationActionReceiver.EXTRA_NOTIFICATION_ID, notificationId);
        intent.putExtra(NotificationActionReceiver.EXTRA_NOTIFICATION_TAG, notificationTag);
        return PendingIntent.getBroadcast(this, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Ignores an empty token. Otherwise it stores the token in PushNotificationTokenPreferences
     * and runs SubscriptionsInteractor.updateAll(null) on the io scheduler, observed on the main
     * thread; errors are only logged and results are ignored.
     */
    private void saveNewToken(String token) {
        if (token.isEmpty()) {
            return;
        }
        PushNotificationTokenPreferences.setGcmToken(token);
        SubscriptionsInteractor.getInstance().updateAll(null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SubscriptionResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logg.stackTrace(e);
                    }

                    @Override
                    public void onNext(SubscriptionResponse subscriptionResponse) {
                    }
                });
    }
}
