package es.lorroto.swissicehockey.presentation.infrastructure.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import es.lorroto.swissicehockey.domain.infrastructure.preference.SplashPreferences;

/**
 * Keeps the time the app was last visible. Every activity pause stores the current time, so while
 * the app is in use the value stays fresh, and once the app goes to the background it holds the
 * moment it was left. BaseActivity.onResume compares it against the splash interval.
 */
public class LifecycleHandler implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Null means the current time.
        SplashPreferences.storeAppLastVisibleTimestamp(null);
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
