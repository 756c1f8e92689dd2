/*
 * Shows one tab of a scorer list. The static factory packs league, season, region, phase and stat
 * type into the tab's argument bundle, and the fragment reads them back lazily on first use.
 * Selecting the tab starts a presenter that loads rows and pushes them back through updateList
 * into a single-column grid. A selection that arrives before the view is visible is remembered in
 * a flag and replayed from onViewCreated. Swipe-to-refresh and row clicks go to the same
 * presenter, which is created on first use.
 */
package es.lorroto.swissicehockey.presentation.scorerlist.list;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import es.lorroto.hallelujah.tabbedpager.TabFragmentBundle;
import es.lorroto.swissicehockey.domain.infrastructure.util.FirebaseAnalyticsManager;
import es.lorroto.swissicehockey.domain.infrastructure.util.LeagueUtils;
import es.lorroto.swissicehockey.domain.model.player.StatsType;
import es.lorroto.swissicehockey.presentation.infrastructure.adapter.BaseAdapter;
import es.lorroto.swissicehockey.presentation.infrastructure.adapter.NpaGridLayoutManager;
import es.lorroto.swissicehockey.presentation.infrastructure.adapter.viewmodel.BaseRowViewModel;
import es.lorroto.swissicehockey.presentation.infrastructure.fragment.BaseListFragment;
import es.lorroto.swissicehockey.presentation.infrastructure.fragment.BaseTabListFragment;
import es.lorroto.swissicehockey.presentation.infrastructure.views.OnRowClickListener;

import java.util.List;

public class ScorerListFragment extends BaseTabListFragment implements ScorerListPresenter.ViewInterface {
  public static final String TAG = "ScorerListFragment";

  /**
   * Packs the arguments under the EXTRA_ keys that the lazy getters below read back; the stat type
   * goes in as Serializable and is cast back to StatsType on read.
   */
  public static TabFragmentBundle getTabFragmentBundle(Integer leagueId, Integer seasonId, String title, StatsType statsType, Integer regionId, Integer phaseId) {
    Bundle args = new Bundle();
    args.putInt(EXTRA_LEAGUE_ID, leagueId);
    args.putInt(EXTRA_SEASON_ID, seasonId);
    args.putInt(EXTRA_REGION_ID, regionId);
    args.putInt(EXTRA_PHASE_ID, phaseId);
    args.putSerializable(EXTRA_STAT_TYPE, statsType);
    return new TabFragmentBundle(ScorerListFragment.class, title, args);
  }

  public static final String EXTRA_LEAGUE_ID = "EXTRA_LEAGUE_ID";
  public static final String EXTRA_REGION_ID = "EXTRA_REGION_ID";
  public static final String EXTRA_PHASE_ID = "EXTRA_PHASE_ID";
  public static final String EXTRA_SEASON_ID = "EXTRA_SEASON_ID";

  public static final String EXTRA_STAT_TYPE = "EXTRA_STAT_TYPE";

  private ScorerListPresenter mPresenter;

  /**
   * Set when onTabSelected arrives while the fragment is not visible, so onViewCreated can replay
   * the selection once the view exists.
   */
  private boolean mSelectionRequested;


  private Integer mLeagueId;
  private Integer mRegionId;
  private Integer mPhaseId;
  private Integer mSeasonId;
  private StatsType mStatsType;

  @Override
  protected RecyclerView.LayoutManager getNewRecyclerLayoutManager() {
    // A span count of 1 makes the grid lay rows out as a single column.
    return new NpaGridLayoutManager(getActivity(), 1);
  }

  @Override
  protected RecyclerView.Adapter getNewRecyclerAdapter() {
    // Row clicks are handed to the presenter, which decides whether the row leads anywhere.
    mAdapter = new BaseAdapter();
    ((BaseAdapter) mAdapter).setOnRowClickListener(new OnRowClickListener() {
      @Override
      public void OnRowClick(View v, BaseRowViewModel row) {
        getPresenter().onRowClick(v, row);
      }
    });
    return mAdapter;
  }

  /**
   * Creates the presenter on first call. onTabSelected checks the field directly, because a
   * still-null mPresenter is how it tells a first selection from a later one.
   */
  private ScorerListPresenter getPresenter() {
    if (mPresenter == null) {
      mPresenter = new ScorerListPresenter(this);
    }
    return mPresenter;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Replays a selection that came in before the view was visible; onTabSelected does not use the
    // position, hence -1.
    if (mSelectionRequested) onTabSelected(-1);
    enableSwipeRefresh(new BaseListFragment.OnSwipeRefreshListener() {
      @Override
      public void onRefresh() {
        getPresenter().request();
      }
    });
  }

  /**
   * Each getter reads its argument once and caches it; Bundle.getInt returns 0 for a missing key,
   * so the cached value is never null afterwards.
   */
  private Integer getLeagueId() {
    if (mLeagueId == null) {
      mLeagueId = getArguments().getInt(EXTRA_LEAGUE_ID);
    }
    return mLeagueId;
  }

  private Integer getSeasonId() {
    if (mSeasonId == null) {
      mSeasonId = getArguments().getInt(EXTRA_SEASON_ID);
    }
    return mSeasonId;
  }

  private Integer getRegionId() {
    if (mRegionId == null) {
      mRegionId = getArguments().getInt(EXTRA_REGION_ID);
    }
    return mRegionId;
  }

  private Integer getPhaseId() {
    if (mPhaseId == null) {
      mPhaseId = getArguments().getInt(EXTRA_PHASE_ID);
    }
    return mPhaseId;
  }

  private StatsType getStatType() {
    if (mStatsType == null) {
      mStatsType = (StatsType) getArguments().getSerializable(EXTRA_STAT_TYPE);
    }
    return mStatsType;
  }

  @Override
  public void updateList(List<BaseRowViewModel> list) {
    // The empty message is only hidden here, never shown; a null or empty list is still passed on
    // to the adapter.
    if (list != null && list.size() > 0) {
      hideEmptyMessage();
    }
    ((BaseAdapter) mAdapter).updateItems(list);
  }

  @Override
  // This is called when tab is selected
  public void onTabSelected(int position) {
    if (!isVisible()) {
      mSelectionRequested = true;
    } else {
      // A null presenter means this is the first selection, so it gets the tab's arguments and
      // issues the first request. Later selections only call resume, which reloads with the values
      // stored at that first call.
      if (mPresenter == null) {
        getPresenter().initialize(getLeagueId(), getRegionId(), getPhaseId(), getStatType(), getSeasonId());
      } else {
        getPresenter().resume();
      }
      mSelectionRequested = false;
    }
  }

  @Override
  public void analytics() {
    String country = LeagueUtils.getLeagueName(getLeagueId());
    // The screen name joins the league name and the stat type name with no separator between them.
    FirebaseAnalyticsManager.registerScreen(mTracker, this, "Leaders: " + country + getStatType().getName());
  }

}
