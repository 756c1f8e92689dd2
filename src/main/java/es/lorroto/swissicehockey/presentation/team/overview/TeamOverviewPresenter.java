/*
 * Turns a TeamOverview into the card models of the team overview list: next match, last matches
 * and one card per ranking. The team id must be set with initialize(String) before updateList,
 * since the two match cards take that id. updateList builds the list on a new thread and delivers
 * it on the main thread to the view if it is still attached. It also keeps a copy of the list and
 * hides loading after either success or error.
 */
package es.lorroto.swissicehockey.presentation.team.overview;

import es.lorroto.swissicehockey.domain.infrastructure.util.Logg;
import es.lorroto.swissicehockey.domain.model.team.TeamOverview;
import es.lorroto.swissicehockey.presentation.infrastructure.adapter.viewmodel.BaseCardViewModel;
import es.lorroto.swissicehockey.presentation.infrastructure.presenter.BaseListViewInterface;
import es.lorroto.swissicehockey.presentation.infrastructure.presenter.BasePresenter;
import es.lorroto.swissicehockey.presentation.team.overview.view.TeamLastMatchesCardViewModel;
import es.lorroto.swissicehockey.presentation.team.overview.view.TeamNextMatchCardViewModel;
import es.lorroto.swissicehockey.presentation.team.overview.view.TeamRankingCardViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class TeamOverviewPresenter extends BasePresenter<TeamOverviewPresenter.ViewInterface> {

    static public final String TAG = TeamOverviewPresenter.class.getSimpleName();

    private String mTeamId;
    /**
     * Holds a copy of the most recently delivered cards; nothing in this class reads it.
     */
    private List<BaseCardViewModel> mCardList;

    public TeamOverviewPresenter(ViewInterface view) {
        super(view);
    }

    @Override
    public void initialize() {
    }

    @Override
    public void resume() {
    }

    /**
     * Stores the id copied into the next-match and last-matches cards; the no-argument initialize
     * does nothing.
     */
    public void initialize(String teamId) {
        this.mTeamId = teamId;
    }

    /**
     * Builds the overview cards on a background thread and passes them to the view
     */
    public void updateList(TeamOverview teamOverview) {
        Logg.d("updateAll list", "check");

        // Each call starts its own thread, so results of overlapping calls reach the view in the
        // order they finish.
        Observable.fromCallable(new Callable<List<BaseCardViewModel>>() {
            @Override
            public List<BaseCardViewModel> call() throws Exception {
                return adaptDataToList(teamOverview);
            }
        })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        // Runs on the main thread after onCompleted or onError, so loading ends
                        // whether or not the cards were built.
                        hideLoading();
                    }
                })
                .subscribe(new Subscriber<List<BaseCardViewModel>>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        showError(e);
                    }

                    @Override
                    public void onNext(List<BaseCardViewModel> aCards) {
                        mCardList = new ArrayList<>();
                        mCardList.addAll(aCards);
                        // A detached view gets nothing, but the copy in mCardList is still kept.
                        if (isViewAttached()) {
                            getView().updateList(aCards);
                        }
                    }
                });
    }

    @Override
    public void pause() {
        Logg.d(TAG, "pause");
    }

    /**
     * Builds the team overview cards: next match, last matches and rankings
     *
     * @param team overview data of the team
     * @return list of the cards
     */
    private List<BaseCardViewModel> adaptDataToList(TeamOverview team) {
        List<BaseCardViewModel> altCards = new ArrayList<>();

        // A next match without both teams gives no card.
        if (team.getNextMatch() != null && team.getNextMatch().getHomeTeam() != null && team.getNextMatch().getAwayTeam() != null) {
            TeamNextMatchCardViewModel nextMatchCard = new TeamNextMatchCardViewModel();
            nextMatchCard.setNextMatch(team.getNextMatch());
            nextMatchCard.setTeamId(mTeamId);
            altCards.add(nextMatchCard);
        }

        if (team.getLastMatches() != null && team.getLastMatches().size() > 0) {
            TeamLastMatchesCardViewModel lastMatchesCard = new TeamLastMatchesCardViewModel();
            try {
                // Reverses the list inside the TeamOverview itself; an unmodifiable list throws,
                // the error is logged, and the list is shown in its original order.
                Collections.reverse(team.getLastMatches());
            } catch (java.lang.UnsupportedOperationException e) {
                Logg.stackTrace(e);
            }
            lastMatchesCard.setLastMatches(team.getLastMatches());
            lastMatchesCard.setTeamId(mTeamId);
            altCards.add(lastMatchesCard);
        }

        // one card per ranking, or a single card without ranking data
        if (team.getRankings() != null && team.getRankings().size() > 0) {
            for (TeamOverview.Ranking ranking : team.getRankings()) {
                altCards.add(new TeamRankingCardViewModel(ranking, team.getLeagueInfo(), ranking.getName()));
            }
        } else {
            altCards.add(new TeamRankingCardViewModel(team, null));
        }
        return altCards;
    }

    public interface ViewInterface extends BaseListViewInterface<BaseCardViewModel> {
    }
}
