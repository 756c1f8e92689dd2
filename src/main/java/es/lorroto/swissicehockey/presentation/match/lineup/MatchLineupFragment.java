/*
 * Tab fragment that lists the lineup rows of one match. getTabFragmentBundle stores the match id
 * in the arguments, and getMatchId reads it lazily. Loading waits until the tab is selected: a
 * selection while the fragment is not visible only sets a flag, and onViewCreated replays it. The
 * first selection creates the presenter and initializes it, and later ones resume it. The
 * presenter pushes rows back through updateList into the BaseAdapter. Swipe refresh initializes
 * again, and Error200Exception messages become the empty-list text.
 */
package es.lorroto.swissicehockey.presentation.match.lineup;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import es.lorroto.hallelujah.tabbedpager.TabFragmentBundle;
import es.lorroto.swissicehockey.R;
import es.lorroto.swissicehockey.domain.infrastructure.util.FirebaseAnalyticsManager;
import es.lorroto.swissicehockey.domain.infrastructure.webservice.exception.Error200Exception;
import es.lorroto.swissicehockey.presentation.infrastructure.adapter.BaseAdapter;
import es.lorroto.swissicehockey.presentation.infrastructure.adapter.viewmodel.BaseRowViewModel;
import es.lorroto.swissicehockey.presentation.infrastructure.fragment.BaseListFragment;
import es.lorroto.swissicehockey.presentation.infrastructure.fragment.BaseTabListFragment;

import java.util.List;

public class MatchLineupFragment extends BaseTabListFragment implements MatchLineupPresenter.ViewInterface {

    private static final String ARG_MATCH_ID= "MATCH_ID";

    private String mMatchId;
    private boolean mSelectionRequested;
    private MatchLineupPresenter mPresenter;

    public static TabFragmentBundle getTabFragmentBundle(String matchId, String title) {
        Bundle bundle = new Bundle();
        // Stored with putSerializable but read back with getString, which works because the stored
        // value is a String.
        bundle.putSerializable(ARG_MATCH_ID, matchId);
        return new TabFragmentBundle(MatchLineupFragment.class, title, bundle);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mSelectionRequested) {
            // Replays a selection that arrived before the view existed; the index is not read by
            // onTabSelected, so -1 is passed.
            onTabSelected(-1);
        }
        enableSwipeRefresh(new BaseListFragment.OnSwipeRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh calls initialize again rather than resume, so the lineup is loaded anew
                // for the same match id.
                getPresenter().initialize(getMatchId());
            }
        });
    }

    private String getMatchId() {
        // Read once from the arguments and cached, so the fragment must have been created with the
        // bundle from getTabFragmentBundle.
        if (mMatchId == null) {
            mMatchId = getArguments().getString(ARG_MATCH_ID);
        }
        return mMatchId;
    }

    private MatchLineupPresenter getPresenter() {
        if (mPresenter == null) {
            mPresenter = new MatchLineupPresenter(this);
        }
        return mPresenter;
    }

    @Override
    protected RecyclerView.LayoutManager getNewRecyclerLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }

    @Override
    protected RecyclerView.Adapter getNewRecyclerAdapter() {
        mAdapter = new BaseAdapter();
        return mAdapter;
    }

    @Override
    public void onTabSelected(final int selectedTab) {
        // Before the fragment is visible, the request is only remembered, to be replayed from
        // onViewCreated.
        if (!isVisible()) {
            mSelectionRequested = true;
            return;
        }
        // A null presenter means nothing has been loaded yet. Example: the first selection
        // initializes and sets a white background, and a second selection only calls resume.
        if (mPresenter == null) {
            getPresenter().initialize(getMatchId());
            setBackgroundColor(getResources().getColor(R.color.white));
        } else {
            getPresenter().resume();
        }
        mSelectionRequested = false;
    }

    @Override
    public void updateList(final List<BaseRowViewModel> items) {
        // The empty message is hidden only when rows arrive; a null or empty list leaves any shown
        // message in place.
        if (items != null && items.size() > 0) {
            hideEmptyMessage();
        }
        // Drops cached row views so that rows for the new items are created fresh instead of
        // reusing old holders.
        mRecyclerView.getRecycledViewPool().clear();
        ((BaseAdapter) mAdapter).updateItems(items);
    }

    @Override
    public void analytics() {
        FirebaseAnalyticsManager.registerScreen(mTracker, this, "Spiel: Teams");
    }

    @Override
    public void setBackgroundColorTransparent() {
        if (getResources() != null) {
            setBackgroundColor(getResources().getColor(R.color.transparent));
        }
    }

    @Override
    public void showError(Throwable t)
    {
        // An Error200Exception only shows its message when the list is empty, and is otherwise
        // dropped so existing rows stay; any other error goes to the base handling.
        if (t instanceof Error200Exception) {
            if (isEmpty()) {
                showEmptyMessage(((Error200Exception) t).getErrorMessage());
            }
        } else {
            super.showError(t);
        }
    }
}
