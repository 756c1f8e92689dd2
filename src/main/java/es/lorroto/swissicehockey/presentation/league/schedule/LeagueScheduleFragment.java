/*
 * Shows one league's match schedule as a tab list and hands all loading to a lazily created
 * presenter, which pushes finished rows back through updateList. A tab selection that arrives
 * before the fragment is visible is recorded in mSelectionRequested and replayed in onViewCreated.
 * A "leagueSchedulePaused" flag in the default shared preferences is set in onPause and cleared by
 * every updateList. Together with firstTime, that flag decides in onResume whether to reload. A
 * row click travels from the adapter to presenter.onRowClick and back to showMatchDetails, which
 * opens the match screen with shared-element transitions on both team logos.
 */
package es.lorroto.swissicehockey.presentation.league.schedule;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.view.View;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import es.lorroto.hallelujah.tabbedpager.TabFragmentBundle;
import es.lorroto.swissicehockey.R;
import es.lorroto.swissicehockey.domain.infrastructure.util.FirebaseAnalyticsManager;
import es.lorroto.swissicehockey.domain.infrastructure.util.LeagueUtils;
import es.lorroto.swissicehockey.presentation.infrastructure.adapter.BaseAdapter;
import es.lorroto.swissicehockey.presentation.infrastructure.adapter.viewmodel.BaseRowViewModel;
import es.lorroto.swissicehockey.presentation.infrastructure.fragment.BaseListFragment;
import es.lorroto.swissicehockey.presentation.infrastructure.fragment.BaseTabListFragment;
import es.lorroto.swissicehockey.presentation.infrastructure.views.OnRowClickListener;
import es.lorroto.swissicehockey.presentation.infrastructure.views.matchschedule.MatchScheduleRowModel;
import es.lorroto.swissicehockey.presentation.league.schedule.view.ScheduleRowHeaderModel;

import java.util.List;

public class LeagueScheduleFragment extends BaseTabListFragment implements LeagueSchedulePresenter.ViewInterface {

    public static final String TAG = "LeagueScheduleFragment";
    /**
     * Key for the league id in the fragment arguments; getType reads it back lazily.
     */
    protected static final String ARG_LEAGUE_ID = "LEAGUE_ID";
    /**
     * Stays null until getType first reads the arguments, and is cached after that.
     */
    protected Integer mLeagueId;

    protected LeagueSchedulePresenter mPresenter;
    /**
     * Set when onTabSelected runs while the fragment is not visible; cleared once a selection has
     * actually been handled.
     */
    protected boolean mSelectionRequested;
    /**
     * Stays true until the first updateList, and onResume uses it to choose between a full tab
     * selection and a reload only if paused.
     */
    private boolean firstTime = true;

    /**
     * The id is unboxed by putInt, so a null id throws NullPointerException here rather than
     * later.
     */
    public static TabFragmentBundle getTabFragmentBundle(Integer id, String title) {

        final Bundle args = new Bundle();
        args.putInt(ARG_LEAGUE_ID, id);

        return new TabFragmentBundle(LeagueScheduleFragment.class, title, args);
    }

    @Override
    protected RecyclerView.LayoutManager getNewRecyclerLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }

    @Override
    protected BaseAdapter getNewRecyclerAdapter() {
        // Stored in the shared mAdapter field so getAdapter returns this same instance afterwards.
        mAdapter = new BaseAdapter();
        ((BaseAdapter)mAdapter).setOnRowClickListener(new OnRowClickListener() {
            @Override
            public void OnRowClick(View view, BaseRowViewModel model) {
                // getPresenter creates the presenter on demand, so a click never finds it missing.
                getPresenter().onRowClick(view, model);
            }
        });
        return (BaseAdapter)mAdapter;
    }

    @Override
    public void analytics() {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mSelectionRequested) {
            // Replays the deferred selection; the index is ignored by onTabSelected, so -1 is only
            // a placeholder.
            onTabSelected(-1);
        }
        enableSwipeRefresh(new BaseListFragment.OnSwipeRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh starts a fresh request for the same league id.
                getPresenter().initialize(getType());
            }
        });
    }

    protected Integer getType() {
        if (mLeagueId == null) {
            // Bundle.getInt returns 0 when the key is absent, so a missing argument yields league
            // id 0.
            mLeagueId = getArguments().getInt(ARG_LEAGUE_ID);
        }
        return mLeagueId;
    }

    @Override
    protected BaseAdapter getAdapter() {
        if (mAdapter == null) {
            // Builds the adapter on first use, which also assigns mAdapter.
            return getNewRecyclerAdapter();
        }
        return (BaseAdapter) mAdapter;
    }

    @Override
    public void updateList(List<BaseRowViewModel> leagueSchedule) {
        // Marks the first load as done even when the list turns out empty.
        firstTime = false;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("leagueSchedulePaused", false);
        editor.apply();

        // On a null or empty list it returns before touching the adapter, so any earlier rows stay
        // and the empty message is not hidden.
        if (leagueSchedule == null || leagueSchedule.size() <= 0) {
            return;
        }

        hideEmptyMessage();

        // Clearing the pool keeps view holders recycled from the previous rows from being reused
        // for the new list.
        mRecyclerView.getRecycledViewPool().clear();
        getAdapter().updateItems(leagueSchedule);

        // scrollTo ends as the index of the last header dated before today. For headers at 0 (two
        // days ago), 5 (yesterday) and 9 (today), it becomes 0, then 5, then the loop breaks at 9,
        // so the list opens at yesterday. A header with a null timestamp also updates scrollTo.
        int scrollTo = 0;
        int index = 0;
        long today = System.currentTimeMillis();
        for (BaseRowViewModel item : leagueSchedule) {
            if (item instanceof ScheduleRowHeaderModel) {
                ScheduleRowHeaderModel header = (ScheduleRowHeaderModel) item;
                if (header.getTimestamp() != null) {
                    long timestamp = header.getTimestamp();
                    if (DateUtils.isToday(timestamp) || timestamp > today) { // stop at the first header of today or later
                        break;
                    }
                }
                scrollTo = index;
            }
            index++;
        }

        ((LinearLayoutManager)mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(scrollTo,0);
        // The full refresh runs after the scroll request, so the new rows are drawn at the chosen
        // position.
        getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onTabSelected(int index) {
        // When not visible, only the request is remembered; onViewCreated replays it.
        if (!isVisible()) {
            mSelectionRequested = true;
            return;
        }

        // The first selection creates the presenter and loads; later selections call resume, which
        // re-requests the same league.
        if (mPresenter == null) {
            getPresenter().initialize(getType());
        } else {
            mPresenter.resume();
        }

        mSelectionRequested = false;

        // The analytics screen name is the league name followed by "Spiele".
        final String type = LeagueUtils.getLeagueName(getType());
        FirebaseAnalyticsManager.registerScreen(mTracker, this, type + "Spiele");
    }

    /**
     * One presenter per fragment, bound to this fragment as its view.
     */
    private LeagueSchedulePresenter getPresenter() {
        if (mPresenter == null) {
            mPresenter = new LeagueSchedulePresenter(this);
        }
        return mPresenter;
    }

    @Override
    public void showMatchDetails(View view, BaseRowViewModel model) {

        // The presenter forwards every row click unchanged, so this cast requires the clicked
        // model to be a MatchScheduleRowModel.
        MatchScheduleRowModel scheduleRowModel = (MatchScheduleRowModel)model;

        // Each logo view is paired with its transition name so the detail screen can animate the
        // matching views.
        final Pair<View, String> mHome = Pair.create(view
                .findViewById(R.id.match_home_logo),
                view.getContext().getString(R.string.match_transition_home));

        final Pair<View, String> mAway = Pair.create(view
                .findViewById(R.id.match_away_logo),
                view.getContext().getString(R.string.match_transition_away));

        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), mHome, mAway);

        getNavigator().openMatchDetails(scheduleRowModel.getMatchId(), options, scheduleRowModel.getHomeTeam().getLogoUrl(), scheduleRowModel.getAwayTeam().getLogoUrl());
    }

    @Override
    public void onResume() {
        super.onResume();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        boolean isPaused = preferences.getBoolean("leagueSchedulePaused", false);

        // After the first load, resuming reruns onTabSelected. Before any load, it reloads only
        // when the shared paused flag was left set by a pause.
        if (!firstTime) {
            onTabSelected(-1);
        } else if (isPaused) {
            getPresenter().initialize(getType());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        SharedPreferences.Editor editor = preferences.edit();
        // The flag lives in the default shared preferences, so it outlasts this fragment instance
        // and is seen by the next one.
        editor.putBoolean("leagueSchedulePaused", true);
        editor.apply();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Under memory pressure while hidden, the whole host activity is finished.
        if(!isVisible()) {
            getActivity().finish();
        }
    }


}
