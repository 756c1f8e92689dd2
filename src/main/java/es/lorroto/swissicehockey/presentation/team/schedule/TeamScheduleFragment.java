/*
 * Shows one team's match schedule as a single-column list inside a tab, and opens match details
 * with shared logo transitions. The tab framework builds it from the bundle made by
 * getTabFragmentBundle, and onTabSelected drives loading. The first visible selection creates a
 * TeamSchedulePresenter and initializes it with the team id, and later selections resume it. A
 * selection that arrives before the view is visible is replayed from onViewCreated. The presenter
 * calls back into updateList, which fills the adapter and scrolls to the position the presenter
 * reports, and swipe refresh re-initializes the same presenter.
 */
package es.lorroto.swissicehockey.presentation.team.schedule;

import android.os.Bundle;
import android.view.View;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import es.lorroto.hallelujah.tabbedpager.TabFragmentBundle;
import es.lorroto.swissicehockey.R;
import es.lorroto.swissicehockey.domain.infrastructure.util.FirebaseAnalyticsManager;
import es.lorroto.swissicehockey.presentation.infrastructure.adapter.BaseAdapter;
import es.lorroto.swissicehockey.presentation.infrastructure.adapter.NpaGridLayoutManager;
import es.lorroto.swissicehockey.presentation.infrastructure.adapter.viewmodel.BaseRowViewModel;
import es.lorroto.swissicehockey.presentation.infrastructure.fragment.BaseListFragment;
import es.lorroto.swissicehockey.presentation.infrastructure.fragment.BaseTabListFragment;
import es.lorroto.swissicehockey.presentation.infrastructure.views.OnRowClickListener;
import es.lorroto.swissicehockey.presentation.infrastructure.views.matchschedule.MatchScheduleRowModel;
import es.lorroto.swissicehockey.presentation.team.TeamActivity;

import java.util.List;

public class TeamScheduleFragment extends BaseTabListFragment implements TeamSchedulePresenter.ViewInterface {
	public static final String TAG = "TeamScheduleFragment";

	/**
	 * Set when onTabSelected runs before the fragment is visible, so onViewCreated can repeat the
	 * selection; cleared once a selection is handled.
	 */
	private boolean mSelectionRequested;
	/**
	 * Team id, filled lazily from the arguments by getType and compared with the home team id on
	 * row clicks.
	 */
	private String mTeamId;
	private TeamSchedulePresenter mPresenter;

	/**
	 * The id is stored under "EXTRA_TEAM_ID", the same key getType reads back.
	 */
	public static TabFragmentBundle getTabFragmentBundle(String teamId, String title) {
		Bundle b = new Bundle();
		b.putString("EXTRA_TEAM_ID", teamId);
		return new TabFragmentBundle(TeamScheduleFragment.class, title, b);
	}

	@Override
	protected RecyclerView.LayoutManager getNewRecyclerLayoutManager() {
		// updateList casts the recycler's layout manager to GridLayoutManager, so whatever this
		// returns must stay one; span count 1 gives a plain single column.
		return new NpaGridLayoutManager(getActivity(), 1);
	}

	@Override
	protected RecyclerView.Adapter getNewRecyclerAdapter() {
		mAdapter = new BaseAdapter();
		((BaseAdapter) mAdapter).setOnRowClickListener(new OnRowClickListener() {
			@Override public void OnRowClick(View row, BaseRowViewModel data) {
				manageRowClick(row, data);
			}
		});

		return mAdapter;
	}

	private void manageRowClick(View row, BaseRowViewModel data) {
		// The clicked row is cast to a match row, so only MatchScheduleRowModel data is handled
		// here.
		MatchScheduleRowModel match = (MatchScheduleRowModel) data;
		View sharedImageHome;
		View sharedImageAway;
		// The team logo from the activity is shared with whichever side this team plays on
		if(TeamActivity.logo != null) {
			sharedImageHome = TeamActivity.logo;
			sharedImageAway = row.findViewById(R.id.match_away_logo);
			// The home id is compared as a string: with mTeamId "42" and home id 42 the activity
			// logo stays the home image; any other home id moves it to the away side.
			if(!mTeamId.equals(String.valueOf(match.getHomeTeam().getId()))) {
				sharedImageHome = row.findViewById(R.id.match_home_logo);
				sharedImageAway = TeamActivity.logo;
			}
		}
		else {
			// Without an activity logo, both transition views come from the clicked row.
			sharedImageHome = row.findViewById(R.id.match_home_logo);
			sharedImageAway = row.findViewById(R.id.match_away_logo);
		}

		Pair pairHome = Pair.create(sharedImageHome, getString(R.string.match_transition_home));
		Pair pairAway = Pair.create(sharedImageAway, getString(R.string.match_transition_away));

		// Both views animate as shared elements into the match details, which also receive the
		// match id and both logo URLs.
		ActivityOptionsCompat activityOptions = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), pairHome, pairAway);
		getNavigator().openMatchDetails(match.getMatchId(), activityOptions, match.getHomeTeam().getLogoUrl(), match.getAwayTeam().getLogoUrl());
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// A selection that was deferred while the fragment was invisible is replayed here;
		// onTabSelected does not read the position argument.
		if(mSelectionRequested)
			onTabSelected(-1);

		// Refreshing calls initialize, which always issues a fresh request instead of reusing the
		// presenter's cached rows.
		enableSwipeRefresh(new BaseListFragment.OnSwipeRefreshListener() { @Override public void onRefresh() { getPresenter().initialize(getType()); }});
	}

	/**
	 * Returns the team id despite its name, reading it from the arguments only on the first call
	 * and caching it in mTeamId.
	 */
	private String getType() {
		if(mTeamId == null)
			mTeamId = getArguments().getString("EXTRA_TEAM_ID");

		return mTeamId;
	}

	@Override public void updateList(List<BaseRowViewModel> list) {
		// The empty message is hidden only for a non-empty list; a null or empty list leaves it as
		// it is.
		if(list != null && list.size() > 0)
			hideEmptyMessage();

		((BaseAdapter) mAdapter).updateItems(list);
		GridLayoutManager manager = (GridLayoutManager) mRecyclerView.getLayoutManager();
		// Scrolls the row just before the upcoming-matches header to the top, using the index the
		// presenter computed while building the rows.
		manager.scrollToPositionWithOffset(getPresenter().getLastMatchPosition(), 0);
	}

	/**
	 * Created lazily; onTabSelected tests mPresenter directly to tell a first selection from later
	 * ones.
	 */
	private TeamSchedulePresenter getPresenter() {
		if(mPresenter == null)
			mPresenter = new TeamSchedulePresenter(this);

		return mPresenter;
	}

	@Override public void onTabSelected(int position) {
		if(!this.isVisible()) {
			mSelectionRequested = true;
			return;
		}

		// The first selection fetches; later ones resume, which redraws cached rows or requests
		// again if none are cached.
		if(mPresenter == null)
			getPresenter().initialize(getType());
		else getPresenter().resume();
		mSelectionRequested = false;
	}

	@Override public void analytics() {
		// Registers this tab under a fixed screen name with the tracker inherited from the base
		// class.
		FirebaseAnalyticsManager.registerScreen(mTracker, this, "Team: Spielplan");
	}
}
