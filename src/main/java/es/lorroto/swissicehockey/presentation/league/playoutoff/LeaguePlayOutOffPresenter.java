/*
 * Loads the play-off or play-out navigation for a league and turns each region into a card for the
 * view. A fetch runs on the io scheduler and delivers on the main thread. Each response is then
 * converted on a new thread and reaches the view only if the view is still attached and no newer
 * conversion has started. The three-argument initialize must come before resume() or onCardClick,
 * because it stores the league id, play type and activity they reuse.
 */
package es.lorroto.swissicehockey.presentation.league.playoutoff;

import android.app.Activity;
import android.view.View;

import es.lorroto.swissicehockey.domain.actions.league.GetLeaguePlayOutOffsNavigation;
import es.lorroto.swissicehockey.domain.infrastructure.util.Logg;
import es.lorroto.swissicehockey.domain.model.league.PlayOffOrOut;
import es.lorroto.swissicehockey.domain.model.league.ResponseLeaguePlayOutOffNavigation;
import es.lorroto.swissicehockey.presentation.infrastructure.Navigator;
import es.lorroto.swissicehockey.presentation.infrastructure.adapter.viewmodel.BaseCardViewModel;
import es.lorroto.swissicehockey.presentation.infrastructure.presenter.BaseListViewInterface;
import es.lorroto.swissicehockey.presentation.infrastructure.presenter.BasePresenter;
import es.lorroto.swissicehockey.presentation.league.playoutoff.view.LeaguePlayOutOffNavigationCardModel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class LeaguePlayOutOffPresenter extends BasePresenter<LeaguePlayOutOffPresenter.ViewInterface> {

    public static final String TAG = "LeaguePlayOutOffPresenter";

    private Integer mLeagueId;
    private PlayOffOrOut mPlay;
    private Activity mActivity;
    private Subscription mSubscription;

    public LeaguePlayOutOffPresenter(ViewInterface view) {
        super(view);
    }

    public void initialize(Activity activity, Integer leagueId, PlayOffOrOut play) {
        mLeagueId = leagueId;
        mPlay = play;
        mActivity = activity;
        requestPlayOutOff(leagueId);
    }

    private void requestPlayOutOff(Integer leagueId) {
        showLoading();

        GetLeaguePlayOutOffsNavigation navigation = new GetLeaguePlayOutOffsNavigation();
        // When the view shows nothing yet, the action is told to serve cached data first, so the
        // list isn't blank while the request runs.
        if (isViewAttached() && getView().isEmpty()) {
            navigation.firstFromCache();
        }
        // Cancels any fetch still in flight, so only the latest request delivers results.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        mSubscription = navigation.execute(String.valueOf(leagueId), mPlay)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber<ResponseLeaguePlayOutOffNavigation>() {
                // Loading stays visible here. It is hidden when the conversion in
                // updateListNavigation ends, or in onError.
                @Override public void onCompleted() {
                }

                @Override public void onError(Throwable e) {
                    hideLoading();
                    showError(e);
                }

                @Override public void onNext(ResponseLeaguePlayOutOffNavigation responsePlayOutOff) {
                    // Each emitted response starts its own conversion.
                    updateListNavigation(responsePlayOutOff);
                }
            });
    }

    private void updateListNavigation(final ResponseLeaguePlayOutOffNavigation responsePlayOutOff) {
        Logg.d("updateAll list", "check");
        // The sequence number tags this conversion, so isLatestUpdate can drop it if a later
        // response starts a newer one first.
        final int sequence = startUpdate();
        // This subscription isn't kept in mSubscription, so pause() doesn't stop it. Loading is
        // hidden when it ends with either a result or an error.
        Observable.fromCallable(new Callable<List<BaseCardViewModel>>() {
            @Override public List<BaseCardViewModel> call() throws Exception {
                return adaptDataToListNavigation(responsePlayOutOff);
            }
        })
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .doAfterTerminate(new Action0() {
                @Override public void call() {
                    hideLoading();
                }
            })
            .subscribe(new Subscriber<List<BaseCardViewModel>>() {
                @Override public void onCompleted() {
                }

                @Override public void onError(Throwable e) {
                    showError(e);
                }

                @Override public void onNext(List<BaseCardViewModel> navigationList) {
                    // The view may detach while conversion runs. A conversion that finishes after a
                    // newer one has started is dropped.
                    if (isViewAttached() && isLatestUpdate(sequence)) {
                        getView().updateList(navigationList);
                    }
                }
            });
    }

    private List<BaseCardViewModel> adaptDataToListNavigation(
        ResponseLeaguePlayOutOffNavigation responsePlayOutOff) {
        List<BaseCardViewModel> navigationList = new ArrayList<>();

        // One card per region, in response order; an empty region list gives an empty list, which
        // leaves the view's empty message shown.
        for (ResponseLeaguePlayOutOffNavigation.Region region : responsePlayOutOff.getRegions()) {
            navigationList.add(new LeaguePlayOutOffNavigationCardModel(region));

        }

        return navigationList;

    }

    /**
     * This no-argument hook does nothing; loading starts only through the three-argument
     * initialize.
     */
    @Override public void initialize() {
    }

    @Override public void resume() {
        requestPlayOutOff(mLeagueId);
    }

    /**
     * Stops only the fetch; a conversion already running still finishes and is filtered by the
     * attach check.
     */
    @Override public void pause() {
        Logg.d(TAG, "pause");
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }

    }

    public void onCardClick(View v, Object object) {
        // Only PhaseDetails objects open a screen, using their title and endpoint with the stored
        // league id and play type. Any other clicked object is ignored.
        if (object instanceof ResponseLeaguePlayOutOffNavigation.PhaseDetails) {
            ResponseLeaguePlayOutOffNavigation.PhaseDetails phaseDetail = (ResponseLeaguePlayOutOffNavigation.PhaseDetails) object;
            new Navigator(mActivity).openPlayOutOff(phaseDetail.getTitle(),
                phaseDetail.getEndpointUrl(), mLeagueId, mPlay, null);
        }
    }

    /**
     * Adds nothing to the list view contract beyond fixing its items to BaseCardViewModel.
     */
    public interface ViewInterface extends BaseListViewInterface<BaseCardViewModel> {
    }

}
