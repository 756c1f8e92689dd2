/*
 * Shows one cup's schedule as a vertical list of cards. The cup id travels in the fragment
 * arguments set by getTabFragmentBundle. onViewCreated and each swipe refresh hand that id to a
 * lazily created CupPresenter, which calls back into updateList with the built cards. After each
 * update the list scrolls to the card the presenter picked as current. Tapping a match card opens
 * its details with a shared-element transition.
 */
package es.lorroto.swissicehockey.presentation.cup;

import android.os.Bundle;
import android.view.View;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import es.lorroto.hallelujah.tabbedpager.TabFragmentBundle;
import es.lorroto.swissicehockey.R;
import es.lorroto.swissicehockey.domain.infrastructure.util.FirebaseAnalyticsManager;
import es.lorroto.swissicehockey.presentation.infrastructure.Navigator;
import es.lorroto.swissicehockey.presentation.infrastructure.adapter.BaseCardAdapter;
import es.lorroto.swissicehockey.presentation.infrastructure.adapter.viewmodel.BaseCardViewModel;
import es.lorroto.swissicehockey.presentation.infrastructure.fragment.BaseListFragment;
import es.lorroto.swissicehockey.presentation.infrastructure.views.OnCardClickListener;
import es.lorroto.swissicehockey.presentation.module.gamecenter.view.MatchModel;

import java.util.List;

public class CupFragment
        extends BaseListFragment
        implements CupPresenter.ViewInterface {


	public static final String TAG = "CupFragment";

	public static final String EXTRA_CUP_ID = "EXTRA_CUP_ID";

	private Integer cupId;
	private CupPresenter presenter;

	/**
	 * Packs the cup id into the arguments and uses cupName as the tab title, so getCup can read
	 * the id back later.
	 */
	public static TabFragmentBundle getTabFragmentBundle(int cupId, String cupName) {
		Bundle extras = new Bundle();
		extras.putInt(CupFragment.EXTRA_CUP_ID, cupId);
		return new TabFragmentBundle(CupFragment.class, cupName, extras);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ButterKnife.bind(this, view);

		getPresenter().initialize(getCup());

		enableSwipeRefresh(new OnSwipeRefreshListener() {
			@Override public void onRefresh() {
				getPresenter().initialize(getCup());
			}
		});
	}


	/**
	 * Created on first use so that onViewCreated and the refresh callback share one presenter.
	 * updateList reads the field directly, so it relies on this having run first.
	 */
	private CupPresenter getPresenter() {
		if (presenter == null) {
			presenter = new CupPresenter(this);
		}
		return presenter;
	}

	/**
	 * Reads the id once and caches it. A missing argument gives -1, which is passed to the
	 * presenter unchanged.
	 */
	private Integer getCup() {
		if (cupId == null) {
			cupId = getArguments().getInt(EXTRA_CUP_ID, -1);
		}
		return cupId;
	}

	@Override protected RecyclerView.LayoutManager getNewRecyclerLayoutManager() {
		return new LinearLayoutManager(getActivity());
	}

	@SuppressWarnings("unchecked") @Override protected RecyclerView.Adapter getNewRecyclerAdapter() {
		mAdapter = new BaseCardAdapter();

		((BaseCardAdapter) mAdapter).setOnCardClickListener(new OnCardClickListener() {
			@Override public void onCardClick(View view, Object item) {

				if (!(item instanceof MatchModel)) {
					return;
				}

				// Each side's logo and name views are paired with that side's transition name, and
				// all four pairs feed the scene transition below.
				Pair homeTeamLogo = Pair.create(view.findViewById(R.id.match_home_logo), getActivity().getString(R.string.match_transition_home));
				Pair awayTeamLogo = Pair.create(view.findViewById(R.id.match_away_logo), getActivity().getString(R.string.match_transition_away));
				Pair homeTeamName = Pair.create(view.findViewById(R.id.match_home_name), getActivity().getString(R.string.match_transition_home));
				Pair awayTeamName = Pair.create(view.findViewById(R.id.match_away_name), getActivity().getString(R.string.match_transition_away));

				ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), homeTeamLogo, awayTeamLogo, homeTeamName, awayTeamName);

				Navigator navigator = new Navigator(getActivity());

				MatchModel match = (MatchModel) item;

				navigator.openMatchDetails(match.getMatchId(), options, match.getHomeTeam().getLogoUrl(), match.getAwayTeam().getLogoUrl());
			}

			@Override public void onRowClick(View view, Object item) {

			}
		});

		return mAdapter;
	}

	@Override public void updateList(List<BaseCardViewModel> list) {

		// The empty message is only hidden here; an empty list does not re-show it.
		if (list != null && list.size() > 0) {
			hideEmptyMessage();
		}

		((BaseCardAdapter) mAdapter).updateItems(list);

		// The range check skips scrolling when the presenter found no position (-1) or the index
		// falls outside the new list. Otherwise the current phase is placed at the top.
		int position = presenter.getCurrentDatePosition();

		if (position >= 0 && position < list.size()) {
			((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(position, 0);
		}
	}

	@Override public void analytics() {
		FirebaseAnalyticsManager.registerScreen(mTracker, this, "Cup");
	}
}
