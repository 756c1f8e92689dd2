package es.lorroto.swissicehockey.presentation.player.overview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import es.lorroto.hallelujah.screenshot.ScreenShot;
import es.lorroto.hallelujah.tabbedpager.TabFragmentBundle;
import es.lorroto.swissicehockey.R;
import es.lorroto.swissicehockey.domain.infrastructure.util.FirebaseAnalyticsManager;
import es.lorroto.swissicehockey.domain.infrastructure.util.Logg;
import es.lorroto.swissicehockey.presentation.infrastructure.adapter.BaseCardAdapter;
import es.lorroto.swissicehockey.presentation.infrastructure.adapter.viewmodel.BaseCardViewModel;
import es.lorroto.swissicehockey.presentation.infrastructure.fragment.BaseListFragment;
import es.lorroto.swissicehockey.presentation.infrastructure.fragment.BaseTabListFragment;
import es.lorroto.swissicehockey.presentation.infrastructure.views.OnCardClickListener;
import es.lorroto.swissicehockey.presentation.infrastructure.views.OnSocialLinkClickListener;
import es.lorroto.swissicehockey.presentation.module.gamecenter.GameCenterActivity;
import es.lorroto.swissicehockey.presentation.player.PlayerActivity;

import java.util.List;

/**
 * A tab that shows a player's overview as a list of cards, with clicks routed to
 * PlayerOverviewPresenter. The presenter is created lazily when the tab is selected while visible.
 * A selection made before the fragment is visible is remembered and replayed in onViewCreated.
 * Data comes from the hosting PlayerActivity: both onResume and the PLAYER_UPDATED broadcast pass
 * its PlayerOverview to the presenter, which builds card models and calls updateList back. The
 * receiver is registered in onResume and removed in onPause, so broadcasts reach this tab only
 * while it is resumed.
 */
public class PlayerOverviewFragment extends BaseTabListFragment implements PlayerOverviewPresenter.ViewInterface {
    public static final String TAG = "PlayerOverviewFragment";

    private String mPlayerId;
    /**
     * 0 means the team id has not yet been read from the arguments.
     */
    private int mTeamId = 0;
    /**
     * Set when onTabSelected runs before the fragment is visible, and cleared once a selection is
     * handled.
     */
    private boolean mSelectionRequested;
    private PlayerOverviewPresenter mPresenter;
    public static final String PLAYER_UPDATED = "playerUpdated";

    /**
     * The keys EXTRA_PLAYER_ID and EXTRA_TEAM_ID must match the ones getType reads back.
     */
    public static TabFragmentBundle getTabFragmentBundle(String playerId, int team_id, String tabsTitle) {

        Bundle fragmentBundle = new Bundle();
        fragmentBundle.putString("EXTRA_PLAYER_ID", playerId);
        fragmentBundle.putInt("EXTRA_TEAM_ID", team_id);

        return new TabFragmentBundle(PlayerOverviewFragment.class, tabsTitle, fragmentBundle);
    }

    @Override
    protected RecyclerView.LayoutManager getNewRecyclerLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }

    @Override
    protected RecyclerView.Adapter getNewRecyclerAdapter() {

        // Kept in mAdapter because updateList casts it back to BaseCardAdapter to push new items.
        mAdapter = new BaseCardAdapter();

        ((BaseCardAdapter) mAdapter).setOnCardClickListener(new OnCardClickListener() {
            @Override
            public void onCardClick(View view, Object object) {
                // A card click, such as on the overview footer, hands the card's model to the
                // presenter, which opens its external URL.
                mPresenter.openEliteProspect(view, object);
            }

            @Override
            public void onRowClick(View view, Object object) {

            }
        });

        ((BaseCardAdapter) mAdapter).setOnSocialLinkClickListener(new OnSocialLinkClickListener() {

            @Override
            public void onFacebookClick(View view, String url) {
                mPresenter.onFacebookClick(view, url);
            }

            @Override
            public void onInstagramClick(View view, String url) {
                mPresenter.onInstagramClick(view, url);
            }

            @Override
            public void onTwitterClick(View view, String url) {
                mPresenter.onTwitterClick(view, url);
            }

            @Override
            public void onYoutubeClick(View view, String url) {
                mPresenter.onYoutubeClick(view, url);
            }
        });


        return mAdapter;


    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Replays a selection made while the view did not exist. The -1 is passed because
        // onTabSelected ignores the position.
        if (mSelectionRequested) {
            onTabSelected(-1);
        }

        // A swipe asks the host activity to reload the details; the cast assumes the host is a
        // PlayerActivity.
        enableSwipeRefresh(new BaseListFragment.OnSwipeRefreshListener() {
            @Override
            public void onRefresh() {
                Logg.d("refreshing", "yes");
                ((PlayerActivity) getActivity()).updatePlayerDetails();
            }
        });

    }


    /**
     * Lazily copies the ids from the arguments and returns the player id. A team id of 0 in the
     * arguments is read again on every call.
     */
    private String getType() {
        if (mPlayerId == null) {
            mPlayerId = getArguments().getString("EXTRA_PLAYER_ID");
        }
        if (mTeamId == 0) {
            mTeamId = getArguments().getInt("EXTRA_TEAM_ID");
        }
        return mPlayerId;
    }


    @Override
    public void onResume() {
        super.onResume();

        // register to the event
        ContextCompat.registerReceiver(requireContext(), playerUpdatedReceiver, new IntentFilter(PLAYER_UPDATED), ContextCompat.RECEIVER_NOT_EXPORTED);


        // The presenter is null until the tab has been selected while visible, so resuming before
        // that pushes no data.
        if (mPresenter != null && getActivity() != null && getActivity() instanceof PlayerActivity) {
            mPresenter.updateList(((PlayerActivity) getActivity()).getPlayerOverview());
        }
    }


    @Override
    public void onPause() {
        // Unregisters the receiver registered in onResume, keeping the two calls paired across the
        // resume and pause cycle.
        super.onPause();
        // when onPause is called we need to unregister from the event
        requireContext().unregisterReceiver(playerUpdatedReceiver);
    }

    BroadcastReceiver playerUpdatedReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // create the presenter if the tab has not been selected yet
            if (mPresenter == null) {
                // This creates the presenter only if the fragment is visible. Otherwise it just
                // marks the selection as pending.
                onTabSelected(-1);
            }

            if (getActivity() != null && getActivity() instanceof PlayerActivity) {
                mPresenter.updateList(((PlayerActivity) getActivity()).getPlayerOverview());
            }


        }
    };


    @Override
    public void updateList(List<BaseCardViewModel> list) {

        // A null or empty list leaves the empty message as it is, but the adapter still receives
        // the list.
        if (list != null && list.size() > 0) {
            hideEmptyMessage();
        }
        ((BaseCardAdapter) mAdapter).updateItems(list);

        // A screenshot is scheduled only when the game center scheme asks for one. Because
        // runnableStarted is never reset here, this happens at most once per fragment instance.
        if (GameCenterActivity.baseScheme != null && GameCenterActivity.baseScheme.takeScreenShot() && !runnableStarted) {
            runnableStarted = true;
            Handler handler = new Handler();
            final Runnable r = new Runnable() {
                @Override
                public void run() {

                    // A screen left in the meantime captures nothing.
                    // Without storage permission nothing is captured, and the scheme flag is left
                    // set.
                    if (getActivity() == null || ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    ScreenShot.take(getActivity(), getString(R.string.app_name) + " - " + getString(R.string.lang) + " - Player", GameCenterActivity.class.getName());

                    // The request flag is cleared only after a capture actually happens.
                    GameCenterActivity.baseScheme.setTakeScreenShot(false);
                    Logg.d(TAG, "click");

                }
            };

            // The capture runs 3000 ms after the list update on the handler's thread.
            handler.postDelayed(r, 3000L);
        }
    }

    /**
     * Guards the screenshot scheduling in updateList.
     */
    private boolean runnableStarted = false;

    @Override
    public void analytics() {
        FirebaseAnalyticsManager.registerScreen(mTracker, this, "Spieler: \u00dcbersicht");

    }


    @Override
    public void onTabSelected(int position) {
        // When the fragment is not visible the selection is only recorded, and onViewCreated
        // replays it.
        if (!isVisible()) {
            mSelectionRequested = true;
        } else {
            if (mPresenter == null) {
                // The first visible selection creates the presenter without loading anything.
                // Later selections call resume, which the presenter leaves empty, so the list
                // itself comes from onResume or the broadcast.
                mPresenter = new PlayerOverviewPresenter(this);
                // getType also loads the ids from the arguments as a side effect.
                Logg.d("TABS", "onViewCreated presenter init " + getType());
            } else {
                mPresenter.resume();
                Logg.d("TABS", "onViewCreated presenter resume " + getType());
            }
            mSelectionRequested = false;
        }
    }

}
