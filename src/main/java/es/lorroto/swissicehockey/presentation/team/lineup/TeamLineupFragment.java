/*
 * Shows a team's player lineup as one tab of a tabbed pager, as a single-column list filled by
 * TeamLineupPresenter. Loading waits until the tab is selected while the fragment is visible. A
 * selection that arrives too early is remembered in a flag and replayed from onViewCreated. The
 * presenter is created on first use and then reused. The first selection calls initialize with the
 * team id from the arguments, later selections call resume, and swipe-to-refresh calls initialize
 * again. Row clicks go to the presenter.
 */
package es.lorroto.swissicehockey.presentation.team.lineup;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import es.lorroto.hallelujah.tabbedpager.TabFragmentBundle;
import es.lorroto.swissicehockey.domain.infrastructure.util.FirebaseAnalyticsManager;
import es.lorroto.swissicehockey.presentation.infrastructure.adapter.BaseAdapter;
import es.lorroto.swissicehockey.presentation.infrastructure.adapter.NpaGridLayoutManager;
import es.lorroto.swissicehockey.presentation.infrastructure.adapter.viewmodel.BaseRowViewModel;
import es.lorroto.swissicehockey.presentation.infrastructure.fragment.BaseListFragment;
import es.lorroto.swissicehockey.presentation.infrastructure.fragment.BaseTabListFragment;
import es.lorroto.swissicehockey.presentation.infrastructure.views.OnRowClickListener;

import java.util.List;

public class TeamLineupFragment extends BaseTabListFragment implements TeamLineupPresenter.ViewInterface
{

    public static final String TAG = "TeamLineupFragment";

    //==============================================================================================//
    //-------------------------------------   Variables  -------------------------------------------//
    //==============================================================================================//

    private TeamLineupPresenter mPresenter;
    /**
     * Set when onTabSelected runs while the fragment is not visible, and cleared once a load or
     * resume has actually run.
     */
    private boolean mSelectionRequested;
    /**
     * Team id taken from the arguments on the first getType call and cached here.
     */
    private String mTeamId;

    //==============================================================================================//
    //--------------------------------------   Creation  -------------------------------------------//
    //==============================================================================================//

    public static TabFragmentBundle getTabFragmentBundle(final String teamId, final String title)
    {
        final Bundle bundle = new Bundle();
        // The key must match the one getType reads back.
        bundle.putString("EXTRA_TEAM_ID", teamId);
        return new TabFragmentBundle(TeamLineupFragment.class, title, bundle);
    }

    @Override
    protected RecyclerView.LayoutManager getNewRecyclerLayoutManager()
    {
        // A span count of 1 makes the grid a plain vertical list with one column.
        return new NpaGridLayoutManager(getActivity(), 1);
    }

    @Override
    protected RecyclerView.Adapter getNewRecyclerAdapter()
    {
        // Stores the adapter in the inherited mAdapter field; updateList casts that field back to
        // BaseAdapter, which holds because the adapter is created here.
        mAdapter = new BaseAdapter();
        ((BaseAdapter) mAdapter).setOnRowClickListener(new OnRowClickListener()
        {
            @Override
            public void OnRowClick(View v, BaseRowViewModel baseRowViewModel)
            {
                getPresenter().onRowClick(v, baseRowViewModel);
            }
        });
        return mAdapter;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Replays a selection that came before the view existed; onTabSelected never reads the
        // position argument, so -1 has no effect.
        if (mSelectionRequested)
        {
            onTabSelected(-1);
        }

        // List
        enableSwipeRefresh(new BaseListFragment.OnSwipeRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // A refresh always starts a new request through initialize, even when the
                // presenter already holds rows.
                getPresenter().initialize(getType());
            }
        });
    }


    //==============================================================================================//
    //---------------------------------------   Getters  -------------------------------------------//
    //==============================================================================================//


    private String getType()
    {
        // If the argument is missing this returns null, and the next call reads the arguments
        // again.
        if (mTeamId == null)
        {
            mTeamId = getArguments().getString("EXTRA_TEAM_ID");
        }
        return mTeamId;
    }


    //==============================================================================================//
    //--------------------------------   Presenter View Callbacks  ---------------------------------//
    //==============================================================================================//

    @Override
    public void updateList(List<BaseRowViewModel> items)
    {
        // A null or empty list leaves the empty message as it was; the adapter is still updated
        // with that list.
        if (items != null && items.size() > 0)
        {
            hideEmptyMessage();
        }
        // Throws away recycled row views before the swap, so the new items get freshly created
        // holders.
        mRecyclerView.getRecycledViewPool().clear();
        ((BaseAdapter) mAdapter).updateItems(items);
    }

    @Override
    public void onTabSelected(final int position)
    {
        if (!isVisible())
        {
            mSelectionRequested = true;
            return;
        }
        // The null check decides between a first load and a resume, so it must come before
        // getPresenter, which would create the presenter and hide that difference.
        if (mPresenter == null)
        {
            getPresenter().initialize(getType());
        }
        else
        {
            getPresenter().resume();
        }
        mSelectionRequested = false;
    }

    /**
     * Instantiates a new {@link TeamLineupPresenter} if there is no already one.
     *
     * @return the Presenter assigned to this View
     */
    private TeamLineupPresenter getPresenter()
    {
        if (mPresenter == null)
        {
            mPresenter = new TeamLineupPresenter(this);
        }
        return mPresenter;
    }

    /**
     * Registers this screen for analytics using {@link FirebaseAnalyticsManager}
     */
    @Override
    public void analytics()
    {
        // The screen name string is what the analytics record shows for this tab.
        FirebaseAnalyticsManager.registerScreen(mTracker, this, "Team: Spieler");
    }
}
