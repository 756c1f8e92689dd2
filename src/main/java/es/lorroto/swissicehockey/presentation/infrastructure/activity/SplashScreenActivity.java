/*
 * Full-screen splash that hands its startup work to SplashScreenPresenter, forwarding resume and
 * pause to it, and checks Google Play services when it is created. It serves as the presenter's
 * view, but most view callbacks are empty and getNavigator returns null; startMainActivity only
 * closes this screen.
 */
package es.lorroto.swissicehockey.presentation.infrastructure.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.transition.Fade;
import android.view.WindowManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import es.lorroto.swissicehockey.R;
import es.lorroto.swissicehockey.domain.infrastructure.util.Logg;
import es.lorroto.swissicehockey.presentation.infrastructure.Navigator;
import es.lorroto.swissicehockey.presentation.infrastructure.presenter.SplashScreenPresenter;

public class SplashScreenActivity extends Activity implements SplashScreenPresenter.SplashScreenView {

    private static final String TAG = "SplashScreenActivity";
    /**
     * Request code passed with the Play services error dialog to identify its result.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    private SplashScreenPresenter mPresenter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.splash_screen_activity);

        mPresenter = new SplashScreenPresenter(this);
        // The presenter is initialized before the Play services check, so it has already started
        // even when that check finishes the activity.
        mPresenter.initialize();
        setupWindowAnimations();
        checkPlayServices();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPresenter.resume();
    }

    @Override
    protected void onPause() {
        // The presenter is paused before super.onPause, the reverse of onResume, where it resumes
        // after super.
        mPresenter.pause();
        super.onPause();
    }

    @Override
    public void startMainActivity() {
        // Finishes the splash only; this method starts no activity itself.
        finish();
    }

    @Override
    public Navigator getNavigator() {
        return null;
    }


    @Override
    public void showBlockLoading() {

    }

    @Override
    public void hideBlockLoading() {

    }

    /**
     * On SUCCESS nothing happens. A user-resolvable problem shows Google's error dialog and keeps
     * the splash open, and any other result is logged and finishes the activity.
     */
    private void checkPlayServices() {
        int resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GoogleApiAvailability.getInstance().isUserResolvableError(resultCode)) {
                GoogleApiAvailability.getInstance().getErrorDialog(this, resultCode,
                        PLAY_SERVICES_RESOLUTION_REQUEST)
                        .show();
            } else {
                Logg.i(TAG, "This device is not supported.");
                finish();
            }
        }
    }

    public void setupWindowAnimations() {
        Fade fade = new Fade();
        // A 500 ms fade is set as the window's exit transition.
        fade.setDuration(500);
        getWindow().setExitTransition(fade);
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showError(String errorMessage) {

    }

    @Override
    public void showError(Throwable error) {

    }

    @Override
    public void showAdvertisementImage(Uri uri) {

    }
}
