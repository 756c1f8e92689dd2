/*
 * Shows one clubs tab as a card list of leagues and their teams, driven by a ClubsPresenter
 * created lazily for the tab's league type. Resume, swipe refresh and tab selection ask the
 * presenter to reload, and the presenter pushes card rows back through updateList. Card taps are
 * routed by the ClubsLeagueTeamAction tag on the clicked view to favourite toggles or team
 * details. Favourite results are written into the existing row models in place instead of
 * reloading the list. Typing in the optional search bar forwards the text to the presenter as a
 * team-name filter.
 */
package es.lorroto.swissicehockey.presentation.clubs;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;

import androidx.core.app.ActivityOptionsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import es.lorroto.hallelujah.tabbedpager.TabFragmentBundle;
import es.lorroto.swissicehockey.R;
import es.lorroto.swissicehockey.domain.infrastructure.util.FirebaseAnalyticsManager;
import es.lorroto.swissicehockey.domain.model.league.League;
import es.lorroto.swissicehockey.domain.model.team.Team;
import es.lorroto.swissicehockey.presentation.clubs.view.ClubsLeagueModel;
import es.lorroto.swissicehockey.presentation.clubs.view.ClubsLeagueTeamAction;
import es.lorroto.swissicehockey.presentation.infrastructure.adapter.BaseCardAdapter;
import es.lorroto.swissicehockey.presentation.infrastructure.adapter.viewmodel.BaseCardViewModel;
import es.lorroto.swissicehockey.presentation.infrastructure.fragment.BaseListFragment;
import es.lorroto.swissicehockey.presentation.infrastructure.fragment.BaseTabListFragment;
import es.lorroto.swissicehockey.presentation.infrastructure.views.OnCardClickListener;

import java.util.List;

public class ClubsFragment extends BaseTabListFragment implements ClubsPresenter.ViewInterface {

    public static final String TAG = "ClubsFragment";

    public enum LeagueType {
        NATIONAL
    }


    /**
     * Bundle key for the serialized LeagueType, written by getTabFragmentBundle and read back in
     * onViewCreated and getClubType.
     */
    private static final String ARG_CLUB_TYPE = "ARG_CLUB_TYPE";
    private LeagueType mLeagueType;
    private ClubsPresenter mPresenter;
    /**
     * Set when onTabSelected arrives before the fragment is visible, so that onViewCreated can
     * replay the selection once the view exists.
     */
    private boolean mSelectionRequested;


    /**
     * Builds the pager entry for this fragment; the league type travels in the arguments bundle,
     * so it is still there when the system re-creates the fragment.
     */
    public static TabFragmentBundle getTabFragmentBundle(LeagueType teamlevel, String title) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_CLUB_TYPE, teamlevel);
        return new TabFragmentBundle(ClubsFragment.class, title, bundle);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        // The type must be read before getPresenter, because the presenter captures it at
        // construction in a final field.
        mLeagueType = (LeagueType) getArguments().get(ARG_CLUB_TYPE);
        getPresenter().initialize();
        // Replays a selection deferred by onTabSelected; the -1 position is never read there.
        if(mSelectionRequested){
            onTabSelected(-1);
        }
        enableSwipeRefresh(new BaseListFragment.OnSwipeRefreshListener() {
            @Override
            public void onRefresh() {
                // Uses the field directly, since getPresenter has set it a few lines above.
                mPresenter.resume();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        getPresenter().resume();
    }

    /**
     * Creates the presenter on first use with the current mLeagueType; later calls return the same
     * instance even if the type changes.
     */
    private ClubsPresenter getPresenter() {
        if (mPresenter == null) {
            mPresenter = new ClubsPresenter(this, mLeagueType);
        }
        return mPresenter;
    }

    @Override
    protected RecyclerView.LayoutManager getNewRecyclerLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }

    @Override
    protected RecyclerView.Adapter getNewRecyclerAdapter() {
        mAdapter = new BaseCardAdapter();
        ((BaseCardAdapter) mAdapter).setOnCardClickListener(new OnCardClickListener() {
            @Override
            public void onCardClick(View clickedView, Object action) {
                // Rows store their action in the clicked view's tag; the callback's action
                // argument is not used, and views without a tag are ignored.
                ClubsLeagueTeamAction pos = (ClubsLeagueTeamAction) clickedView.getTag();
                if(pos == null){
                    return;
                }
                // A team takes precedence: any action other than FAVOURITE opens the team details,
                // and a tag that carries only a league toggles the league favourite.
                if(pos.getTeam() != null) {
                    switch (pos.getAction()) {
                        case FAVOURITE:
                            mPresenter.onTeamFavoriteAction(pos.getTeam());
                            break;
                        default:
                            // The shared-element name comes from R.string.club_transition and has
                            // to match the transition name on the destination view for the
                            // animation to link the two.
                            ActivityOptionsCompat options = ActivityOptionsCompat
                                    .makeSceneTransitionAnimation(ClubsFragment.this.getActivity(),
                                            clickedView, getString(R.string.club_transition));
                            mPresenter.openTeamDetails(pos.getTeam(), options);
                            break;
                    }
                } else if(pos.getLeague() != null){
                    mPresenter.onLeagueFavoriteAction(pos.getLeague());
                }
            }

            @Override
            public void onRowClick(View clickedView, Object pos) {

            }
        });
        return mAdapter;
    }

    @Override
    public void showSearchBar() {
        if (getView() == null) {
            return;
        }
        // Converts 50 dp to pixels for the current density, for example 100 px at density 2.0, and
        // pads the top of the list by that amount so the first card sits below the search bar.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                getResources().getDisplayMetrics());
        mRecyclerView.setPadding(0, px, 0, 0);
        // A ViewStub takes itself out of the hierarchy once inflated, so a second call finds null
        // here and adds neither a second bar nor a second listener, though the padding is set
        // again.
        ViewStub stub = (ViewStub) getView().findViewById(R.id.stub_list_searchbar);
        if (stub != null) {
            View inflatedView = stub.inflate();
            if (inflatedView != null) {
                EditText edit = (EditText) inflatedView.findViewById(R.id.searchbar_edit);
                edit.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Every change, including each keystroke, sets the filter and starts a
                        // fresh load in the presenter.
                        mPresenter.applyFilter(s);
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
            }
        }
    }

    /**
     * Falls back to the arguments while the field is still null, as when onTabSelected runs before
     * onViewCreated has read them.
     */
    private LeagueType getClubType() {
        if (mLeagueType == null) {
            mLeagueType = (LeagueType) getArguments().getSerializable(ARG_CLUB_TYPE);
        }
        return mLeagueType;
    }

    @Override
    public void onTabSelected(int tabPosition) {
        // An invisible fragment only records the request, and onViewCreated replays it later.
        if (!isVisible()) {
            mSelectionRequested = true;
            return;
        }
        // Without a presenter, one is created and initialized; otherwise resume reloads the list.
        if(mPresenter == null) {
            mPresenter = new ClubsPresenter(this, getClubType());
            mPresenter.initialize();
        } else {
            mPresenter.resume();
        }
        mSelectionRequested = false;
    }

    @Override
    public void updateList(List<BaseCardViewModel> data) {
        // The empty message is only ever hidden here, never shown, so a null or empty result
        // leaves it as it was.
        if (data != null && data.size() > 0) {
            hideEmptyMessage();
        }
        ((BaseCardAdapter) mAdapter).updateItems(data);
    }

    @Override
    public void showNeededSubscription() {

    }

    @Override
    public void setFavouriteTeam(Integer teamId, Boolean favorite) {
        // Walks every row and stops inside each row at the first team with a matching id, so a
        // team listed under several leagues is updated in each of them. Each row is cast to
        // ClubsLeagueModel, which matches the row models the presenter builds.
        int count = mAdapter.getItemCount();
        for(int i=0; i < count; i++){
            ClubsLeagueModel item = (ClubsLeagueModel) ((BaseCardAdapter) mAdapter).getItem(i);
            List<Team> teams = item.getLeaguesAndTeams().getTeams();
            for(Team t: teams){
                // The ids are boxed Integers, so equals gives value equality where == would
                // compare references outside the small cached range.
                if(t.getId().equals(teamId)){
                    t.setIsFavorite(favorite);
                    mAdapter.notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    @Override
    public void setFavouriteLeague(Integer leagueId, Boolean favorite) {
        // Stops at the first row whose league id matches, updating that model in place and
        // redrawing only that row.
        int count = mAdapter.getItemCount();
        for(int i=0; i < count; i++){
            ClubsLeagueModel item = (ClubsLeagueModel) ((BaseCardAdapter) mAdapter).getItem(i);
            League league = item.getLeaguesAndTeams().getLeagueInfo();
            if(league.getId().equals(leagueId)) {
                league.setFavorite(favorite);
                mAdapter.notifyItemChanged(i);
                break;
            }
        }
    }

    @Override
    public void analytics() {
        // Any type other than NATIONAL, null included, is reported as Regional.
        String analyticsString = getClubType() == LeagueType.NATIONAL ? "National" : "Regional";
        FirebaseAnalyticsManager.registerScreen(mTracker, this, "Clubs: "+analyticsString);
    }
}
