/*
 * Shows the play-off or play-out navigation cards for one league as a tab page. Fetching and
 * conversion are handed to a lazily built LeaguePlayOutOffPresenter, whose results appear through
 * a BaseCardAdapter. Loading starts when the tab is selected. A selection that arrives before the
 * view is visible is remembered in mSelectionRequested and replayed from onViewCreated. The
 * default-preferences flag "leaguePlayOutPaused" is set on pause and cleared on selection or when
 * data arrives, and onResume combines it with firstTime to choose between resuming and a first
 * load.
 */
package es.lorroto.swissicehockey.presentation.league.playoutoff;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import es.lorroto.hallelujah.tabbedpager.TabFragmentBundle;
import es.lorroto.swissicehockey.domain.infrastructure.util.FirebaseAnalyticsManager;
import es.lorroto.swissicehockey.domain.infrastructure.util.LeagueUtils;
import es.lorroto.swissicehockey.domain.infrastructure.util.Logg;
import es.lorroto.swissicehockey.domain.model.league.PlayOffOrOut;
import es.lorroto.swissicehockey.presentation.infrastructure.adapter.BaseCardAdapter;
import es.lorroto.swissicehockey.presentation.infrastructure.adapter.viewmodel.BaseCardViewModel;
import es.lorroto.swissicehockey.presentation.infrastructure.fragment.BaseListFragment;
import es.lorroto.swissicehockey.presentation.infrastructure.fragment.BaseTabListFragment;
import es.lorroto.swissicehockey.presentation.infrastructure.views.OnCardClickListener;
import es.lorroto.swissicehockey.presentation.league.LeagueDrawerActivity;
import es.lorroto.swissicehockey.presentation.league.schedule.LeagueScheduleFragment;

import java.util.List;

public class LeaguePlayOutOffFragment extends BaseTabListFragment implements LeaguePlayOutOffPresenter.ViewInterface{

    public static final String TAG = "LeaguePlayOutOffFragment";
    public static final String ARG_PLAY_TYPE = "ARG_PLAY_TYPE";

    private LeaguePlayOutOffPresenter mPresenter;
    private Integer mLeagueId;
    private PlayOffOrOut mPlay;
    private boolean mSelectionRequested;

    private boolean firstTime = true;

    /**
     * Starts from the schedule tab bundle for the same league and name, then swaps in this
     * fragment class and adds the play type and league id, which getPlayType and getType read
     * back.
     */
    public static TabFragmentBundle getTabFragmentBundle(Integer leagueId, PlayOffOrOut playType, String fragmentName) {
        TabFragmentBundle fragment = LeagueScheduleFragment.getTabFragmentBundle(leagueId, fragmentName);
        fragment.setFragmentClass(LeaguePlayOutOffFragment.class);
        fragment.getArguments().putSerializable(ARG_PLAY_TYPE, playType);
        fragment.getArguments().putInt(LeagueDrawerActivity.EXTRA_LEAGUE_ID, leagueId);
        return fragment;
    }

    @Override protected RecyclerView.LayoutManager getNewRecyclerLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }

    @Override protected RecyclerView.Adapter getNewRecyclerAdapter() {
        mAdapter = new BaseCardAdapter();
        ((BaseCardAdapter) mAdapter).setOnCardClickListener(new OnCardClickListener() {
            @Override public void onCardClick(View v, Object object) {
                getPresenter().onCardClick(v, object);

            }

            @Override public void onRowClick(View v, Object object) {
            }
        });

        return mAdapter;
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Replays a tab selection that arrived while the fragment wasn't visible. onTabSelected
        // ignores the position, so -1 is passed.
        if (mSelectionRequested) {
            onTabSelected(-1);
        }

        enableSwipeRefresh(new BaseListFragment.OnSwipeRefreshListener() {
            @Override public void onRefresh() {
                // Refresh goes through the full initialize, which fetches again for the same
                // league and play type.
                getPresenter().initialize(getActivity(), getType(), getPlayType());
                Logg.d("refreshing", "yes");
            }
        });
    }

    @Override public void analytics() {

    }

    private LeaguePlayOutOffPresenter getPresenter() {
        if (mPresenter == null) {
            mPresenter = new LeaguePlayOutOffPresenter(this);
        }
        return mPresenter;
    }

    /**
     * Read once from the arguments and cached; a missing argument yields -1.
     */
    private Integer getType() {
        if (mLeagueId == null) {
            mLeagueId = getArguments().getInt(LeagueDrawerActivity.EXTRA_LEAGUE_ID, -1);
        }
        return mLeagueId;
    }

    @Override public void updateList(List<BaseCardViewModel> baseCardViewModelList) {

        // Marks that data has arrived at least once, so onResume resumes instead of deciding from
        // the paused flag.
        firstTime = false;
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
        editor.putBoolean("leaguePlayOutPaused", false);
        editor.apply();


        // A null or empty list leaves the empty message as it was, but the adapter is updated in
        // both cases.
        if (baseCardViewModelList != null && baseCardViewModelList.size() > 0) {
            hideEmptyMessage();
        }
        ((BaseCardAdapter) mAdapter).updateItems(baseCardViewModelList);
    }

    @Override public void onTabSelected(int position) {
        if (!isVisible()) {
            mSelectionRequested = true;
            return;
        }
        // The first visible selection builds the presenter and loads. Later ones call resume(),
        // which requests again with the league id stored by initialize.
        if (mPresenter == null) {
            getPresenter().initialize(getActivity(), getType(), getPlayType());
        } else {
            getPresenter().resume();
        }
        mSelectionRequested = false;

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
        editor.putBoolean("leaguePlayOutPaused", false);
        editor.apply();

        // The screen name is the league name followed by "Playoff/Playouts".
        String league = LeagueUtils.getLeagueName(getType());
        FirebaseAnalyticsManager.registerScreen(mTracker, this, league + "Playoff/Playouts");

    }

    private PlayOffOrOut getPlayType() {
        if (mPlay == null) {
            mPlay = (PlayOffOrOut) getArguments().getSerializable(ARG_PLAY_TYPE);
        }
        return mPlay;
    }

    @Override public void onResume() {
        super.onResume();

        boolean pause = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("leaguePlayOutPaused", false);

        // After data has been shown once, returning to the fragment re-runs onTabSelected. Before
        // any data, a load starts only if the paused flag is true. Since default preferences are
        // shared app-wide, that flag may have been left set by an earlier pause.
        if (!firstTime) {
            onTabSelected(-1);
        } else if (pause) {
            getPresenter().initialize(getActivity(), getType(), getPlayType());
        }
    }

    @Override public void onPause() {
        super.onPause();
        // Cancels the presenter's running fetch, if a presenter exists, before the flag records
        // the pause.
        if (mPresenter != null) mPresenter.pause();
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
        editor.putBoolean("leaguePlayOutPaused", true);
        editor.apply();
    }

    @Override public void onLowMemory() {
        super.onLowMemory();
        // On low memory a hidden fragment finishes its activity, while a visible one leaves it
        // running.
        if (!isVisible()) {
            getActivity().finish();
        }
    }
}
