/*
 * Loads a player's statistics and turns them into card view models for the list view.
 * initialize(playerId) runs the GetPlayerStats action on the io scheduler and passes each emitted
 * response to updateList. updateList maps the response on a new thread and delivers the cards on
 * the main thread. If the view's list is still empty, the action is told to serve cached data
 * first, so the response stream can emit more than once. A sequence number taken per update lets
 * only the newest mapping reach the view.
 */
package es.lorroto.swissicehockey.presentation.player.statistics;

import es.lorroto.swissicehockey.domain.actions.player.GetPlayerStats;
import es.lorroto.swissicehockey.domain.model.player.PlayerStatisticsEntry;
import es.lorroto.swissicehockey.domain.model.player.PositionType;
import es.lorroto.swissicehockey.domain.model.player.ResponsePlayerStatistics;
import es.lorroto.swissicehockey.presentation.infrastructure.adapter.viewmodel.BaseCardViewModel;
import es.lorroto.swissicehockey.presentation.infrastructure.presenter.BaseListViewInterface;
import es.lorroto.swissicehockey.presentation.infrastructure.presenter.BasePresenter;
import es.lorroto.swissicehockey.presentation.player.statistics.view.PlayerStatsCardViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class PlayerStatsPresenter extends BasePresenter<PlayerStatsPresenter.ViewInterface>{

    public static final String TAG = "PlayerStatsPresenter";

    /**
     * Holds the cards last sent to the view; rebuilt on each accepted update.
     */
    private List<BaseCardViewModel> mPlayerStatisticsList;

    public PlayerStatsPresenter(ViewInterface view) {
        super(view);
    }

    /**
     * Does nothing; loading needs the player id overload below.
     */
    @Override
    public void initialize() {

    }

    public void initialize(String playerId){
        showLoading();

        GetPlayerStats getPlayerStatstics = new GetPlayerStats();

        // Cache first only for an attached view that is still empty, so refreshing a filled list
        // goes straight to the fresh request.
        if (isViewAttached() && getView().isEmpty()) {
            getPlayerStatstics.firstFromCache();
        }

        // Observed on the main thread so onNext and onError may touch the view; hideLoading runs
        // after both completion and error.
        getPlayerStatstics.execute(playerId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        hideLoading();
                    }
                })
                .subscribe(new Subscriber<ResponsePlayerStatistics>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        showError(e);
                    }

                    @Override
                    public void onNext(ResponsePlayerStatistics response) {
                        updateList(response);
                    }
                });
    }

    public void updateList(final ResponsePlayerStatistics responsePlayer){
        // Taken before the mapping is scheduled, so the order of updateList calls decides which
        // result wins: a cached response gets 1 and the fresh one 2; if mapping 1 finishes last,
        // it is discarded.
        final int sequence = startUpdate();
        Observable<List<BaseCardViewModel>> observableList = Observable.fromCallable(
                new Callable<List<BaseCardViewModel>>() {
                    @Override
                    public List<BaseCardViewModel> call() throws Exception {
                        return adaptDataToList(responsePlayer);
                    }
                });

        observableList
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        hideLoading();
                    }
                })
                .subscribe(new Subscriber<List<BaseCardViewModel>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // An exception thrown in adaptDataToList, such as one from a response
                        // without player stats, is reported here.
                        showError(e);
                    }

                    @Override
                    public void onNext(List<BaseCardViewModel> games) {
                        // The list is replaced, not appended to, so a second emission does not
                        // duplicate the cards. A mapping that finishes after a newer one has
                        // started is dropped.
                        if (!isLatestUpdate(sequence)) {
                            return;
                        }
                        mPlayerStatisticsList = new ArrayList<>();
                        mPlayerStatisticsList.addAll(games);
                        // The view may detach while mapping runs; the list is then kept but not
                        // pushed.
                        if(isViewAttached()) {
                            getView().updateList(mPlayerStatisticsList);
                        }
                    }
                });
    }

    /**
     * Builds one card per entry of the stats list, in order, and gives every card the player's
     * single position. An empty stats list gives an empty card list, which leaves the view's empty
     * message visible.
     */
    private List<BaseCardViewModel> adaptDataToList(ResponsePlayerStatistics responsePlayer) {
        List<BaseCardViewModel> newEntries = new ArrayList<>();
        PositionType position = responsePlayer.getPlayerStats().getPlayerInfo().getPosition();

        for(PlayerStatisticsEntry entry : responsePlayer.getPlayerStats().getStatsList()){
            PlayerStatsCardViewModel viewModel = new PlayerStatsCardViewModel();
            viewModel.setTitle(entry.getStatsInfo().getTitle());
            viewModel.setPlayerStatisticsEntry(entry);
            viewModel.setPositionType(position);

            newEntries.add(viewModel);
        }

        return newEntries;
    }

    @Override
    public void pause() {

    }

    /**
     * Empty, so the fragment's resume on later tab selections neither reloads nor re-sends the
     * list.
     */
    @Override
    public void resume() {

    }

    /**
     * Adds nothing to the base list view contract; the fragment implements it.
     */
    public interface ViewInterface extends BaseListViewInterface<BaseCardViewModel> {
    }
}
