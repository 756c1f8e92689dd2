/*
 * Shows the user's favourite regional leagues as a swipe-refreshable card list. A lazily created
 * presenter loads the favourites and calls back either updateList or showEmptyMessage. Loading
 * starts when the view is created and runs again on every resume and every swipe. A tap on a
 * league card opens that league, and a tap on the informative card opens the regional tab of the
 * clubs screen.
 */
package es.lorroto.swissicehockey.presentation.regioleague.favoriteleagues;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import es.lorroto.swissicehockey.R;
import es.lorroto.swissicehockey.domain.infrastructure.util.FirebaseAnalyticsManager;
import es.lorroto.swissicehockey.presentation.infrastructure.Navigator;
import es.lorroto.swissicehockey.presentation.infrastructure.adapter.BaseCardAdapter;
import es.lorroto.swissicehockey.presentation.infrastructure.adapter.viewmodel.BaseCardViewModel;
import es.lorroto.swissicehockey.presentation.infrastructure.fragment.BaseListFragment;
import es.lorroto.swissicehockey.presentation.infrastructure.fragment.BaseTabListFragment;
import es.lorroto.swissicehockey.presentation.infrastructure.views.OnCardClickListener;
import es.lorroto.swissicehockey.presentation.module.gamecenter.view.InformativeModel;

import java.util.ArrayList;
import java.util.List;

public class FavoriteRegioLeaguesFragment extends BaseTabListFragment implements FavoriteRegioLeaguesPresenter.ViewInterface {
    public static final String TAG = FavoriteRegioLeaguesFragment.class.getSimpleName();

    private FavoriteRegioLeaguesPresenter mPresenter;
    private es.lorroto.swissicehockey.presentation.infrastructure.adapter.BaseCardAdapter mCardAdapter;

    /**
     * Created on first use so that onViewCreated, onResume and the swipe listener all share one
     * presenter bound to this fragment.
     */
    private FavoriteRegioLeaguesPresenter getPresenter(){
        if(mPresenter == null){
            mPresenter = new FavoriteRegioLeaguesPresenter(this);
        }
        return mPresenter;
    }

    @Override
    protected RecyclerView.LayoutManager getNewRecyclerLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }

    @Override
    protected RecyclerView.Adapter getNewRecyclerAdapter() {
        // Both fields hold the same adapter: the inherited mAdapter is what updateList and
        // showEmptyMessage cast and update, and mCardAdapter is the typed handle used to attach
        // the click listener.
        mAdapter = new es.lorroto.swissicehockey.presentation.infrastructure.adapter.BaseCardAdapter();
        mCardAdapter = (es.lorroto.swissicehockey.presentation.infrastructure.adapter.BaseCardAdapter) mAdapter;
        mCardAdapter.setOnCardClickListener(new OnCardClickListener() {
            @Override
            public void onCardClick(View v, Object o) {
                // League cards carry the id and name that navigation needs, while an
                // InformativeModel card is the prompt the presenter appends or showEmptyMessage
                // builds, and it leads to the clubs list; any other object is ignored.
                if (o != null && o instanceof LeagueItemCardViewModel) {
                    openLeagueActivity((LeagueItemCardViewModel) o);
                }else if(o != null && o instanceof InformativeModel) {
                    openClubsActivity();
                }
            }

            @Override
            public void onRowClick(View v, Object o) {
            }
        });
        return mCardAdapter;
    }

    private void openLeagueActivity(LeagueItemCardViewModel leagueItemCardViewModel) {
        // getActivity returns null once the fragment is detached, and then the tap is dropped
        // rather than building a Navigator without a context.
        if (getActivity() != null) {
            Navigator navigator = new Navigator(getActivity());
            navigator.openLeagueActivity(leagueItemCardViewModel.getId(), leagueItemCardViewModel.getName());
        }
    }

    private void openClubsActivity() {
        if (getActivity() != null) {
            Navigator navigator = new Navigator(getActivity());
            navigator.openClubsActivityRegioTab();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        enableSwipeRefresh(new BaseListFragment.OnSwipeRefreshListener() {
            @Override
            public void onRefresh() {
                getPresenter().request();
            }
        });
        getPresenter().initialize();
    }

    @Override
    public void onTabSelected(int position) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requesting here as well as in initialize reloads the favourites each time the fragment
        // comes back to the foreground, so leagues added elsewhere appear.
        getPresenter().request();
    }

    @Override
    public void analytics() {
        // Registers this screen with analytics under a fixed screen name.
        FirebaseAnalyticsManager.registerScreen(mTracker, this, "Favorite Regio Leagues");
    }

    @Override
    public void updateList(List<BaseCardViewModel> items) {
        ((BaseCardAdapter) mAdapter).updateItems(items);
    }

    @Override
    public void showEmptyMessage(int stringId) {
        // Resolves the resource text and hands it to the String overload, so both paths produce
        // the same card.
        showEmptyMessage(getString(stringId));
    }

    @Override
    public void showEmptyMessage(String message) {
        // Replaces the whole list with a single informative card whose info text is the given
        // message and whose action is CLUBS, unlike the trailing card from the presenter, which
        // uses CLUBS_REGIO.
        List<BaseCardViewModel> array = new ArrayList<>();

        InformativeModel informativeModel = new InformativeModel();
        informativeModel.setTitleText(getString(R.string.VIEW_FAVORITES_TITLE));
        informativeModel.setInfoText(message);
        informativeModel.setFooterText(getString(R.string.FAVORITES_NO_FAVORITES_YET_ACTION));
        informativeModel.setAction(InformativeModel.Action.CLUBS);
        array.add(informativeModel);

        ((BaseCardAdapter) mAdapter).updateItems(array);
    }

}
