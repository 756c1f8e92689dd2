/*
 * Shows one player's statistics cards in a tab of a tabbed pager, in a vertical RecyclerView
 * backed by a BaseCardAdapter. The presenter is created lazily on the first tab selection or swipe
 * refresh, and it gets the player id that is read once from the arguments. The presenter sends
 * finished card lists back through updateList. A tab selection that arrives before the fragment is
 * visible is remembered in mSelectionRequested and replayed from onViewCreated.
 */
package es.lorroto.swissicehockey.presentation.player.statistics;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import es.lorroto.hallelujah.tabbedpager.TabFragmentBundle;
import es.lorroto.swissicehockey.domain.infrastructure.util.FirebaseAnalyticsManager;
import es.lorroto.swissicehockey.domain.infrastructure.util.Logg;
import es.lorroto.swissicehockey.presentation.infrastructure.adapter.BaseCardAdapter;
import es.lorroto.swissicehockey.presentation.infrastructure.adapter.viewmodel.BaseCardViewModel;
import es.lorroto.swissicehockey.presentation.infrastructure.fragment.BaseListFragment;
import es.lorroto.swissicehockey.presentation.infrastructure.fragment.BaseTabListFragment;

import java.util.List;

public class PlayerStatsFragment extends BaseTabListFragment implements PlayerStatsPresenter.ViewInterface {

    public static final String TAG = "PlayerStatsFragment";
    private String mPlayerId;
    private PlayerStatsPresenter mPresenter;
    /**
     * Set when onTabSelected runs while the fragment is not visible, so the load can start once
     * the view exists; cleared after a load or resume has started.
     */
    private boolean mSelectionRequested;

    /**
     * Builds the tab descriptor: the ids go into the arguments under the keys getPlayerId reads,
     * and teamTitle becomes the tab's title.
     */
    public static TabFragmentBundle getTabFragmentBundle(String playerId, int teamId, String teamTitle) {
        Bundle b = new Bundle();
        b.putString("EXTRA_PLAYER_ID", playerId);
        b.putInt("EXTRA_TEAM_ID", teamId);
        return new TabFragmentBundle(PlayerStatsFragment.class, teamTitle, b);
    }

    @Override
    protected RecyclerView.LayoutManager getNewRecyclerLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }

    @Override
    protected RecyclerView.Adapter getNewRecyclerAdapter() {
        // mAdapter is inherited, and updateList casts it back to BaseCardAdapter, so this must
        // stay that type.
        mAdapter = new BaseCardAdapter();
        return mAdapter;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Replays a selection that came too early; -1 is passed because onTabSelected ignores the
        // position. If the fragment is still not visible, this only sets the flag again.
        if(mSelectionRequested){
            onTabSelected(-1);
        }

        // A swipe always re-runs initialize, creating the presenter first if no tab selection has
        // done so, so a refresh reloads instead of resuming.
        enableSwipeRefresh(new BaseListFragment.OnSwipeRefreshListener() {
            @Override
            public void onRefresh() {
                if (mPresenter == null) {
                    mPresenter = new PlayerStatsPresenter(PlayerStatsFragment.this);
                    mPresenter.initialize(getPlayerId());
                } else {
                    mPresenter.initialize(getPlayerId());
                }
            }
        });

    }

    /**
     * Needs the arguments bundle built by getTabFragmentBundle; the id is read once and cached.
     */
    private String getPlayerId() {
        if(mPlayerId == null){
            mPlayerId = getArguments().getString("EXTRA_PLAYER_ID");
        }
        return mPlayerId;
    }

    @Override
    public void updateList(List<BaseCardViewModel> items) {
        // Only a non-empty list hides the empty message; a null or empty list leaves it as it is,
        // but the adapter still gets the list.
        if (items != null && items.size() > 0) {
            hideEmptyMessage();
        }
        ((BaseCardAdapter)mAdapter).updateItems(items);
    }

    @Override
    public void onTabSelected(int position) {
        if(!isVisible()){
            mSelectionRequested = true;
            return;
        }

        // The first selection creates the presenter and loads. Later selections call resume, which
        // does nothing in PlayerStatsPresenter, so coming back to the tab keeps the cards already
        // shown.
        if (mPresenter == null) {
            mPresenter = new PlayerStatsPresenter(PlayerStatsFragment.this);
            mPresenter.initialize(getPlayerId());
            Logg.d("TABS", "onViewCreated presenter init " + getPlayerId());
        } else {
            mPresenter.resume();
            Logg.d("TABS", "onViewCreated presenter resume " + getPlayerId());
        }

        mSelectionRequested = false;
    }

    @Override
    public void analytics() {
        // Registers the screen view with its label for analytics.
        FirebaseAnalyticsManager.registerScreen(mTracker, this, "Spieler: Statistiken");
    }

}
