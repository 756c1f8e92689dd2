/*
 * Loads the video for one match and passes it to the video list view. Callers first give the id to
 * initialize and the Match to setMatch. request then reads the stored match on an IO thread and
 * fetches the video through GetMatchVideo only for NLA or NLB league matches. On the main thread
 * it wraps the returned VideoInfo in a one-card list for the view. Loading is shown when request
 * starts and hidden once the stream ends, whatever the outcome.
 */
package es.lorroto.swissicehockey.presentation.match.video;

import es.lorroto.swissicehockey.domain.actions.match.GetMatchVideo;
import es.lorroto.swissicehockey.domain.infrastructure.webservice.exception.Error200Exception;
import es.lorroto.swissicehockey.domain.model.league.LeagueType;
import es.lorroto.swissicehockey.domain.model.match.Match;
import es.lorroto.swissicehockey.domain.model.match.ResponseMatchVideo;
import es.lorroto.swissicehockey.domain.model.social.VideoInfo;
import es.lorroto.swissicehockey.presentation.infrastructure.adapter.viewmodel.BaseCardViewModel;
import es.lorroto.swissicehockey.presentation.videos.BaseVideosPresenter;
import es.lorroto.swissicehockey.presentation.videos.view.VideoCardViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Presenter that loads the video of a match
 */
public class MatchVideoPresenter extends BaseVideosPresenter {
    /**
     * Holds the last non-null match given to setMatch, which request reads when it subscribes.
     */
    private Match match;

    public MatchVideoPresenter(BaseVideosPresenter.ViewInterface viewInterface) {
        super(viewInterface);
    }

    /**
     * This id is what GetMatchVideo receives; the stored match's own id is not used for the fetch.
     */
    private String matchId;

    public interface ViewInterface extends BaseVideosPresenter.ViewInterface {

    }

    public void initialize(String matchId){
        this.matchId = matchId;
    }

    @Override
    public void request() {
        showLoading();

        // The callable runs at subscription, on the IO scheduler set below, so it sees whatever
        // match is stored by then.
        Observable.fromCallable(new Callable<Match>() {
            @Override
            public Match call() throws Exception {
                return match;
            }
        }).filter(new Func1<Match, Boolean>() {
            @Override
            public Boolean call(Match match) {
                // A missing match, or one outside NLA and NLB, ends the stream empty: there is no
                // fetch and no onNext, only completion, which still hides the loading indicator.
                if (match == null) return false;
                int leagueId = match.getLeagueId();
                return leagueId == LeagueType.NLA.getId() || leagueId == LeagueType.NLB.getId();
            }
        }).flatMap(new Func1<Match, Observable<ResponseMatchVideo>>() {
            @Override
            public Observable<ResponseMatchVideo> call(Match match) {
                return new GetMatchVideo().execute(matchId);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doAfterTerminate(new Action0() {
            @Override
            public void call() {
                hideLoading();
            }
        }).subscribe(new Subscriber<ResponseMatchVideo>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (isViewAttached()) {
                    // An Error200Exception is shown as an empty-state message with its own text,
                    // and any other error goes to showError; nothing is shown once the view has
                    // detached.
                    if(e instanceof Error200Exception) {
                        getView().showEmptyMessage(((Error200Exception)e).getErrorMessage());
                    } else {
                        getView().showError(e);
                    }
                }
            }

            @Override
            public void onNext(ResponseMatchVideo response) {
               setData(response.getVideoInfo());

            }
        });


    }

    public void setMatch(Match match) {
        // A null argument is ignored, so the match set earlier stays in place.
        if(match!=null) {
            this.match = match;
        }
    }

    public void setData(VideoInfo videoInfo) {
        updateList(videoInfo);
    }

    /**
     * Adapt VideoInfo to a new ViewModel that the adapters understands
     */
    private List<BaseCardViewModel> adaptViewModel(VideoInfo videoInfo) {
        // The list always holds exactly one card, built from the given VideoInfo.
        List<BaseCardViewModel> viewModels = new ArrayList<>();
        viewModels.add(new VideoCardViewModel(videoInfo));
        return viewModels;
    }

    private void updateList(VideoInfo videoInfo) {
        // Skipped when no view is attached, so a response that arrives after detaching is dropped.
        if (isViewAttached()) {
            getView().updateList(adaptViewModel(videoInfo));
        }
    }
}
