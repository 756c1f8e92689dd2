package es.lorroto.swissicehockey.presentation.infrastructure.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;

import es.lorroto.swissicehockey.App;
import es.lorroto.swissicehockey.presentation.infrastructure.Navigator;
import es.lorroto.swissicehockey.presentation.infrastructure.activity.BaseActivity;
import es.lorroto.swissicehockey.presentation.infrastructure.presenter.BaseViewInterface;

/**
 * Base class for all fragments. Errors, blocking loading and navigation go through the hosting
 * BaseActivity. analytics() is called whenever the fragment becomes visible to the user.
 */
public abstract class BaseFragment extends Fragment implements BaseViewInterface {

    /**
     * Analytics tracker, the app's default one.
     */
    protected FirebaseAnalytics mTracker;

    private Navigator navigator;

    /**
     * Registers the screen view. Called from onResume while the fragment is the one shown to the
     * user, and when a resumed pager fragment becomes the shown one.
     */
    public abstract void analytics();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTracker = App.getDefaultTracker();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pager fragments next to the shown page are resumed too, but without the visible hint.
        // The view gets its window only after the activity's onResume, and only a visible fragment
        // is registered, so the screen view is registered once the view is attached.
        if (getUserVisibleHint() && getView() != null) {
            getView().post(this::analytics);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) {
            analytics();
        }
    }

    /**
     * Returns the hosting BaseActivity's navigator, or one created for any other host.
     */
    @Override
    public Navigator getNavigator() {
        if (getActivity() instanceof BaseActivity) {
            return ((BaseActivity) getActivity()).getNavigator();
        }
        if (navigator == null) {
            navigator = new Navigator(getActivity());
        }
        return navigator;
    }

    /**
     * The error is shown by the hosting BaseActivity; without one (detached) it is dropped.
     */
    @Override
    public void showError(Throwable error) {
        if (getBaseActivity() != null) {
            getBaseActivity().showError(error);
        }
    }

    @Override
    public void showError(String error) {
        if (getBaseActivity() != null) {
            getBaseActivity().showError(error);
        }
    }

    @Override
    public void showBlockLoading() {
        if (getBaseActivity() != null) {
            getBaseActivity().showBlockLoading();
        }
    }

    @Override
    public void hideBlockLoading() {
        if (getBaseActivity() != null) {
            getBaseActivity().hideBlockLoading();
        }
    }

    private BaseActivity getBaseActivity() {
        if (isAdded() && getActivity() instanceof BaseActivity) {
            return (BaseActivity) getActivity();
        }
        return null;
    }
}
