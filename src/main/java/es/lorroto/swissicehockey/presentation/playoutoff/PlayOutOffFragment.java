/*
 * Shows the playoff or playout pairings of one league as a list of cards in a tab, and opens team
 * or match details when a card element is clicked. The endpoint URL, play type and league id are
 * packed into fragment arguments by getTabFragmentBundle and read back lazily on first use.
 * Loading goes through a lazily created PlayOutOffPresenter: the first tab selection calls
 * initialize, later selections call resume, and pull-to-refresh calls initialize again. A tab
 * selection that arrives before the view is visible is remembered and replayed once the view
 * exists.
 */
package es.lorroto.swissicehockey.presentation.playoutoff;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import es.lorroto.hallelujah.tabbedpager.TabFragmentBundle;
import es.lorroto.swissicehockey.App;
import es.lorroto.swissicehockey.R;
import es.lorroto.swissicehockey.domain.infrastructure.util.FirebaseAnalyticsManager;
import es.lorroto.swissicehockey.domain.infrastructure.util.LeagueUtils;
import es.lorroto.swissicehockey.domain.infrastructure.util.Logg;
import es.lorroto.swissicehockey.domain.model.league.PlayOffOrOut;
import es.lorroto.swissicehockey.domain.model.team.Team;
import es.lorroto.swissicehockey.presentation.infrastructure.Navigator;
import es.lorroto.swissicehockey.presentation.infrastructure.adapter.BaseCardAdapter;
import es.lorroto.swissicehockey.presentation.infrastructure.adapter.viewmodel.BaseCardViewModel;
import es.lorroto.swissicehockey.presentation.infrastructure.fragment.BaseListFragment;
import es.lorroto.swissicehockey.presentation.infrastructure.fragment.BaseTabListFragment;
import es.lorroto.swissicehockey.presentation.infrastructure.views.OnCardClickListener;
import es.lorroto.swissicehockey.presentation.playoutoff.view.LeaguePlayOutOffCardView;

import java.util.List;

/**
 * PlayOutOff fragment
 */
public class PlayOutOffFragment extends BaseTabListFragment implements PlayOutOffPresenter.ViewInterface {

    /**
     * Argument keys used both when the bundle is built and when it is read back; the league id
     * instead uses the literal key "EXTRA_LEAGUE_ID", which must stay identical in
     * getTabFragmentBundle and getType.
     */
    public static final String ARG_ENDPOINT_URL = "ARG_ENDPOINT_URL";
    public static final String ARG_PLAY_TYPE = "ARG_PLAY_TYPE";
    public static final String TAG = "PlayOutOffFragment";
    private PlayOutOffPresenter mPresenter;
    /**
     * Set when onTabSelected runs while the fragment is not yet visible, so onViewCreated can
     * replay the selection; cleared once a load or resume has started.
     */
    private boolean mSelectionRequested;
    /**
     * Lazily filled from the arguments by getPlayType and getType; null means not read yet.
     */
    private PlayOffOrOut mPlay;
    private Integer mLeagueId;


    @Override
    protected RecyclerView.LayoutManager getNewRecyclerLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }

    @Override
    protected RecyclerView.Adapter getNewRecyclerAdapter() {

        // Stored in the inherited mAdapter field because updateList later casts it back to
        // BaseCardAdapter.
        mAdapter = new BaseCardAdapter();
        ((BaseCardAdapter) mAdapter).setOnCardClickListener(new OnCardClickListener() {
            @Override
            public void onCardClick(View v, Object data) {
                // Every logo, match row and card click of a card view arrives here, so all
                // navigation is decided in one place.
                PlayOutOffFragment.this.onCardClick(v, data);
            }

            @Override
            public void onRowClick(View v, Object data) {
                // Event is managed and sent to onCardClick
            }
        });
        return mAdapter;
    }

    /**
     * Creates a new fragment with the given endpointUrl.
     *
     * @param title       the fragment title to be shown in the tab header.
     * @param endpointUrl the URL that we should call to fetch the pairings
     * @param type        the league id.
     * @param play        the play type.
     * @return the new fragment with a filled TabFragmentBundle.
     */
    public static TabFragmentBundle getTabFragmentBundle(String title, String endpointUrl, Integer type, PlayOffOrOut play) {

        Bundle fragmentArguments = new Bundle();
        fragmentArguments.putString(ARG_ENDPOINT_URL, endpointUrl);
        fragmentArguments.putSerializable(ARG_PLAY_TYPE, play);
        // The league id is unboxed into an int extra, so getType reads it back with a -1 default.
        fragmentArguments.putInt("EXTRA_LEAGUE_ID", type);

        return new TabFragmentBundle(PlayOutOffFragment.class,
                title,
                fragmentArguments);
    }

    /**
     * Opens the team or match details for the clicked card data.
     *
     * @param v        the clicked view
     * @param cardData a team or a match transition
     */
    public void onCardClick(View v, Object cardData) {
        Activity activity = getActivity();

        // A click that arrives after the fragment has left its activity is dropped, since
        // navigation needs an activity.
        if (activity == null) {
            return;
        }

        if (cardData instanceof Team) {

            Team mTeam = (Team) cardData;

            // A team without an id cannot be opened, so the click is ignored.
            if (mTeam.getId() == null) {
                return;
            }
            ActivityOptionsCompat options = null;
            // The shared-element transition is used only when there is a logo to animate; with no
            // logo URL, options stay null and details open without it.
            if (mTeam.getLogoUrl() != null && !mTeam.getLogoUrl().isEmpty()) {
                options =
                        ActivityOptionsCompat.makeSceneTransitionAnimation(
                                activity,
                                v,
                                App.getAppContext().getResources().getString(R.string.club_transition));
            }
            Navigator nav = new Navigator(activity);
            nav.openTeamDetails(String.valueOf(mTeam.getId()), mTeam.getLogoUrl(), options);
        } else if (cardData instanceof LeaguePlayOutOffCardView.MatchPlayoffTransition) {
            LeaguePlayOutOffCardView.MatchPlayoffTransition transitionEntity = (LeaguePlayOutOffCardView.MatchPlayoffTransition) cardData;

            Pair<View, String> p1;
            Pair<View, String> p2;
            // The card's left logo always belongs to the pairing's home team, but a single match
            // may have the teams the other way round. For example, if the pairing home team has id
            // 5 and this match's home team has id 7, the right logo receives the home transition
            // name and the left logo the away one.
            if (transitionEntity.getLeftId() == transitionEntity.getMatch().getHomeTeam().getId()) {
                p1 = Pair.create(transitionEntity.getLeftLogo(), activity.getString(R.string.match_transition_home));
                p2 = Pair.create(transitionEntity.getRightLogo(), activity.getString(R.string.match_transition_away));
            } else {
                p1 = Pair.create(transitionEntity.getRightLogo(), activity.getString(R.string.match_transition_home));
                p2 = Pair.create(transitionEntity.getLeftLogo(), activity.getString(R.string.match_transition_away));
            }
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity,
                    p1, p2);
            Navigator nav = new Navigator(activity);
            nav.openMatchDetails(transitionEntity.getMatch().getId(), options, transitionEntity.getMatch().getHomeTeam().getLogoUrl(), transitionEntity.getMatch().getAwayTeam().getLogoUrl());

        }


    }

    @Override
    public void analytics() {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // if tab was selected before view was created
        if (mSelectionRequested) {
            // The position is not used by onTabSelected, so -1 only marks a replayed selection.
            onTabSelected(-1);
        }

        enableSwipeRefresh(new BaseListFragment.OnSwipeRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh does a full initialize rather than resume, passing the URL and
                // play type again from the arguments.
                getPresenter().initialize(getEndpointUrl(), getPlayType());
                Logg.d("refreshing", "yes");
            }
        });
    }

    private PlayOutOffPresenter getPresenter() {
        // Created on first use, so the presenter exists before getEndpointUrl stores the URL in
        // it.
        if (mPresenter == null) {
            mPresenter = new PlayOutOffPresenter(this);
        }
        return mPresenter;
    }

    /**
     * @return the API url to fetch the pairings from.
     */
    private String getEndpointUrl() {
        // The presenter holds the URL; the first read copies it from the arguments so that resume
        // can reuse it without the fragment.
        if (getPresenter().getEndpointUrl() == null) {
            getPresenter().setEndpointUrl(getArguments().getString(ARG_ENDPOINT_URL));
        }
        return getPresenter().getEndpointUrl();
    }

    /**
     * @return the league id.
     */
    private Integer getType() {
        if (mLeagueId == null) {
            // Falls back to -1 when the argument is missing.
            mLeagueId = getArguments().getInt("EXTRA_LEAGUE_ID", -1);
        }
        return mLeagueId;
    }

    /**
     * @return the play type.
     */
    private PlayOffOrOut getPlayType() {
        if (mPlay == null) {
            mPlay = (PlayOffOrOut) getArguments().getSerializable(ARG_PLAY_TYPE);
        }
        return mPlay;
    }

    // UpdateView Methods
    // ************************************************************************
    @Override
    public void updateList(List<BaseCardViewModel> list) {
        // The empty message is hidden only for a non-empty list, but the list, even an empty or
        // null one, is always passed on to the adapter.
        if (list != null && list.size() > 0) {
            hideEmptyMessage();
        }
        ((BaseCardAdapter) mAdapter).updateItems(list);
    }

    @Override
    public void onTabSelected(int position) {
        // Before the view is visible the request cannot show results, so it is deferred to
        // onViewCreated.
        if (!isVisible()) {
            // Selection will be requested later
            mSelectionRequested = true;
            return;
        }

        // No presenter means this is the first selection, so a full load is started; otherwise
        // resume repeats the request with the stored URL.
        if (mPresenter == null) {
            getPresenter().initialize(getEndpointUrl(), getPlayType());
        } else {
            getPresenter().resume();
        }

        mSelectionRequested = false;

        //--- Analytics
        String league = LeagueUtils.getLeagueName(getType());

        // The screen name is the league name with "Playoff/Playouts" appended directly, with no
        // separator between them.
        FirebaseAnalyticsManager.registerScreen(mTracker, this, league + "Playoff/Playouts");
        // Analytics END
    }

}
