/*
 * Loads news pages for the feed list and turns them into card models, placing one ad banner card
 * in the list until a null-page request clears the flag. Each request runs GetNews on an IO
 * thread, delivers the result on the main thread, and passes it to the base presenter's
 * processResponse. adaptToModelList is the override that builds the card list from domain items.
 */
package es.lorroto.swissicehockey.presentation.news.feed;

import android.text.TextUtils;

import es.lorroto.swissicehockey.App;
import es.lorroto.swissicehockey.domain.actions.news.GetNews;
import es.lorroto.swissicehockey.domain.model.cms.AppLocalizedInfo;
import es.lorroto.swissicehockey.domain.model.social.FeedItem;
import es.lorroto.swissicehockey.domain.model.social.ResponseFeed;
import es.lorroto.swissicehockey.presentation.ads.AdsFeedCardViewModel;
import es.lorroto.swissicehockey.presentation.news.BaseFeedListPresenter;
import es.lorroto.swissicehockey.presentation.news.FeedItemModel;
import es.lorroto.swissicehockey.presentation.news.feed.view.LastNewsViewModel;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class NewsFeedPresenter extends BaseFeedListPresenter {

    /**
     * Shared across pages; it becomes true once a banner card has been inserted.
     */
    private boolean bannerAdded = false;

    public NewsFeedPresenter(BaseFeedListPresenter.ViewInterface viewInterface) {
        super(viewInterface);
    }

    @Override
    protected void request(final Integer page) {
        showLoading();

        GetNews getNews = new GetNews();

        // Only an attached view with no items calls firstFromCache, so later pages, and refreshes
        // of a list that is already filled, skip it.
        if (isViewAttached() && getView().isEmpty()) {
            getNews.firstFromCache();
        }

        getNews.execute(page)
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
                    public void onNext(ResponseFeed responseFeed) {
                        // A null page resets the flag, which lets the list built for this response
                        // receive a banner again.
                        if (page == null) {
                            bannerAdded = false;
                        }
                        processResponse(page, responseFeed);
                    }
                });
    }


    @Override
    protected Observable<List<FeedItemModel>> adaptToModelList(final List<FeedItem> feedItemList) {
        // The banner for the News placement decides the shape of the list; the map runs once for
        // each banner the use case emits.
        return App.getCmsUseCase()
                .getBanner(AppLocalizedInfo.AppPlacement.News)
                .map(new Func1<AppLocalizedInfo.AdBanner, List<FeedItemModel>>() {
                    @Override
                    public List<FeedItemModel> call(AppLocalizedInfo.AdBanner banner) {
                        List<FeedItemModel> feedList = new ArrayList<>();

                        for (FeedItem item : feedItemList) {
                            feedList.add(new LastNewsViewModel(item));
                        }

                        // Example: with 5 items and an unused banner that has an image, the ad
                        // goes to index 1, giving 6 cards with the ad second. With a single item
                        // it lands at the end. An empty page never gets the banner, and the flag
                        // stays false for a later page.
                        if (feedList.size() > 0 && banner != null &&
                                !bannerAdded &&
                                !TextUtils.isEmpty(banner.getImageUrl())) {
                            AdsFeedCardViewModel ads = new AdsFeedCardViewModel();
                            ads.setBanner(banner);
                            feedList.add(1, ads);
                            bannerAdded = true;
                        }

                        return feedList;
                    }
                });

    }

}
