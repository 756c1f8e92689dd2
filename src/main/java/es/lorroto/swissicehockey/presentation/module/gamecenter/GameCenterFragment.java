/*
 * Shows the game center as a list of cards. Swipe-to-refresh and every onResume ask a lazily
 * created presenter for data, and the presenter pushes the finished card list back through
 * updateList. Card clicks go to manageCardAction, which picks a navigator target by the clicked
 * model's type. After a list update, when baseScheme asks for a screenshot, one capture is
 * scheduled per fragment instance.
 */
package es.lorroto.swissicehockey.presentation.module.gamecenter;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import es.lorroto.hallelujah.screenshot.ScreenShot;
import es.lorroto.swissicehockey.R;
import es.lorroto.swissicehockey.domain.infrastructure.util.FirebaseAnalyticsManager;
import es.lorroto.swissicehockey.domain.infrastructure.util.Logg;
import es.lorroto.swissicehockey.presentation.infrastructure.adapter.BaseCardAdapter;
import es.lorroto.swissicehockey.presentation.infrastructure.adapter.viewmodel.BaseCardViewModel;
import es.lorroto.swissicehockey.presentation.infrastructure.fragment.BaseListFragment;
import es.lorroto.swissicehockey.presentation.infrastructure.views.OnCardClickListener;
import es.lorroto.swissicehockey.presentation.module.gamecenter.view.FavoriteModel;
import es.lorroto.swissicehockey.presentation.module.gamecenter.view.InformativeModel;
import es.lorroto.swissicehockey.presentation.module.gamecenter.view.MatchModel;
import es.lorroto.swissicehockey.presentation.news.FeedItemModel;
import es.lorroto.swissicehockey.presentation.news.feed.view.LastNewsViewModel;

import java.util.List;

public class GameCenterFragment extends BaseListFragment implements GameCenterPresenter.GameCenterView {
    public static final String TAG = "GameCenterFragment";
    private GameCenterPresenter mPresenter;
    /**
     * Set once the delayed screenshot is scheduled and never reset, so each fragment instance
     * schedules at most one capture.
     */
    private boolean runnableStarted = false;

    public GameCenterFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // generate view
        return inflater.inflate(R.layout.fragment_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // bind views
        ButterKnife.bind(this, view);
        // A swipe calls updateData, which shows the loading state again and re-requests the whole
        // game center.
        enableSwipeRefresh(new OnSwipeRefreshListener() {
            @Override
            public void onRefresh() {
                getPresenter().updateData();
            }
        });
    }

    /**
     * The presenter is built on first use, by onResume or a swipe, and then reused for the
     * fragment's lifetime.
     */
    private GameCenterPresenter getPresenter() {
        if (mPresenter == null) {
            mPresenter = new GameCenterPresenter(this);
        }
        return mPresenter;
    }

    @Override
    protected RecyclerView.LayoutManager getNewRecyclerLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }

    @Override
    protected RecyclerView.Adapter getNewRecyclerAdapter() {
        // Stored in the inherited mAdapter field, which is what makes the cast in getAdapter
        // valid.
        mAdapter = new BaseCardAdapter();
        ((BaseCardAdapter) mAdapter).setOnCardClickListener(new OnCardClickListener() {
            @Override
            public void onCardClick(View view, Object object) {
                manageCardAction(view, object);

            }

            // Row clicks are ignored; only card clicks navigate.
            @Override
            public void onRowClick(View view, Object object) {
            }
        });

        return mAdapter;
    }

    // Dispatches a card click to the screen matching the clicked model
    private void manageCardAction(View view, Object object) {
        Logg.d("Click", "onCardClick");
        // Favorite cards only log the click and do not navigate.
        if (object instanceof FavoriteModel) {
            Logg.d("instanceof", "FavoriteModel");

        } else if (object instanceof String) {
            // A bare String is taken as a match id and opens the details with no transition and no
            // logo URLs.
            String matchId = (String) object;
            getNavigator().openMatchDetails(matchId, null, null, null);

        } else if (object instanceof MatchModel) {
            Logg.d("instanceof", "MatchModel");

            // Each shared view is looked up inside the clicked card and paired with a transition
            // name from string resources, so the detail screen's views must carry the same names
            // for the animation to link them.
            Pair<View, String> pairHomeLogo = Pair.create(view.findViewById(R.id.match_home_logo), getString(R.string.match_transition_home));
            Pair<View, String> pairAwayLogo = Pair.create(view.findViewById(R.id.match_away_logo), getString(R.string.match_transition_away));
            Pair<View, String> pairHomeName = Pair.create(view.findViewById(R.id.match_home_name), getString(R.string.match_transition_home_name));
            Pair<View, String> pairAwayName = Pair.create(view.findViewById(R.id.match_away_name), getString(R.string.match_transition_away_name));

            ActivityOptionsCompat transitionActivityOptions = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(),
                    pairHomeName, pairAwayName, pairHomeLogo, pairAwayLogo);

            // The team logo URLs are passed along with the transition options so the details
            // screen gets the same logos.
            getNavigator().openMatchDetails(((MatchModel) object).getMatchId(), transitionActivityOptions, ((MatchModel) object).getHomeTeam().getLogoUrl(), ((MatchModel) object).getAwayTeam().getLogoUrl());
        } else if (object instanceof InformativeModel) {
            Logg.d("instanceof", "InformativeModel");
            // Only CLUBS and CLUBS_REGIO navigate; any other action, such as NOTHING on server
            // messages, only logs.
            switch (((InformativeModel) object).getAction()) {
                case CLUBS:
                    getNavigator().openClubsActivity();
                    break;
                case CLUBS_REGIO:
                    getNavigator().openClubsActivityRegioTab();
                    break;
                default:
                    Logg.d("action", "no action");
            }
        } else if (object instanceof LastNewsViewModel) {
            // News cards open the feed detail for the clicked item.
            getNavigator().openFeedDetailActivity(((FeedItemModel) object));
        }
    }

    @Override
    protected BaseCardAdapter getAdapter() {
        return (BaseCardAdapter) super.getAdapter();
    }

    @Override
    public void updateList(List<BaseCardViewModel> items) {
        // The empty message is hidden only for a non-empty list, but the adapter gets the items
        // even when the list is empty.
        if (items != null && items.size() > 0) hideEmptyMessage();
        getAdapter().updateItems(items);
        hideLoading();

        // ScreenShot
        if (GameCenterActivity.baseScheme != null) {
            // The capture is scheduled only on the first update that sees the flag set.
            if (GameCenterActivity.baseScheme.takeScreenShot() && !runnableStarted) {
                runnableStarted = true;


                // The Handler binds to the calling thread, which is the main thread here because
                // the presenter delivers results there, so the capture runs on it 3000 ms after
                // this update.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A screen left in the meantime takes no capture.
                        // Without storage permission the capture is skipped and the takeScreenShot
                        // flag stays set, but runnableStarted keeps this fragment from trying
                        // again.
                        if (getActivity() == null || ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            return;
                        }

                        // The capture title is built from two string resources, for example
                        // "<app_name> - <lang> - GameCenter".
                        ScreenShot.take(getActivity(),
                                getString(R.string.app_name) + " - " + getString(R.string.lang) + " - GameCenter",
                                GameCenterActivity.class.getName());
                        // Clearing the shared flag after a capture stops later list updates from
                        // taking another.
                        GameCenterActivity.baseScheme.setTakeScreenShot(false);
                        Logg.d(TAG, "click");
                    }
                }, 3000);
            }
        }


    }

    @Override
    public void onResume() {
        super.onResume();
        // Data is requested again on every resume, so returning to the screen reloads the list.
        getPresenter().initialize();
    }


    @Override
    public void analytics() {
        // The screen is registered for analytics under the name "GameCenter".
        FirebaseAnalyticsManager.registerScreen(mTracker, this, "GameCenter");
    }
}
