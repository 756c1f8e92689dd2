/*
 * Loads the statistics of one match and turns them into card view models for the list view.
 * initialize(String) stores the id and starts a request, and resume repeats that request with the
 * stored id, so initialize has to run first. The request runs on an IO thread. Each response is
 * turned into cards on a new thread by adaptDataToList, and the cards reach the view on the main
 * thread only if it is still attached. A response without a statistics block yields last-games
 * cards instead of shot, power-play, goalkeeper and scorer cards.
 */
package es.lorroto.swissicehockey.presentation.match.stats;

import android.view.Gravity;

import androidx.annotation.StringRes;

import es.lorroto.swissicehockey.App;
import es.lorroto.swissicehockey.R;
import es.lorroto.swissicehockey.domain.actions.match.GetMatchStatistics;
import es.lorroto.swissicehockey.domain.infrastructure.util.Logg;
import es.lorroto.swissicehockey.domain.infrastructure.webservice.exception.RequestNotCachedException;
import es.lorroto.swissicehockey.domain.model.match.Match;
import es.lorroto.swissicehockey.domain.model.match.MatchLastGames;
import es.lorroto.swissicehockey.domain.model.match.MatchStatistics;
import es.lorroto.swissicehockey.domain.model.match.ResponseMatchStatistics;
import es.lorroto.swissicehockey.presentation.infrastructure.adapter.viewmodel.BaseCardViewModel;
import es.lorroto.swissicehockey.presentation.infrastructure.presenter.BaseListViewInterface;
import es.lorroto.swissicehockey.presentation.infrastructure.presenter.BasePresenter;
import es.lorroto.swissicehockey.presentation.match.stats.view.MatchStatisticsGoalieCardViewModel;
import es.lorroto.swissicehockey.presentation.match.stats.view.MatchStatisticsLocationCardViewModel;
import es.lorroto.swissicehockey.presentation.match.stats.view.MatchStatisticsPowerPlayCardViewModel;
import es.lorroto.swissicehockey.presentation.match.stats.view.MatchStatisticsShotsCardViewModel;
import es.lorroto.swissicehockey.presentation.match.stats.view.MatchStatisticsTopScorerCardViewModel;
import es.lorroto.swissicehockey.presentation.module.gamecenter.view.LeagueMatchListCardModel;
import es.lorroto.swissicehockey.presentation.module.gamecenter.view.MatchModel;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MatchStatisticsPresenter extends BasePresenter<MatchStatisticsPresenter.ViewInterface> {

    public static final String TAG = MatchStatisticsPresenter.class.getSimpleName();
    /**
     * Remembered so that resume can repeat the request; it is null until initialize(String) runs.
     */
    private String mMatchId;

    public MatchStatisticsPresenter(ViewInterface view) {
        super(view);
    }

    /**
     * Left empty because the fragment starts loading through initialize(String), which needs the
     * match id.
     */
    @Override
    public void initialize() {

    }

    public void initialize(String gameId) {
        mMatchId = gameId;
        requestGameStatistics(gameId);
    }

    /**
     * Loading is shown before the request. The action is asked to try its cache first only while
     * the view is attached and its list is still empty.
     */
    private void requestGameStatistics(String gameId) {
        showLoading();
        GetMatchStatistics action = new GetMatchStatistics();
        if (isViewAttached() && getView().isEmpty()) {
            action.firstFromCache();
        }

        // The response is received on the main thread, and loading is hidden once the request
        // terminates. The later conversion in updateList hides it again when it ends.
        action.execute(gameId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doAfterTerminate(() -> hideLoading())
                .subscribe(new Subscriber<ResponseMatchStatistics>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Every error is shown to the user. A RequestNotCachedException is logged
                        // only as a warning, and any other error also gets its stack trace logged.
                        showError(e);
                        if (e instanceof RequestNotCachedException) {
                            Logg.w(TAG, "Request not cached");
                            return;
                        }
                        Logg.stackTrace(e);
                    }

                    @Override
                    public void onNext(ResponseMatchStatistics responseGameStatistics) {
                        // Each emitted response starts its own conversion, so an action that emits
                        // more than once refreshes the list once per emission.
                        updateList(responseGameStatistics);
                    }
                });
    }

    /**
     * Builds the cards off the main thread and delivers them on the main thread. The attachment
     * check drops the result if the view has gone in the meantime.
     */
    private void updateList(ResponseMatchStatistics gameStatistics) {
        Observable.fromCallable(() -> adaptDataToList(gameStatistics))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doAfterTerminate(() -> hideLoading())
                .subscribe(new Subscriber<List<BaseCardViewModel>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        showError(e);
                    }

                    @Override
                    public void onNext(List<BaseCardViewModel> adaptedData) {
                        if (isViewAttached()) {
                            getView().updateList(adaptedData);
                        }
                    }
                });
    }

    /**
     * Repeats the request with the id stored by initialize(String).
     */
    @Override
    public void resume() {
        requestGameStatistics(mMatchId);
    }

    @Override
    public void pause() {}

    /**
     * The location card always comes first. Its spectator count is taken from the statistics when
     * they are present, and is null otherwise.
     */
    private List<BaseCardViewModel> adaptDataToList(ResponseMatchStatistics responseGameStatistics) {

        List<BaseCardViewModel> list = new ArrayList<>();

        MatchStatisticsLocationCardViewModel matchStatisticsCardViewModel = new MatchStatisticsLocationCardViewModel();
        matchStatisticsCardViewModel.setTitle(getString(R.string.SCHEDULE_DETAILS_LOCATION));
        matchStatisticsCardViewModel.setMatchInfo(responseGameStatistics.getMatchInfo());
        matchStatisticsCardViewModel.setSpectators(responseGameStatistics.getStatistics() != null ? responseGameStatistics.getStatistics().getSpectators() : null);

        list.add(matchStatisticsCardViewModel);

        MatchStatistics matchStatistics = responseGameStatistics.getStatistics();

        // Without statistics, one list card is built per last-games group. Each card has a
        // horizontally centred title, and every match in the group is wrapped in a MatchModel.
        if (matchStatistics == null) { //TODO: really here? better a own presenter for the location stats

            List<MatchLastGames> matchLastGames = responseGameStatistics.getLastGames();

            for (MatchLastGames lastGames : matchLastGames) {

                LeagueMatchListCardModel matchListCardModel = new LeagueMatchListCardModel();
                matchListCardModel.setTitle(lastGames.getTitle());
                matchListCardModel.setGravity(Gravity.CENTER_HORIZONTAL);

                List<MatchModel> matchLists = new ArrayList<>();

                for (Match match : lastGames.getMatches()) {
                    matchLists.add(new MatchModel(match));
                }

                matchListCardModel.setMatchList(matchLists);

                list.add(matchListCardModel);
            }

        } else {

            // Each statistic card is added only when its section is non-null, in a fixed order:
            // shots, power play, shorthanded, goalkeepers, top scorers. For example, a response
            // with only power play and goalkeepers gives three cards: location, power play and
            // goalkeeper.
            if (matchStatistics.getShots() != null) {
                MatchStatisticsShotsCardViewModel matchStatisticsShotsCardViewModel = new MatchStatisticsShotsCardViewModel(
                        getString(R.string.STATISTICS_LONGNAME_SHOTSONGOAL),
                        matchStatistics.getShots()
                );
                list.add(matchStatisticsShotsCardViewModel);
            }


            if (matchStatistics.getPowerPlay() != null) {
                MatchStatisticsPowerPlayCardViewModel matchStatisticsPowerPlayCardViewModel = new MatchStatisticsPowerPlayCardViewModel(
                        getString(R.string.MATCH_DETAILS_STATISTICS_POWERPLAY),
                        matchStatistics.getPowerPlay().getHome(),
                        matchStatistics.getPowerPlay().getAway()
                );
                list.add(matchStatisticsPowerPlayCardViewModel);
            }


            // Shorthanded figures reuse the power-play card type and differ only in their title
            // and data.
            if (matchStatistics.getPowerKill() != null) {
                MatchStatisticsPowerPlayCardViewModel matchStatisticsShorthandedcardViewModel = new MatchStatisticsPowerPlayCardViewModel(
                        getString(R.string.MATCH_DETAILS_STATISTICS_POWERPLAYS_SHORTHANDED),
                        matchStatistics.getPowerKill().getHome(),
                        matchStatistics.getPowerKill().getAway()
                );
                list.add(matchStatisticsShorthandedcardViewModel);
            }

            if (matchStatistics.getGoalkeepers() != null) {
                MatchStatisticsGoalieCardViewModel cardViewModel = new MatchStatisticsGoalieCardViewModel(
                        getString(R.string.TEAM_PLAYER_POSITION_GOALKEEPER),
                        matchStatistics.getGoalkeepers()
                );
                list.add(cardViewModel);
            }

            // A single card holds both top scorers and is built when either side is present, so
            // one of the two values it receives may be null.
            if (matchStatistics.getTopScorerHome() != null || matchStatistics.getTopScorerAway() != null) {
                MatchStatisticsTopScorerCardViewModel matchStatisticsTopScorerCardViewModel = new MatchStatisticsTopScorerCardViewModel(
                        getString(R.string.MATCH_DETAILS_STATISTICS_TOP_SCORERS),
                        matchStatistics.getTopScorerHome(),
                        matchStatistics.getTopScorerAway());

                list.add(matchStatisticsTopScorerCardViewModel);
            }

        }
        return list;
    }

    /**
     * Strings are resolved through the application context, so card building does not depend on an
     * attached view.
     */
    private String getString(@StringRes int resId) {
        return App.getAppContext().getString(resId);
    }

    /**
     * Fixes the list item type of the view to BaseCardViewModel and adds no methods of its own.
     */
    public interface ViewInterface extends BaseListViewInterface<BaseCardViewModel> {
    }

}
