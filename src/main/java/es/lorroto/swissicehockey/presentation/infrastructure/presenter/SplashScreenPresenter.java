/*
 * Keeps the splash screen up for at least the configured splash delay while app settings load in
 * the background. initialize starts the load and the countdown at once, and the shared
 * isLoadingSetupData flag tells the countdown whether the load has finished. The load fetches the
 * network config for the club id on an IO thread, drops an empty result, passes it to
 * CmsUseCase.updateAppSettings and broadcasts APP_CONFIG_UPDATED for each emitted settings. When
 * the countdown ends, the main activity starts right away or after a wait up to the maximum delay.
 * pause cancels the countdown and resume restarts it.
 */
package es.lorroto.swissicehockey.presentation.infrastructure.presenter;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import es.lorroto.swissicehockey.App;
import es.lorroto.swissicehockey.R;
import es.lorroto.swissicehockey.domain.actions.CmsUseCase;
import es.lorroto.swissicehockey.domain.infrastructure.util.Logg;
import es.lorroto.swissicehockey.domain.infrastructure.webservice.ApiService;
import es.lorroto.swissicehockey.domain.model.cms.AppSettings;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Presenter of the splash screen. It makes sure the display is shown for a minimum of time
 * while the app setup data is loaded.
 *
 */
public class SplashScreenPresenter extends BasePresenter<SplashScreenPresenter.SplashScreenView> {

    /**
     * Log TAG
     */
    private final String TAG = this.getClass().getSimpleName();

    /**
     * Whether the setup data is still loading
     */
    private boolean isLoadingSetupData = false;

    /**
     * Handles the splash screen countdown
     */
    private Handler countdownHandler;
    /**
     * If loading is still running, waits the rest of the maximum delay before starting the main
     * activity, without checking the flag again: with a splash delay of 2000 and a maximum of
     * 5000, the timer adds 3000 ms, about 5000 ms after the countdown began.
     */
    private final Runnable endCountdownRunnable = () -> {

        if (isLoadingSetupData) { // Setup data still loading, wait until the max splash delay is reached
            Observable.timer(App.getConfig().getMaxSplashDelay() - App.getConfig().getSplashDelay(), TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Long>() {
                        @Override
                        public void onCompleted() {
                            Logg.i(TAG, " isLoadSetupData:" + isLoadingSetupData);
                            // With no view attached, for example after detachView, the countdown
                            // ends without navigating.
                            if (isViewAttached())
                                getView().startMainActivity();
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(Long aLong) {

                        }
                    });

        } else {
            if (isViewAttached())
                getView().startMainActivity();
        }
    };

    public SplashScreenPresenter(SplashScreenView view) {
        super(view);
    }

    @Override
    public void initialize() {
        loadSetupData();
        startCountdown();
    }

    private void loadSetupData() {
        Logg.i(TAG, "loadSetupData - Started");
        // Set before the subscription starts, so a countdown that ends while the request runs sees
        // the load as pending.
        isLoadingSetupData = true;

        // subscribeOn(Schedulers.io()) runs the blocking network call off the main thread; an
        // empty config is filtered out, so the stream completes without onNext and the flag is
        // still cleared.
        Observable.fromCallable(() -> new ApiService(false).getNetworkAppConfig(App.getAppContext().getString(R.string.club_id)))
                .filter(s -> !TextUtils.isEmpty(s))
                .flatMap(s -> new CmsUseCase().updateAppSettings(s))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<AppSettings>() {
                    @Override
                    public void onCompleted() {
                        Logg.i(TAG, "loadSetupData - Finishes");
                        // Only completion clears the flag; onError leaves it true, so a failed
                        // load makes the countdown wait the full extra time.
                        isLoadingSetupData = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logg.stackTrace(e);
                    }

                    @Override
                    public void onNext(AppSettings appSettings) {
                        // Sent once for each AppSettings emitted by updateAppSettings.
                        App.getAppContext().sendBroadcast(new Intent("APP_CONFIG_UPDATED"));
                    }
                });
    }

    @Override
    public void resume() {
        startCountdown();
    }

    private void startCountdown() {
        // A new Handler bound to the calling thread's Looper posts the end-of-countdown runnable
        // after the splash delay.
        countdownHandler = new Handler();
        countdownHandler.postDelayed(endCountdownRunnable, App.getConfig().getSplashDelay());
    }

    @Override
    public void pause() {
        // Removes the pending runnable from the latest handler, so no navigation happens while
        // paused, and resume restarts the full splash delay.
        stopCountdown();
    }

    private void stopCountdown() { // Stop counter
        if (countdownHandler != null)
            countdownHandler.removeCallbacks(endCountdownRunnable);
    }

    // VIEW
    public interface SplashScreenView extends BaseViewInterface {
        void startMainActivity();

        void showAdvertisementImage(Uri bannerUri);
    }
}
