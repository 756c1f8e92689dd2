/*
 * Shows a list in a RecyclerView wrapped in a SwipeRefreshLayout, with a TextView for an empty or
 * error message, all from the fragment_list layout. Subclasses supply the layout manager and
 * adapter, and onViewCreated attaches them. enableSwipeRefresh lets a pull call the given listener
 * at most once per ten-second window: mSwipeTimeOut marks the window and a Handler runnable clears
 * it. onStop cancels that pending clear and onStart reposts it. onAttach registers the fragment
 * with the host BaseActivity, so app bar offsets switch the pull gesture on or off once a refresh
 * has run.
 */
package es.lorroto.swissicehockey.presentation.infrastructure.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;

import es.lorroto.swissicehockey.App;
import es.lorroto.swissicehockey.R;
import es.lorroto.swissicehockey.domain.infrastructure.util.Logg;
import es.lorroto.swissicehockey.domain.infrastructure.webservice.exception.Error200Exception;
import es.lorroto.swissicehockey.presentation.infrastructure.activity.BaseActivity;

/**
 * Base class for fragments that contain a list.
 */
public abstract class BaseListFragment extends BaseFragment implements BaseActivity.OnAppBarOffsetChangedListener {

    public static final String TAG = "BaseListFragment";

    /**
     * RecyclerView of the list
     */
    protected RecyclerView mRecyclerView;

    protected RecyclerView.Adapter mAdapter;

    /**
     * Swipe layout for the view
     */
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Empty text view
     */
    private TextView mEmptyView;

    /**
     * Enable refreshing
     */
    private boolean mSwipeRefreshEnabled;

    /**
     * Time out
     */
    private Handler handler;
    private Runnable runnable;
    private boolean mSwipeTimeOut;

    protected abstract RecyclerView.LayoutManager getNewRecyclerLayoutManager();

    protected abstract RecyclerView.Adapter getNewRecyclerAdapter();

    public interface OnSwipeRefreshListener {
        void onRefresh();
    }

    /**
     * Creates the adapter on the first call and returns the same cached instance on every later
     * call.
     */
    protected RecyclerView.Adapter getAdapter() {
        if (mAdapter == null) {
            mAdapter = getNewRecyclerAdapter();
        }

        return mAdapter;
    }

    //region FRAGMENT LIFECYCLE

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View v = inflater.inflate(R.layout.fragment_list, container, false);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mSwipeRefreshLayout = view.findViewById(R.id.swipeRefresh);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.primary);

        mRecyclerView = view.findViewById(R.id.recycler_view);
        mEmptyView = view.findViewById(R.id.empty_message);

        // Keeps any layout manager or adapter already set on the RecyclerView, so the subclass is
        // asked only for a missing one.
        if (mRecyclerView.getLayoutManager() == null) {
            mRecyclerView.setLayoutManager(getNewRecyclerLayoutManager());
        }

        if (mRecyclerView.getAdapter() == null) {
            mRecyclerView.setAdapter(getNewRecyclerAdapter());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Removing the pending clear keeps mSwipeTimeOut true while stopped, and onStart restarts
        // a full window: a refresh at 0 s, a stop at 4 s and a start at 20 s clear the flag at 30
        // s.
        stopTimer();
    }

    @Override
    public void onStart() {
        super.onStart();
        // mSwipeTimeOut becomes true only inside the refresh listener, after enableSwipeRefresh
        // has created handler and runnable, so startTimer has both here.
        if (mSwipeTimeOut) {
            startTimer();
        }
    }

    //endregion


    //region EMPTY VIEW

    @Override
    public void showError(Throwable e) {
        // An Error200Exception carries a message that is shown in the empty view; any other error
        // goes to the BaseFragment handling.
        if (e instanceof Error200Exception) {
            showEmptyMessage(((Error200Exception) e).getErrorMessage());
        } else {
            super.showError(e);
        }
    }

    /**
     * getString throws for an id with no string resource, and that is logged rather than passed
     * on; a missing or empty string hides the message and shows the list.
     */
    public void showEmptyMessage(int message) {
        String msg = null;
        try {
            msg = getString(message);
        } catch (Exception ex) {
            Logg.w("showEmptyMessage", "No message to show, hiding message box!");
        }

        if (!TextUtils.isEmpty(msg)) {
            showEmptyMessage(msg);
        } else {
            hideEmptyMessage();
        }
    }

    /**
     * Makes the message visible but leaves the RecyclerView visibility as it is; only
     * hideEmptyMessage sets the list back to visible.
     */
    public void showEmptyMessage(String message) {
        mEmptyView.setText(message);
        mEmptyView.setVisibility(View.VISIBLE);
    }

    protected void hideEmptyMessage() {
        mEmptyView.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.VISIBLE);
    }
    //endregion


    //region SWIPE REFRESH SUPPORT

    protected SwipeRefreshLayout getSwipeRefreshLayout() {
        // Falls back to a lookup in the current view when the field is not set yet; returns null
        // while there is no view or no such layout.
        if(mSwipeRefreshLayout == null && getView() != null) {
            View v = getView().findViewById(R.id.swipeRefresh);
            if(v != null && v instanceof SwipeRefreshLayout) {
                mSwipeRefreshLayout = (SwipeRefreshLayout)v;
            }
        }

        return mSwipeRefreshLayout;
    }

    public void showLoading() {
        if(getSwipeRefreshLayout() != null) {
            getSwipeRefreshLayout().setRefreshing(true);
        }
    }

    public void hideLoading() {
        if(getSwipeRefreshLayout() != null) {
            getSwipeRefreshLayout().setRefreshing(false);
        }
    }

    public void showHeaderImage(String url) {
        ((BaseActivity)getActivity()).setHeaderImage(url);
    }

    /**
     * With no swipe layout this returns before handler and runnable are created.
     */
    protected void enableSwipeRefresh(final OnSwipeRefreshListener listener) {
        if (getSwipeRefreshLayout() == null) {
            return;
        }

        getSwipeRefreshLayout().setColorSchemeResources(R.color.primary);
        getSwipeRefreshLayout().setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // In the first pull of a window the listener runs and the timer starts; any pull
                // before the runnable clears mSwipeTimeOut only stops the spinner and shows an
                // indefinite snackbar with a close action.
                if(!mSwipeTimeOut) {
                    if (listener != null) {
                        listener.onRefresh();
                        mSwipeRefreshEnabled = true;
                        mSwipeTimeOut = true;
                        startTimer();
                    } else {
                        hideLoading();
                        // Without a listener the app bar offset callback stops toggling the
                        // gesture.
                        mSwipeRefreshEnabled = false;
                    }
                }
                else {
                    hideLoading();
                    final Snackbar snackBar = Snackbar.make(mRecyclerView, App.getAppContext().getString(R.string.GLOBAL_REFRESH), Snackbar.LENGTH_INDEFINITE);
                    snackBar.setAction(App.getAppContext().getString(R.string.GLOBAL_CLOSE), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            snackBar.dismiss();
                        }
                    });
                    snackBar.show();
                }
            }
        });

        if (listener != null) {
            getSwipeRefreshLayout().setEnabled(true);
        } else {
            getSwipeRefreshLayout().setEnabled(false);
        }

        // Handler() binds to the calling thread's Looper, so this method must run on the main
        // thread for the runnable to clear the flag there.
        handler = new Handler();
        runnable = new Runnable() {
            public void run() {
                mSwipeTimeOut = false;
            }
        };
    }

    private void startTimer() {
        // Removes any queued clear first, so only one is pending and the ten seconds count from
        // the latest call.
        stopTimer();
        handler.postDelayed(runnable, 10000);
    }

    private void stopTimer() {
        if(handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
        }
    }

    /**
     * Adds to the RecyclerView's scroll listeners rather than replacing them, and needs
     * onViewCreated to have set mRecyclerView.
     */
    protected void enableScrollToBottomRefresh(RecyclerView.OnScrollListener listener) {
        mRecyclerView.addOnScrollListener(listener);
    }

    @Override
    public void onAppBarOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // mSwipeRefreshEnabled turns true only after a pull has reached a listener, so offsets are
        // ignored until then.
        if(!mSwipeRefreshEnabled) {
            return;
        }

        // At offset zero the gesture is enabled; any other offset stops the spinner and disables
        // it.
        if (verticalOffset == 0) {
            getSwipeRefreshLayout().setEnabled(true);
        }
        else {
            hideLoading();
            getSwipeRefreshLayout().setEnabled(false);
        }
    }
    //endregion


    public void setBackgroundColor(final int color) {
        // Does nothing before the view exists or while the fragment is not added, not visible or
        // being removed.
        if (mRecyclerView == null || !isAdded() || !isVisible() || isRemoving()) {
            return;
        }
        mRecyclerView.setBackgroundColor(color);
    }

    @Override
    public void onAttach(final Activity activity) {
        // The cast requires a BaseActivity host and throws ClassCastException otherwise; the
        // fragment then gets onAppBarOffsetChanged calls.
        super.onAttach(activity);
        ((BaseActivity) activity).setAppBarOnOffsetChangedListener(this);
    }

    /**
     * Counts items in the adapter cached by getAdapter, so getAdapter must have run first or
     * mAdapter is null.
     */
    public boolean isEmpty() {
        return mAdapter.getItemCount() == 0;
    }

}
