/*
 * The Application subclass keeps process-wide static handles: the application context, a Config, a
 * debug flag, and lazily built FirebaseAnalytics and CmsUseCase instances. The constructor fills
 * the context and Config fields before onCreate, so the static getters work from the first
 * component start. onCreate registers a LifecycleHandler for activity callbacks and starts
 * Firebase, which fetches the messaging token asynchronously. A non-empty token is saved to
 * preferences and triggers an update of all subscriptions on an I/O thread.
 */
package es.lorroto.swissicehockey;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;

import es.lorroto.swissicehockey.domain.actions.CmsUseCase;
import es.lorroto.swissicehockey.domain.actions.subscription.SubscriptionsInteractor;
import es.lorroto.swissicehockey.domain.infrastructure.preference.PushNotificationTokenPreferences;
import es.lorroto.swissicehockey.domain.infrastructure.util.Logg;
import es.lorroto.swissicehockey.presentation.infrastructure.util.Config;
import es.lorroto.swissicehockey.presentation.infrastructure.util.LifecycleHandler;
import es.lorroto.swissicehockey.test.data.SubscriptionResponse;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class App extends MultiDexApplication {

    private static Context appContext;
    private static Application application;
    private static boolean debug;
    private static FirebaseAnalytics mFirebaseAnalytics;
    private static CmsUseCase cmsUserCase;
    private static Config mConfig;
    /**
     * Holds the simple name of the runtime class, such as "App", and serves as the log tag.
     */
    private String TAG = this.getClass().getSimpleName();

    public App() {
        appContext = this;
        application = this;
        mConfig = new Config(); //configure app
    }

    public static Context getAppContext() {
        return appContext;
    }
    public static Application getApplication() {
        return application;
    }

    /**
     * Replaces the context that getDefaultTracker uses when it first builds the analytics
     * instance.
     */
    public static void setAppContext(Context appContext) {
        App.appContext = appContext;
    }


    public static Config getConfig() {
        // Rebuilds the Config when the field is null, so callers never get null back.
        if (mConfig == null) {
            mConfig = new Config(); //configure app
        }
        return mConfig;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(new LifecycleHandler());
        initFirebase();
    }

    private void initFirebase() {
        //Firebase
        FirebaseApp.initializeApp(this);
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(task -> {
                    // On failure this listener logs and returns, and the failure listener below
                    // also fires; the last listener runs on either outcome.
                    if (!task.isSuccessful()) {
                        Log.w(TAG, "Fetching FCM registration token failed", task.getException());
                        return;
                    }
                    String token = task.getResult();
                    Log.d(TAG, "Received Token");
                    sendRegistrationToServer(token);
                }).addOnFailureListener(error -> {
                    Log.d(TAG, "Error on receiving Firebase token");
                    error.printStackTrace();
                }).addOnCompleteListener(task -> Log.d(TAG, "Complete Firebase token"));
    }

    private void sendRegistrationToServer(String token) {
        // An empty token is neither stored nor sent.
        if (!token.isEmpty()) {
            PushNotificationTokenPreferences.setGcmToken(token);
            // The token is stored before updateAll runs on an I/O thread; responses are ignored
            // and only errors get logged.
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
                        public void onNext(SubscriptionResponse response) {
                        }
                    });
        }
    }

    /**
     * Si la aplicación está en modo debug
     *
     * @return Si la aplicación está en modo debug
     */
    public static boolean showDebug() {
        return debug;
    }

    public static void switchDebugMode() {
        // Flips the static flag that showDebug reads; it starts false on each launch because it is
        // never saved.
        debug = !debug;
    }

    /**
     * Synchronized, so concurrent first calls build a single FirebaseAnalytics instance.
     */
    public static synchronized FirebaseAnalytics getDefaultTracker() {
        if (mFirebaseAnalytics == null) {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(appContext);
        }
        return mFirebaseAnalytics;
    }

    /**
     * Builds one CmsUseCase on the first call and reuses it after that.
     */
    public static CmsUseCase getCmsUseCase() {
        if (cmsUserCase == null)
            cmsUserCase = new CmsUseCase();
        return cmsUserCase;
    }

    public static String getStorageName() {
        return "es.lorroto.swissicehockey.scltigers.preferences";
    }
}
