/*
 * Tab fragment showing a league's ranking list, with the league id passed in the arguments bundle
 * that getTabFragmentBundle builds. The presenter is created lazily: the first visible tab
 * selection or swipe refresh creates it and calls initialize with the activity and league id.
 * Later selections call resume, which requests again. A selection that arrives before the fragment
 * is visible is recorded in mSelectionRequested and replayed in onViewCreated. The presenter
 * delivers card models through updateList, and row clicks go back to the presenter.
 */
package es.lorroto.swissicehockey.presentation.league.ranking;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import es.lorroto.hallelujah.tabbedpager.TabFragmentBundle;
import es.lorroto.swissicehockey.domain.infrastructure.util.FirebaseAnalyticsManager;
import es.lorroto.swissicehockey.domain.infrastructure.util.LeagueUtils;
import es.lorroto.swissicehockey.presentation.infrastructure.adapter.BaseCardAdapter;
import es.lorroto.swissicehockey.presentation.infrastructure.adapter.viewmodel.BaseCardViewModel;
import es.lorroto.swissicehockey.presentation.infrastructure.fragment.BaseListFragment;
import es.lorroto.swissicehockey.presentation.infrastructure.fragment.BaseTabListFragment;
import es.lorroto.swissicehockey.presentation.infrastructure.views.OnCardClickListener;

import java.util.List;

public class LeagueRankingFragment extends BaseTabListFragment implements LeagueRankingPresenter.ViewInterface {

    public static final String TAG = "LeagueRankingFragment";

    private static final String ARG_LEAGUE_ID = "LEAGUE_ID";

    /**
     * Set when onTabSelected ran while the fragment was not visible, so onViewCreated can replay
     * the selection.
     */
    private boolean mSelectionRequested;

    private LeagueRankingPresenter mPresenter;
    private Integer mLeagueId;
    /**
     * Stays true until the first updateList, so onResume reloads only after data has been shown
     * once.
     */
    private boolean firstTime = true;

    public static TabFragmentBundle getTabFragmentBundle(Integer leagueId, String headerTitle) {
        Bundle bundle = new Bundle();
        // putInt unboxes leagueId, so the id must not be null.
        bundle.putInt(ARG_LEAGUE_ID, leagueId);
        TabFragmentBundle tabFragment = new TabFragmentBundle(LeagueRankingFragment.class, headerTitle, bundle);
        return tabFragment;
    }

    @Override
    protected RecyclerView.LayoutManager getNewRecyclerLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }

    @Override
    protected RecyclerView.Adapter getNewRecyclerAdapter() {
        mAdapter = new BaseCardAdapter();
        ((BaseCardAdapter)mAdapter).setOnCardClickListener(new OnCardClickListener() {
            // Only row clicks are forwarded; the presenter casts the clicked object to a Team.
            @Override
            public void onRowClick(View v, Object position) {
                mPresenter.onCardClick(position);
            }

            @Override
            public void onCardClick(View v, Object position) {

            }
        });
        return mAdapter;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mSelectionRequested) {
            onTabSelected(-1);
        }
        enableSwipeRefresh(new BaseListFragment.OnSwipeRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh before any tab selection creates the presenter here; otherwise
                // initialize runs again on the existing presenter and reloads the same league.
                if (mPresenter == null) {
                    mPresenter = new LeagueRankingPresenter(LeagueRankingFragment.this);
                    mPresenter.initialize(getActivity(), getType());
                } else {
                    mPresenter.initialize(getActivity(), getType());
                }
            }
        });
    }

    private Integer getType() {
        // Reads the id once and caches it; Bundle.getInt yields 0 when the key is absent.
        if (mLeagueId == null){
            mLeagueId = getArguments().getInt(ARG_LEAGUE_ID);
        }
        return mLeagueId;
    }

    @Override
    public void onTabSelected(int position) {
        if (isVisible()) {
            if (mPresenter == null) {
                mPresenter = new LeagueRankingPresenter(this);
                mPresenter.initialize(getActivity(), getType());
            } else {
                mPresenter.resume();
            }
            mSelectionRequested = false;
        } else {
            mSelectionRequested = true;
        }
    }

    @Override
    public void analytics() {
        String leagueName= LeagueUtils.getLeagueName(getType());
        // The screen name is the league name with Tabelle appended directly, with no separator.
        FirebaseAnalyticsManager.registerScreen(mTracker, this, leagueName +"Tabelle");
    }

    @Override
    public void updateList(List<BaseCardViewModel> rankingEntryList) {
        this.firstTime=false;
        // The empty message is hidden only for a non-empty list; the adapter is updated either
        // way, so an empty result clears the rows.
        if(rankingEntryList!=null && rankingEntryList.size()>0) {
            hideEmptyMessage();
        }
        ((BaseCardAdapter)mAdapter).updateItems(rankingEntryList);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("Rankings", "onResume");
        Log.d("Rankings", "first time: "+firstTime);

        // Before the first data arrives, resuming skips the reload; afterwards, returning to the
        // fragment reloads through onTabSelected, which ignores its position argument.
        if(!firstTime) {
            onTabSelected(-1);
        }
    }

    /**
     * Finishes the activity when memory runs low while this fragment is not visible.
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Log.d("Rankings", "onLowMemory");

        if(!isVisible()) {
            getActivity().finish();

        }
    }
}
