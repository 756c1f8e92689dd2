/*
 * Broadcast receiver that starts CheckScreenshotsService with an explicit intent for any broadcast
 * it gets, ignoring the incoming intent's action and extras.
 */
package es.lorroto.swissicehockey.domain.infrastructure.screenshots;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AvailableScreenshotsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent intentCheckScreens = new Intent(context, CheckScreenshotsService.class);
        context.startService(intentCheckScreens);
    }
}
