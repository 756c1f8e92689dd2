/*
 * Loads pages of a social feed and turns them into card models for the list view. setRequestToMake
 * must be called first to choose the club, player or match feed and its id. Each request then
 * picks the matching interactor, which runs on an IO thread, while results, errors and the hiding
 * of the loader are delivered on the main thread. Responses go to the base class's processResponse
 * with the page that was asked for, and adaptToModelList wraps each feed item in a
 * SocialMediaCardViewModel.
 */
package es.lorroto.swissicehockey.presentation.news.social;

import es.lorroto.swissicehockey.domain.actions.match.GetSocialMatch;
import es.lorroto.swissicehockey.domain.actions.player.GetSocialPlayer;
import es.lorroto.swissicehockey.domain.actions.team.GetSocialClub;
import es.lorroto.swissicehockey.domain.model.social.FeedItem;
import es.lorroto.swissicehockey.domain.model.social.ResponseFeed;
import es.lorroto.swissicehockey.presentation.news.BaseFeedListPresenter;
import es.lorroto.swissicehockey.presentation.news.FeedItemModel;
import es.lorroto.swissicehockey.presentation.news.social.view.SocialMediaCardViewModel;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

/**
 * The social media feed presenter, loading the club, player or match feed
 */
public class SocialMediaPresenter extends BaseFeedListPresenter {

    /**
     * These are the values of the feed kind passed to setRequestToMake; the fragment's default of
     * 0 maps to NORMAL.
     */
    public static final int NORMAL = 0;
    public static final int PLAYER = 1;
    public static final int MATCH = 2;

    private int requestType;
    /**
     * Set only through setRequestToMake; it is used as the player or match id and ignored for the
     * club feed.
     */
    private String socialId;

    public SocialMediaPresenter(ViewInterface presenterView) {
        super(presenterView);
    }

    public void setRequestToMake(int requestType, String socialId) {
        this.requestType = requestType;
        this.socialId = socialId;
    }

    @Override
    protected void request(final Integer page) {
        showLoading();
        // Any value other than MATCH or PLAYER, including unknown ones, loads the club feed.
        switch (requestType) {
            case MATCH:
                requestMatch(page, socialId);
                break;
            case PLAYER:
                requestPlayer(page, socialId);
                break;
            case NORMAL:
            default:
                requestNormal(page);
        }
    }

    private void requestNormal(final Integer page) {
        showLoading();
        // Retrieve social feed
        GetSocialClub interactor = new GetSocialClub();
        // Cache-first mode is only turned on while the view is attached and its list is still
        // empty; once the list shows items, requests use the plain execute path.
        if (isViewAttached() && getView().isEmpty()) {
            interactor.firstFromCache();
        }
        interactor.execute(page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        hideLoading();
                    }
                })
                .subscribe(new Subscriber<ResponseFeed>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        showError(e);
                    }

                    @Override
                    public void onNext(ResponseFeed newsResponse) {
                        // The page captured from request is passed along, so the base class knows
                        // which page these items belong to.
                        processResponse(page, newsResponse);
                    }
                });
    }

    private void requestPlayer(final Integer page, String playerId) {
        showLoading();
        // Retrieve social feed
        GetSocialPlayer interactor = new GetSocialPlayer();
        // Same cache rule as the club feed, with the player id passed through to execute.
        if (isViewAttached() && getView().isEmpty()) {
            interactor.firstFromCache();
        }
        interactor.execute(page, playerId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        hideLoading();
                    }
                })
                .subscribe(new Subscriber<ResponseFeed>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        showError(e);
                    }

                    @Override
                    public void onNext(ResponseFeed newsResponse) {
                        processResponse(page, newsResponse);
                    }
                });
    }

    private void requestMatch(final Integer page, String matchId) {
        showLoading();
        // Retrieve social feed
        GetSocialMatch interactor = new GetSocialMatch();
        // Same cache rule, with the match id passed through to execute.
        if (isViewAttached() && getView().isEmpty()) {
            interactor.firstFromCache();
        }
        interactor.execute(page, matchId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        hideLoading();
                    }
                })
                .subscribe(new Subscriber<ResponseFeed>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        showError(e);
                    }

                    @Override
                    public void onNext(ResponseFeed newsResponse) {
                        processResponse(page, newsResponse);
                    }
                });
    }

    @Override
    protected Observable<List<FeedItemModel>> adaptToModelList(List<FeedItem> from) {
        List<FeedItemModel> toReturn = new ArrayList<>();
        for (FeedItem item : from) {
            FeedItemModel model = new SocialMediaCardViewModel(item);
            toReturn.add(model);
        }
        return Observable.just(toReturn);
    }
}
