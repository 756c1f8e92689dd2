/*
 * A tab page of a tabbed pager that shows league scorer cards. The league id travels in the
 * arguments built by getTabFragmentBundle, a lazily created ScorerPresenter loads the data, and
 * updateList hands the cards to a BaseCardAdapter. Loading is driven by tab selection: a selection
 * that arrives before the fragment is visible is remembered and replayed in onViewCreated. Once a
 * first list has arrived, each onResume and each swipe refresh asks the presenter to load again.
 */
package es.lorroto.swissicehockey.presentation.league.scorer;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import es.lorroto.hallelujah.tabbedpager.TabFragmentBundle;
import es.lorroto.swissicehockey.domain.infrastructure.util.FirebaseAnalyticsManager;
import es.lorroto.swissicehockey.domain.infrastructure.util.LeagueUtils;
import es.lorroto.swissicehockey.domain.infrastructure.util.Logg;
import es.lorroto.swissicehockey.presentation.infrastructure.adapter.BaseCardAdapter;
import es.lorroto.swissicehockey.presentation.infrastructure.adapter.viewmodel.BaseCardViewModel;
import es.lorroto.swissicehockey.presentation.infrastructure.fragment.BaseListFragment;
import es.lorroto.swissicehockey.presentation.infrastructure.fragment.BaseTabListFragment;
import es.lorroto.swissicehockey.presentation.infrastructure.views.OnCardClickListener;

import java.util.List;

/**
 * Presents a list of Scorers of the given league
 */
public class ScorerFragment extends BaseTabListFragment implements ScorerPresenter.ViewInterface
{

    public static final String TAG = "ScorerFragment";

    /**
     * Stays true until the first list is delivered, so onResume does not reload before a tab
     * selection has done the first load.
     */
    private boolean firstTime = true;

    private ScorerPresenter mPresenter;
    /**
     * Set when onTabSelected arrives while the fragment is not visible, and cleared once a
     * selection has run.
     */
    private boolean mSelectionRequested;

    /**
     * Cached league id, read from the arguments only on first use.
     */
    private Integer mLeagueId;

    public static TabFragmentBundle getTabFragmentBundle(Integer leagueId, String title)
    {
        Bundle args = new Bundle();
        // This key must match the one read back in getType.
        args.putInt("EXTRA_LEAGUE_ID", leagueId);
        return new TabFragmentBundle(ScorerFragment.class, title, args);
    }

    @Override
    protected RecyclerView.LayoutManager getNewRecyclerLayoutManager()
    {
        return new LinearLayoutManager(getActivity());
    }

    @Override
    protected RecyclerView.Adapter getNewRecyclerAdapter()
    {
        // Card clicks go to the presenter, which opens the scorer list for the tapped card; row
        // clicks are ignored.
        mAdapter  = new BaseCardAdapter();
        ((BaseCardAdapter) mAdapter).setOnCardClickListener(new OnCardClickListener() {
            @Override
            public void onCardClick(View view, Object data) {
                getPresenter().onCardClick(view, data);
            }

            @Override
            public void onRowClick(View view, Object data) {

            }
        });
        return mAdapter;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Replays a selection that came in before the view existed.
        if (mSelectionRequested)
        {
            onTabSelected(-1);
        }

        //last thing
        enableSwipeRefresh(new BaseListFragment.OnSwipeRefreshListener() {
            @Override
            public void onRefresh() {
                getPresenter().initialize(getType());
                Logg.d("refreshing","yes");
            }
        });
    }

    /**
     * Created on first use; onTabSelected also reads mPresenter directly to tell the first
     * selection (initialize) from later ones (resume).
     */
    private ScorerPresenter getPresenter()
    {
        if (mPresenter == null)
        {
            mPresenter = new ScorerPresenter(this);
        }
        return mPresenter;
    }

    private Integer getType()
    {
        if (mLeagueId == null)
        {
            // If the arguments lack the key the id becomes -1.
            mLeagueId = getArguments().getInt("EXTRA_LEAGUE_ID", -1);
        }
        return mLeagueId;
    }

    @Override
    public void updateList(List<BaseCardViewModel>  data)
    {
        firstTime = false;
        // The empty message is hidden only for a non-empty list; a null or empty list leaves it as
        // it was, but the adapter still receives the data.
        if (data != null && data.size() > 0)
        {
            hideEmptyMessage();
        }
        ((BaseCardAdapter)mAdapter).updateItems(data);
    }

    @Override
    public void analytics()
    {
    }

    @Override
    public void onTabSelected(int position)
    {
        // Selection is deferred while not visible and replayed from onViewCreated.
        if (!isVisible())
        {
            mSelectionRequested = true;
            return;
        }

        // The first selection creates the presenter and initializes it with the league id; later
        // selections resume, which requests the same league again.
        if (mPresenter == null)
        {
            getPresenter().initialize(getType());
            Logg.d("TABS", "onViewCreated presenter init " + getType());
        }
        else
        {
            getPresenter().resume();
            Logg.d("TABS", "onViewCreated presenter resume " + getType());
        }

        mSelectionRequested = false;
        // The analytics screen name is the league name followed by "Leaders".
        String leagueName =  LeagueUtils.getLeagueName(getType());
        FirebaseAnalyticsManager.registerScreen(mTracker, this, leagueName + "Leaders");
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Reloads on return only after a list has arrived, so the first load stays tied to tab
        // selection.
        if (!firstTime)
        {
            onTabSelected(-1);
        }
    }

    @Override
    public void onLowMemory()
    {
        super.onLowMemory();
        // Under low memory the hosting activity is finished, but only while this tab is not
        // visible.
        if (!isVisible())
        {
            getActivity().finish();
        }
    }

}
