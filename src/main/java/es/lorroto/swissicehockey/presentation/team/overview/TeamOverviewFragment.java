/*
 * Shows a team's overview as a list of cards inside a tabbed pager, and opens match, team or
 * league screens when cards or their rows are tapped. The cards come from TeamOverviewPresenter,
 * fed with the TeamOverview held by the host TeamActivity: once when the tab is first selected,
 * and again on each TEAM_UPDATED broadcast received while the fragment is resumed. A selection
 * that arrives before the view is visible is remembered and replayed from onViewCreated. After a
 * list update it may also post one delayed screenshot when GameCenterActivity.baseScheme asks for
 * it.
 */
package es.lorroto.swissicehockey.presentation.team.overview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import es.lorroto.hallelujah.screenshot.ScreenShot;
import es.lorroto.hallelujah.tabbedpager.TabFragmentBundle;
import es.lorroto.swissicehockey.R;
import es.lorroto.swissicehockey.domain.infrastructure.util.FirebaseAnalyticsManager;
import es.lorroto.swissicehockey.domain.infrastructure.util.Logg;
import es.lorroto.swissicehockey.domain.model.league.LeagueType;
import es.lorroto.swissicehockey.domain.model.league.RankingEntry;
import es.lorroto.swissicehockey.domain.model.match.Match;
import es.lorroto.swissicehockey.domain.model.team.Team;
import es.lorroto.swissicehockey.presentation.infrastructure.Navigator;
import es.lorroto.swissicehockey.presentation.infrastructure.adapter.BaseCardAdapter;
import es.lorroto.swissicehockey.presentation.infrastructure.adapter.viewmodel.BaseCardViewModel;
import es.lorroto.swissicehockey.presentation.infrastructure.fragment.BaseListFragment;
import es.lorroto.swissicehockey.presentation.infrastructure.fragment.BaseTabListFragment;
import es.lorroto.swissicehockey.presentation.infrastructure.views.OnCardClickListener;
import es.lorroto.swissicehockey.presentation.module.gamecenter.GameCenterActivity;
import es.lorroto.swissicehockey.presentation.team.TeamActivity;
import es.lorroto.swissicehockey.presentation.team.overview.view.TeamRankingCardViewModel;

import java.util.List;

public class TeamOverviewFragment extends BaseTabListFragment implements TeamOverviewPresenter.ViewInterface {

    public static final String TAG = TeamOverviewFragment.class.getSimpleName();
    /**
     * Argument key under which getTabFragmentBundle stores the team id for getType.
     */
    private static final String EXTRA_TEAM_ID = "EXTRA_TEAM_ID";
    /**
     * Broadcast action that makes a resumed overview rebuild its cards from the host's current
     * TeamOverview.
     */
    static public final String TEAM_UPDATED = "playerUpdated";
    /**
     * Set when onTabSelected runs before the fragment is visible; onViewCreated then calls
     * onTabSelected(-1), and a selection that gets past the visibility check clears it.
     */
    private boolean mSelectionRequested;
    private TeamOverviewPresenter mPresenter;
    /**
     * Filled lazily by getType from the arguments; it stays null until getType or getPresenter has
     * run.
     */
    private String mTeamId;

    /**
     * The type argument is stored under EXTRA_TEAM_ID and read back by getType as the team id, so
     * callers pass the team id here.
     */
    public static TabFragmentBundle getTabFragmentBundle(String type, String title) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_TEAM_ID, type);
        return new TabFragmentBundle(TeamOverviewFragment.class, title, bundle);
    }

    @Override
    protected RecyclerView.LayoutManager getNewRecyclerLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }

    @Override
    protected RecyclerView.Adapter getNewRecyclerAdapter() {
        // mAdapter is replaced on each call, and the one listener set here handles both taps on
        // whole cards and taps on rows inside a card.
        mAdapter = new BaseCardAdapter();
        ((BaseCardAdapter) mAdapter).setOnCardClickListener(new OnCardClickListener() {
            @Override
            public void onRowClick(View view, Object data) {
                // Match rows open match details with a shared element transition, a String row is
                // taken as a match id and opens without animation, and a RankingEntry row opens
                // its team when it has one.
                if (data instanceof Match) {
                    if (getActivity() != null) {
                        // shared element transition views
                        View playerImageView;
                        View playerImageView2;
                        // The header logo of TeamActivity, when present, stands in for this team's
                        // side: if this team is the home team, it takes the home transition name
                        // and the card's away logo takes the away name; otherwise the card's home
                        // logo takes the home name and the header logo the away name.
                        if (TeamActivity.logo != null) {
                            playerImageView = TeamActivity.logo;
                            playerImageView2 = view.findViewById(R.id.match_away_logo);
                            if (!mTeamId.equals(String.valueOf(((Match) data).getHomeTeam().getId()))) {
                                playerImageView = view.findViewById(R.id.match_home_logo);
                                playerImageView2 = TeamActivity.logo;
                            }
                        } else {
                            playerImageView = view.findViewById(R.id.match_home_logo);
                            playerImageView2 = view.findViewById(R.id.match_away_logo);
                        }
                        Pair<View, String> p1 = Pair.create(playerImageView, getActivity().getString(R.string.match_transition_home));
                        Pair<View, String> p2 = Pair.create(playerImageView2, getActivity().getString(R.string.match_transition_away));

                        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), p1, p2);
                        Navigator navigator = new Navigator(getActivity());
                        Match match = (Match) data;
                        // Both team logo URLs go to the match screen together with the transition
                        // options.
                        navigator.openMatchDetails(match.getId(), options, match.getHomeTeam().getLogoUrl(), match.getAwayTeam().getLogoUrl());
                    }

                } else if (data instanceof String) {
                    if (getActivity() != null) {
                        Navigator navigator = new Navigator(getActivity());
                        navigator.openMatchDetails((String) data, null, null, null);
                    }
                } else if (data instanceof RankingEntry) {
                    Team team = ((RankingEntry) data).getTeam();
                    if (team != null && getActivity() != null) {
                        Navigator navigator = new Navigator(getActivity());
                        navigator.openTeamDetails(String.valueOf(team.getId()), null, null);
                    }
                }
            }

            @Override
            public void onCardClick(View view, Object data) {

                if (data == null) {
                    return;
                }

                if (data instanceof TeamRankingCardViewModel) {
                    // The league id is an Integer that may be null; a null id, like a detached
                    // fragment, stops the tap before any navigation.
                    Integer leagueId = ((TeamRankingCardViewModel) data).getLeague().getId();
                    if (getActivity() == null || leagueId == null) {
                        return;
                    } else if (leagueId == LeagueType.NLA.getId() || leagueId == LeagueType.NLB.getId()) {
                        // NLA or NLB: open the league without a title
                        getNavigator().openLeagueActivity(leagueId);
                    } else {
                        getNavigator().openLeagueActivity(leagueId, ((TeamRankingCardViewModel) data).getLeague().getName());
                    }
                } else if (data instanceof Match) {
                    // shared element transition views
                    View playerImageView;
                    View playerImageView2;
                    // Same logo pairing as for match rows, except that a null mTeamId keeps the
                    // header logo on the home side.
                    if (TeamActivity.logo != null) {
                        playerImageView = TeamActivity.logo;
                        playerImageView2 = view.findViewById(R.id.match_away_logo);
                        if (mTeamId != null && !mTeamId.equals(String.valueOf(((Match) data).getHomeTeam().getId()))) {
                            playerImageView = view.findViewById(R.id.match_home_logo);
                            playerImageView2 = TeamActivity.logo;
                        }
                    } else {
                        playerImageView = view.findViewById(R.id.match_home_logo);
                        playerImageView2 = view.findViewById(R.id.match_away_logo);
                    }
                    Pair<View, String> p1 = Pair.create(playerImageView, getActivity().getString(R.string.match_transition_home));
                    Pair<View, String> p2 = Pair.create(playerImageView2, getActivity().getString(R.string.match_transition_away));

                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), p1, p2);
                    Navigator navigator = new Navigator(view.getContext());
                    Match match = (Match) data;
                    navigator.openMatchDetails(match.getId(), options, match.getHomeTeam().getLogoUrl(), match.getAwayTeam().getLogoUrl());
                }
            }
        });
        return mAdapter;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Replays a selection that came while the view did not exist yet; -1 marks it as such for
        // onTabSelected.
        if (mSelectionRequested) {
            onTabSelected(-1);
        }
        // A pull to refresh asks the host TeamActivity to reload; the cast assumes this tab always
        // sits in a TeamActivity.
        enableSwipeRefresh(new BaseListFragment.OnSwipeRefreshListener() {
            @Override
            public void onRefresh() {
                Logg.d( "refreshing","yes");
                ((TeamActivity) getActivity()).updatePlayerDetails();
            }
        });
    }

    private String getType() {
        // Reads the argument only once and caches it in mTeamId.
        if (mTeamId == null) {
            mTeamId = getArguments().getString(EXTRA_TEAM_ID);
        }
        return mTeamId;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered in onResume and removed in onPause, so updates arrive only while the fragment
        // is resumed; RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out.
        ContextCompat.registerReceiver(requireContext(), playerUpdatedReceiver, new IntentFilter(TEAM_UPDATED),
                ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Rebuilds the overview list when the team data was updated
     */
    BroadcastReceiver playerUpdatedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // getPresenter creates and initializes the presenter if no tab selection has done it
            // yet.
            if (getActivity() != null && getActivity() instanceof TeamActivity) {
                getPresenter().updateList(((TeamActivity) getActivity()).getTeamOverview());
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // Must stay paired with the registration in onResume, since unregistering a receiver that
        // is not registered throws.
        requireContext().unregisterReceiver(playerUpdatedReceiver);
    }

    @Override
    public void updateList(List<BaseCardViewModel> cardList) {
        // The empty message is hidden only for a non-empty list; an empty or null list leaves it
        // as it is.
        if (cardList != null && cardList.size() > 0)
            hideEmptyMessage();

        // Cached card views are dropped before the adapter gets the new items, so no holder from
        // the previous card set is reused.
        mRecyclerView.getRecycledViewPool().clear();

        ((BaseCardAdapter) mAdapter).updateItems(cardList);
        // runnableStarted lets each fragment instance post at most one screenshot task, and the
        // capture runs 3000 ms after the update that posted it.
        if (GameCenterActivity.baseScheme != null && GameCenterActivity.baseScheme.takeScreenShot() && !runnableStarted) {
            runnableStarted = true;
            Handler handler = new Handler();
            Runnable runnable = new Runnable() {
                public void run() {
                    // A screen left in the meantime takes no screenshot.
                    // Without storage write permission no screenshot is taken and takeScreenShot
                    // stays true.
                    if (getActivity() == null || ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    ScreenShot.take(getActivity(), getString(R.string.app_name) + " - " + getString(R.string.lang) + " - Team", GameCenterActivity.class.getName());
                    // The request is cleared only after a capture has been taken.
                    GameCenterActivity.baseScheme.setTakeScreenShot(false);
                    Logg.d(TeamOverviewFragment.TAG,"click");
                }
            };
            handler.postDelayed(runnable, 3000);
        }
    }

    /**
     * Invoked by the view-pager once the fragment is selected
     * @param position Absolute position according to tabs... if -1 a pre-selection has been requested
     */
    @Override
    public void onTabSelected(int position) {

        // Hidden tabs only record the request; the work runs once the view is visible.
        if (!isVisible()) {
            mSelectionRequested = true;
            return;
        }
        if (mPresenter == null) {
            // mPresenter is null here, so getPresenter creates it and sets the team id, and
            // initialize then sets the same id again.
            getPresenter().initialize(getType());
            // An overview that arrived before this tab listened for TEAM_UPDATED is taken from the host.
            if (getActivity() instanceof TeamActivity && ((TeamActivity) getActivity()).getTeamOverview() != null) {
                mPresenter.updateList(((TeamActivity) getActivity()).getTeamOverview());
            }
            Logg.d("TABS", "onViewCreated presenter init " + getType());
        } else {
            // TeamOverviewPresenter.resume is empty, so later selections leave the list as it is.
            getPresenter().resume();
            Logg.d("TABS", "onViewCreated presenter resume " + getType());
        }
        mSelectionRequested = false;
    }

    /**
     * Set on the first screenshot request and never reset in this class.
     */
    private boolean runnableStarted = false;

    /**
     * Created on first use, which may be a broadcast rather than a tab selection, and given the
     * team id at once, so the cards and row clicks have it either way.
     */
    private TeamOverviewPresenter getPresenter() {
        if (mPresenter == null) {
            mPresenter = new TeamOverviewPresenter(this);
            mPresenter.initialize(getType());
        }
        return mPresenter;
    }

    /**
     * Registers this screen with Firebase Analytics
     */
    @Override
    public void analytics() {
        FirebaseAnalyticsManager.registerScreen(mTracker, this, "Team: \u00dcbersicht");
    }
}
