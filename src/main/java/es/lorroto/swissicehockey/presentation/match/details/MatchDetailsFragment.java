/*
 * Shows a match's events as a list in a tab, with a presenter created on the first visible tab
 * selection. The host MatchActivity sends a local "matchUpdated" broadcast; the receiver hands the
 * host's events and status to the presenter, which builds row models and calls back into
 * updateList. A selection made before the fragment is visible is only recorded in
 * mSelectionRequested and retried in onViewCreated. The receiver is registered only between
 * onResume and onPause. After a list update, and if GameCenterActivity's scheme asks for it, one
 * delayed screenshot is taken.
 */
package es.lorroto.swissicehockey.presentation.match.details;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import es.lorroto.hallelujah.screenshot.ScreenShot;
import es.lorroto.hallelujah.tabbedpager.TabFragmentBundle;
import es.lorroto.swissicehockey.R;
import es.lorroto.swissicehockey.domain.actions.settings.SettingsInteractor;
import es.lorroto.swissicehockey.domain.infrastructure.util.FirebaseAnalyticsManager;
import es.lorroto.swissicehockey.domain.infrastructure.util.Logg;
import es.lorroto.swissicehockey.presentation.infrastructure.adapter.GameDetailsAdapter;
import es.lorroto.swissicehockey.presentation.infrastructure.fragment.BaseListFragment;
import es.lorroto.swissicehockey.presentation.infrastructure.fragment.BaseTabListFragment;
import es.lorroto.swissicehockey.presentation.infrastructure.util.DateTimeUtil;
import es.lorroto.swissicehockey.presentation.match.MatchActivity;
import es.lorroto.swissicehockey.presentation.match.details.view.MatchEventBaseModel;
import es.lorroto.swissicehockey.presentation.match.details.view.MatchEventStatusModel;
import es.lorroto.swissicehockey.presentation.module.gamecenter.GameCenterActivity;

import java.util.List;

public class MatchDetailsFragment extends BaseTabListFragment implements MatchDetailsPresenter.ViewInterface {

    /**
     * Looked up in onViewCreated; updateList hides both once there are events to show.
     */
    WebView preMatchWebView;
    TextView emptyWebviewMessage;
    public static final String TAG = "MatchDetailsFragment";
    private MatchDetailsPresenter mPresenter;
    /**
     * Set when onTabSelected runs while the fragment is not visible, and cleared once a visible
     * selection is handled.
     */
    private boolean mSelectionRequested;

    BroadcastReceiver matchUpdatedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logg.d(TAG, "UpdateBroadcastReceived");
            // With no presenter yet, this tries a selection first; the tab argument is ignored,
            // and if the fragment isn't visible the call only records the request.
            if (mPresenter == null) {
                onTabSelected(-1);
            }

            // Events and status are read from the hosting MatchActivity. Under any other host, or
            // while the selection is still only recorded, the broadcast is ignored; the first
            // selection takes the match from the host.
            if (mPresenter != null && getActivity() != null && getActivity() instanceof MatchActivity) {
                MatchActivity activity = (MatchActivity) getActivity();
                mPresenter.updateList(activity.getMatchEvents(), activity.getMatchStatus());
            }
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host gets this fragment as its view interface. A host without MatchDetailsListener
        // makes attaching fail with a RuntimeException.
        if (activity instanceof MatchDetailsListener) {
            ((MatchDetailsListener) activity).setGameDetailsEventListener(this);
        } else {
            throw new RuntimeException(activity.getClass().getSimpleName() + " must implement " +
                    MatchDetailsListener.class.getSimpleName());
        }
    }

    public static TabFragmentBundle getTabFragmentBundle(String matchId, String title) {
        Bundle tabExtras = new Bundle();
        // The match id travels in the tab's extras under "EXTRA_MATCH_ID".
        tabExtras.putString("EXTRA_MATCH_ID", matchId);

        return new TabFragmentBundle(MatchDetailsFragment.class, title, tabExtras);
    }

    @Override
    protected RecyclerView.LayoutManager getNewRecyclerLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }

    @Override
    protected RecyclerView.Adapter getNewRecyclerAdapter() {
        // Kept in the inherited mAdapter field, and updateList casts it back, so the adapter must
        // stay a GameDetailsAdapter.
        mAdapter = new GameDetailsAdapter();
        return mAdapter;
    }

    /**
     * Guards the delayed screenshot so this fragment instance schedules it at most once.
     */
    private boolean runnableStarted = false;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logg.d(TAG, "onViewCreated");
        // Retries a selection that arrived before the view existed; onTabSelected checks
        // visibility again, so the request may stay recorded.
        if (mSelectionRequested) {
            onTabSelected(-1);
        }

        // The refresh casts the host to MatchActivity and asks it to reload, so swipe refresh
        // requires that host.
        enableSwipeRefresh(new BaseListFragment.OnSwipeRefreshListener() {
            @Override
            public void onRefresh() {
                ((MatchActivity) getActivity()).updateMatchDetails();
            }
        });

        preMatchWebView = view.findViewById(R.id.preMatch_webView);
        emptyWebviewMessage = view.findViewById(R.id.empty_webview_message);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Not exported, so only broadcasts from inside the app arrive. Updates sent while paused
        // are missed; a later selection calls presenter.resume, which re-sends the cached list.
        ContextCompat.registerReceiver(requireContext(), matchUpdatedReceiver,
                new IntentFilter("matchUpdated"), ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onPause() {
        super.onPause();
        requireContext().unregisterReceiver(matchUpdatedReceiver);
    }

    @Override
    public void updateList(List<MatchEventBaseModel> updateList) {
        ((GameDetailsAdapter) mAdapter).updateItems(updateList);
        // The adapter is updated first in every case. The list counts as empty when it is null,
        // has no items, or holds only a status row; for example a pre-game match with no events
        // gives [status] and shows the no-events message.
        if (updateList == null || updateList.size() == 0 || (updateList.size() == 1 && updateList.get(0) instanceof MatchEventStatusModel)) {
            showEmptyMessage(R.string.MATCH_DETAILS_NO_EVENTS);
        } else {
            hideEmptyMessage();
            // With real events, the pre-match web view and its message are hidden and the list is
            // shown.
            if (emptyWebviewMessage.getVisibility() == View.VISIBLE)
                emptyWebviewMessage.setVisibility(View.GONE);

            preMatchWebView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }

        // Updates come from the presenter on the main thread, so the Handler posts to the main
        // looper. The shot runs 3000 ms after the first update that qualifies.
        if (GameCenterActivity.baseScheme != null
                && GameCenterActivity.baseScheme.takeScreenShot()
                && !runnableStarted) {

            runnableStarted = true;
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    // A screen left in the meantime takes no shot.
                    // Without write permission the shot is skipped. The request stays set, but
                    // runnableStarted stays true, so this fragment never tries again.
                    if (getActivity() == null || ActivityCompat.checkSelfPermission(getActivity(),
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }

                    ScreenShot.take(getActivity(),
                                    getString(R.string.app_name) + " - " + getString(R.string.lang) + " - " + "Match",
                                    GameCenterActivity.class.getName());

                    // Clears the shared request so later checks of takeScreenShot see false.
                    GameCenterActivity.baseScheme.setTakeScreenShot(false);
                    Logg.d(TAG, "click");
                }
            }, 3000);
        }
    }

    // Adds the query parameters for the pre-match web page
    private Uri.Builder addParametersForUrl(MatchEventStatusModel matchStatus, Uri.Builder uriBuilder) {
        uriBuilder.appendQueryParameter("appbuild", "release");
        uriBuilder.appendQueryParameter("fullscreen", String.valueOf(false));
        uriBuilder.appendQueryParameter("lang", 
            SettingsInteractor.getInstance().getLanguage().toLowerCase());
        // matchStatus must carry an event date and both team ids; the presenter sets these only on
        // the pre-game status row.
        uriBuilder.appendQueryParameter("eventdate", DateTimeUtil.getAddFormattedDate(matchStatus.getEventDate()));
        uriBuilder.appendQueryParameter("hometeam", String.valueOf(matchStatus.getHomeTeam()));
        uriBuilder.appendQueryParameter("awayteam", String.valueOf(matchStatus.getAwayTeam()));
        uriBuilder.appendQueryParameter("appversion", "1.23 (118)");
        return uriBuilder;
    }

    @Override
    public void onTabSelected(int tab) {
        // The tab index is not used. The first visible selection creates the presenter, and later
        // selections have it re-send its cached list.
        if (!isVisible()) {
            mSelectionRequested = true;
            return;
        }
        if (mPresenter == null) {
            mPresenter = new MatchDetailsPresenter(this);
            mPresenter.initialize();
            // A match that loaded before this tab listened for "matchUpdated" is taken from the host.
            if (getActivity() instanceof MatchActivity && ((MatchActivity) getActivity()).getMatchStatus() != null) {
                // Without a status from the host, the list stays empty until the next broadcast.
                mPresenter.updateList(((MatchActivity) getActivity()).getMatchEvents(), ((MatchActivity) getActivity()).getMatchStatus());
            }
        } else {
            mPresenter.resume();
        }

        mSelectionRequested = false;
    }

    @Override
    public void analytics() {
        // Uses the inherited mTracker to log this screen under a fixed name.
        FirebaseAnalyticsManager.registerScreen(mTracker, this, "Spiel: Details");
    }

    public interface MatchDetailsListener {

        /**
         * Called from onAttach with this fragment, so the host can push updates to it.
         */
        void setGameDetailsEventListener(MatchDetailsPresenter.ViewInterface viewInterface);

    }
}
