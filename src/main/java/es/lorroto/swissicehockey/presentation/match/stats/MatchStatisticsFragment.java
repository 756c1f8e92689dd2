/*
 * Shows one match's statistics as a list of cards inside a tab, and loads them only once the tab
 * has been selected. The match id travels in the arguments built by getTabFragmentBundle and is
 * read back once by getType. onTabSelected creates and initializes the presenter on the first
 * selection and resumes it on later ones; a selection that arrives while the fragment is not
 * visible is recorded and replayed from onViewCreated. The presenter pushes card view models back
 * through updateList, and clicks on cards or rows open match or player details through Navigator.
 */
package es.lorroto.swissicehockey.presentation.match.stats;

import android.os.Bundle;
import android.view.View;

import androidx.core.app.ActivityOptionsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import es.lorroto.hallelujah.tabbedpager.TabFragmentBundle;
import es.lorroto.swissicehockey.R;
import es.lorroto.swissicehockey.domain.infrastructure.util.FirebaseAnalyticsManager;
import es.lorroto.swissicehockey.domain.infrastructure.util.Logg;
import es.lorroto.swissicehockey.domain.model.match.MatchStatistics;
import es.lorroto.swissicehockey.domain.model.player.Player;
import es.lorroto.swissicehockey.presentation.infrastructure.Navigator;
import es.lorroto.swissicehockey.presentation.infrastructure.adapter.BaseCardAdapter;
import es.lorroto.swissicehockey.presentation.infrastructure.adapter.viewmodel.BaseCardViewModel;
import es.lorroto.swissicehockey.presentation.infrastructure.fragment.BaseListFragment;
import es.lorroto.swissicehockey.presentation.infrastructure.fragment.BaseTabListFragment;
import es.lorroto.swissicehockey.presentation.infrastructure.views.OnCardClickListener;

import java.util.List;

public class MatchStatisticsFragment extends BaseTabListFragment implements MatchStatisticsPresenter.ViewInterface {

    public static final String TAG = MatchStatisticsFragment.class.getSimpleName();
    private MatchStatisticsPresenter mPresenter;
    /**
     * Cached copy of the match id from the arguments; it stays null until getType first runs.
     */
    private String mMatchId;
    /**
     * Set when a tab selection arrives before the fragment is visible, and cleared once a
     * selection has been handled.
     */
    private boolean mSelectionRequested;

    /**
     * The id is stored under "EXTRA_MATCH_ID", the same key getType reads, so the two must change
     * together.
     */
    public static TabFragmentBundle getTabFragmentBundle(String matchId, final String title) {

        Bundle b = new Bundle();
        b.putString("EXTRA_MATCH_ID", matchId);

        return new TabFragmentBundle(
                MatchStatisticsFragment.class,
                title,
                b
        );
    }

    @Override
    protected RecyclerView.LayoutManager getNewRecyclerLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }

    @Override
    protected RecyclerView.Adapter getNewRecyclerAdapter() {
        // Stored in the inherited mAdapter field because updateList later casts that field back to
        // BaseCardAdapter to feed it.
        mAdapter = new BaseCardAdapter();
        ((BaseCardAdapter) mAdapter).setOnCardClickListener(new OnCardClickListener() {
            @Override
            public void onCardClick(View view, Object data) {
                Object item = data;
                // A card payload that is a String is taken as a match id, and the other three
                // navigation arguments are passed as null; any other payload is ignored.
                if (item instanceof String) {
                    new Navigator(getActivity()).openMatchDetails((String) item, null, null, null);
                }
            }

            @Override
            public void onRowClick(View view, Object data) {
                if (data == null) {
                    return;
                }
                // Player and GoalKeeper rows open player details only when isInfoDB is true, with
                // the clicked view as the shared element of the transition; any other payload or a
                // false flag does nothing.
                if (data instanceof Player) {
                    Player player = (Player) data;
                    if (player.isInfoDB()) {
                        ActivityOptionsCompat options = ActivityOptionsCompat.
                                makeSceneTransitionAnimation(
                                        getActivity(),
                                        view,
                                        getString(R.string.player_transition));
                        new Navigator(getActivity()).openPlayerDetails(String.valueOf(player.getId()), player.getTeamId(), player.getProfilePicUrl(), options);
                    }
                } else if (data instanceof MatchStatistics.GoalKeeper) {
                    MatchStatistics.GoalKeeper goalkeeper = (MatchStatistics.GoalKeeper) data;
                    if (goalkeeper.isInfoDB()) {
                        ActivityOptionsCompat options = ActivityOptionsCompat.
                                makeSceneTransitionAnimation(
                                        getActivity(),
                                        view,
                                        getString(R.string.player_transition));
                        // A goalkeeper is identified by getPlayerId, whereas a Player row uses
                        // getId.
                        new Navigator(getActivity()).openPlayerDetails(String.valueOf(goalkeeper.getPlayerId()), goalkeeper.getTeamId(), goalkeeper.getProfilePicUrl(), options);
                    }
                }
            }
        });

        return mAdapter;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Replays a selection that came in before the view existed; the position passed is not
        // read by onTabSelected.
        if (mSelectionRequested)
            onTabSelected(-1);
        enableSwipeRefresh(new BaseListFragment.OnSwipeRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh uses the match id that getType() reads from the arguments.
                getPresenter().initialize(getType());
            }
        });
    }

    /**
     * Creates the presenter lazily. A swipe refresh before any selection also creates it here, so
     * the next tab selection resumes instead of initializing.
     */
    private MatchStatisticsPresenter getPresenter() {
        if (mPresenter == null) {
            mPresenter = new MatchStatisticsPresenter(this);
        }
        return mPresenter;
    }

    @Override
    public void onTabSelected(int position) {
        // A fragment that is not yet visible only records the request, so the presenter never
        // starts before the view is ready to receive the list.
        if (!isVisible()) {
            mSelectionRequested = true;
            return;
        }
        // mPresenter is checked directly instead of through getPresenter, which would always
        // return non-null. This separates the first selection, which calls initialize, from later
        // ones, which call resume and reuse the id the presenter stored.
        if (mPresenter == null) {
            getPresenter().initialize(getType());
            Logg.d("TABS", "onViewCreated presenter init " + getType());

        } else {
            getPresenter().resume();
            Logg.d("TABS", "onViewCreated presenter resume " + getType());
        }
        mSelectionRequested = false;
    }

    /**
     * Reads the arguments set by getTabFragmentBundle and caches the id, so later calls skip the
     * bundle lookup.
     */
    private String getType() {
        if (mMatchId == null) {
            mMatchId = getArguments().getString("EXTRA_MATCH_ID");
        }
        return mMatchId;
    }

    @Override
    public void updateList(List<BaseCardViewModel> models) {
        // The empty message is hidden only for a non-empty list; a null or empty list leaves it as
        // it was.
        if (models != null && models.size() > 0) {
            hideEmptyMessage();
        }
        // Clears the recycled view pool before swapping items, so views kept from the earlier list
        // are dropped instead of being rebound to new cards.
        mRecyclerView.getRecycledViewPool().clear();
        ((BaseCardAdapter) mAdapter).updateItems(models);
    }

    @Override
    public void analytics() {
        // Registers this screen with analytics under a fixed screen name.
        FirebaseAnalyticsManager.registerScreen(mTracker, this, "Spiel: Statistiken");
    }

}
