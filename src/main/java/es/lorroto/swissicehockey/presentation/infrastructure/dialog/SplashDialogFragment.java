/*
 * Shows the splash layout as a dialog with no title bar and an opaque white window. The
 * advertisement image is made visible when the splash_advertisement_enabled resource is nonzero.
 * Each resume configures FNPFanzone and then initializes a lazily created SplashScreenPresenter,
 * which is paused in onPause, and this fragment acts as the presenter's view. Of the view
 * callbacks, only startMainActivity acts, by dismissing the dialog.
 */
package es.lorroto.swissicehockey.presentation.infrastructure.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evmerel.Evmerel.FNPFanzone;

import es.lorroto.swissicehockey.R;
import es.lorroto.swissicehockey.presentation.infrastructure.Navigator;
import es.lorroto.swissicehockey.presentation.infrastructure.presenter.SplashScreenPresenter;

public class SplashDialogFragment extends DialogFragment implements SplashScreenPresenter.SplashScreenView {

    public static final String TAG = "SplashDialogFragment";
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    @BindView(R.id.iv_splash_advertisement)
    protected ImageView advertisementIv;

    private SplashScreenPresenter presenter;

    public static SplashDialogFragment getInstance() {
        return new SplashDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The window animation style is set on the window attributes before the dialog is shown.
        dialog.getWindow().getAttributes().windowAnimations = R.style.SplashFragmentAnimation;
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Window features must be requested before content is set. DialogFragment installs the
        // view returned here as content later, so this call comes first.
        this.getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        this.getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(255, 255, 255, 255)));
        View view = inflater.inflate(R.layout.splash_screen_activity, container);
        ButterKnife.bind(this, view);
        // When the resource is 0 the image keeps the visibility given in the layout.
        if (getResources().getInteger(R.integer.splash_advertisement_enabled) != 0) {
            advertisementIv.setVisibility(View.VISIBLE);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    private SplashScreenPresenter getPresenter() {
        // Created on first use and then reused, so repeated resumes drive the same presenter.
        if (presenter == null) {
            presenter = new SplashScreenPresenter(this);
        }
        return presenter;
    }

    @Override public void onResume()
    {
        super.onResume();
        // Configured on every resume, before the presenter starts. The result is stored as
        // "evmerelValid" in the default shared preferences.
        boolean evmerelValid = FNPFanzone.configure(getActivity().getApplicationContext(), null);
        PreferenceManager.getDefaultSharedPreferences(this.getActivity().getApplicationContext())
                .edit().putBoolean("evmerelValid", evmerelValid).apply();
        getPresenter().initialize();
    }

    @Override
    public void onPause() {
        // The presenter is paused before the fragment's own pause runs.
        getPresenter().pause();
        super.onPause();
    }

    @Override
    public void showAdvertisementImage(Uri uri) {

    }

    @Override
    public void showBlockLoading() {

    }

    @Override
    public void hideBlockLoading() {

    }

    @Override
    public void startMainActivity() {
        // The dialog may already be gone, hence the null check.
        if (getDialog() != null)
            getDialog().dismiss();
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showError(String message) {

    }

    @Override
    public void showError(Throwable error) {

    }

    @Override
    public Navigator getNavigator() {
        return null;
    }
}
