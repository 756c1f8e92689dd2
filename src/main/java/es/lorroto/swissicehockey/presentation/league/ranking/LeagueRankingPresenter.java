/*
 * Loads a league's ranking phases and turns them into card models for the ranking list view.
 * initialize stores the activity and league id and starts requestRanking, which runs the
 * GetLeagueRanking use case on an IO thread. Each emitted response goes through updateList, which
 * pairs the phases with the CMS banner for the league's placement, builds the card list and pushes
 * it to the view if one is attached. resume repeats the request with the stored league id, and
 * onCardClick uses the stored activity, so initialize must run before either.
 */
package es.lorroto.swissicehockey.presentation.league.ranking;

import android.app.Activity;
import android.text.TextUtils;

import es.lorroto.swissicehockey.App;
import es.lorroto.swissicehockey.domain.actions.league.GetLeagueRanking;
import es.lorroto.swissicehockey.domain.model.cms.AppLocalizedInfo;
import es.lorroto.swissicehockey.domain.model.league.RankingPhase;
import es.lorroto.swissicehockey.domain.model.league.ResponseRankingJson;
import es.lorroto.swissicehockey.domain.model.team.Team;
import es.lorroto.swissicehockey.presentation.ads.AdsCardViewModel;
import es.lorroto.swissicehockey.presentation.infrastructure.Navigator;
import es.lorroto.swissicehockey.presentation.infrastructure.adapter.viewmodel.BaseCardViewModel;
import es.lorroto.swissicehockey.presentation.infrastructure.presenter.BaseListViewInterface;
import es.lorroto.swissicehockey.presentation.infrastructure.presenter.BasePresenter;
import es.lorroto.swissicehockey.presentation.league.ranking.view.LeagueRankingCardModel;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class LeagueRankingPresenter extends BasePresenter<LeagueRankingPresenter.ViewInterface> {

    public static final String TAG = "LeagueRankingPresenter";

    /**
     * Last list pushed to the view, ad card included.
     */
    private List<BaseCardViewModel> mRankingEntryList;
    private Activity mActivity;
    private Integer leagueId;

    public LeagueRankingPresenter(ViewInterface view) {
        super(view);
    }

    public void initialize(Activity activity,Integer leagueId) {
        this.leagueId=leagueId;
        mActivity = activity;
        requestRanking(leagueId);
    }

    private void requestRanking(Integer leagueId) {
        showLoading();
        GetLeagueRanking ranking = new GetLeagueRanking();
        // firstFromCache is requested only while the view has nothing to show, so refreshing a
        // filled list skips it.
        if(isViewAttached() && getView().isEmpty()) {
            ranking.firstFromCache();
        }
        // Loading is hidden after completion or error. Each onNext hands the phases to updateList,
        // so several emissions rebuild the list several times.
        ranking.execute(leagueId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        hideLoading();
                    }
                })
                .subscribe(new Subscriber<ResponseRankingJson>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        showError(e);
                    }

                    @Override
                    public void onNext(ResponseRankingJson rankingList) {
                        updateList(rankingList.getRankingPhases());
                    }
                });
    }

    private void updateList(List<RankingPhase> rankingEntry) {

        // zip emits once both sources have emitted, pairing the phase list with the banner for
        // this league's placement.
        Observable.zip(Observable.just(rankingEntry)
                , App.getCmsUseCase().getBanner(AppLocalizedInfo.AppPlacement.getTabellePlacement(leagueId))

                ,new Func2<List<RankingPhase>,AppLocalizedInfo.AdBanner,List<BaseCardViewModel>>(){
                    @Override
                    public List<BaseCardViewModel> call(List<RankingPhase> rankingEntry,
                                                        AppLocalizedInfo.AdBanner adBanner) {
                        List<BaseCardViewModel> result=new ArrayList<>();

                        for(RankingPhase i:rankingEntry){
                            LeagueRankingCardModel model=new LeagueRankingCardModel();
                            model.setRankingPhase(i);
                            result.add(model);
                        }
                        // The ad goes in second position. For example, phases [A, B, C] become [A,
                        // ad, B, C], and a single phase [A] becomes [A, ad]. With no phases,
                        // add(1) would be out of range, hence the size check.
                        if(adBanner!=null &&
                                !TextUtils.isEmpty(adBanner.getImageUrl()) &&
                                    result.size()>0){

                            AdsCardViewModel adsCardViewModel=new AdsCardViewModel();
                            adsCardViewModel.setBanner(adBanner);
                            result.add(1,adsCardViewModel);
                        }

                        return result;
                    }
                })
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
                        showError(e);
                    }

                    @Override
                    public void onNext(List<BaseCardViewModel> rankingList) {

                        // Stored before the attachment check, so the list is kept even when no
                        // view is attached.
                        mRankingEntryList = rankingList;

                        if (isViewAttached()) {
                            getView().updateList(mRankingEntryList);
                        }
                    }
                });


    }

    @Override
    public void initialize() {

    }

    @Override
    public void resume() {
        // Uses the league id from initialize; before initialize runs it is still null.
        requestRanking(leagueId);

    }

    @Override
    public void pause() {

    }

    public void onCardClick( Object position) {
        // The clicked object must be a Team, or this cast throws ClassCastException; the team id
        // is passed as a string together with the logo URL.
        Team team = (Team)position;
        Navigator navigator = new Navigator(mActivity);
        navigator.openTeamDetails(String.valueOf(team.getId()), team.getLogoUrl(), null);
    }

    public interface ViewInterface extends BaseListViewInterface<BaseCardViewModel> {

    }
}
