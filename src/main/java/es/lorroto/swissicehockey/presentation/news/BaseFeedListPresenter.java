/*
 * Drives paged loading of a feed for a view that can either replace or append to its list.
 * Subclasses fetch a page in request(page) and hand the result to processResponse, which records
 * the page the response reports and converts the items through adaptToModelList. Pages are walked
 * downward: after the first response, getMore at once asks for the page below it, and each later
 * call from the view's scrolling asks for the next lower page until page 1 is reached. Converted
 * lists reach the view only while it is attached.
 */
package es.lorroto.swissicehockey.presentation.news;

import android.text.TextUtils;

import es.lorroto.swissicehockey.domain.model.social.FeedItem;
import es.lorroto.swissicehockey.domain.model.social.ResponseFeed;
import es.lorroto.swissicehockey.presentation.ads.AdsCardViewModel;
import es.lorroto.swissicehockey.presentation.infrastructure.presenter.BaseListViewInterface;
import es.lorroto.swissicehockey.presentation.infrastructure.presenter.BasePresenter;

import java.util.List;

import rx.Observable;
import rx.Subscriber;

public abstract class BaseFeedListPresenter extends
        BasePresenter<BaseFeedListPresenter.ViewInterface> {

    /**
     * Page number taken from the last response, or null before any response. processResponse
     * writes it and getMore reads it.
     */
    private Integer currentPage;


    public BaseFeedListPresenter(ViewInterface viewInterface) {
        super(viewInterface);
    }

    @Override
    public void initialize() {

        // Always starts over with a null page, so the answer goes through updateList and replaces
        // the whole list.
        showLoading();
        request();
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    protected void updateList(List<FeedItem> feedItems) {
        adaptToModelList(feedItems).subscribe(new Subscriber<List<FeedItemModel>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(List<FeedItemModel> feedItemModels) {
                if (isViewAttached()) {
                    getView().updateList(feedItemModels);
                }
            }
        });
    }

    private void updateListAdd(List<FeedItem> feedItems) {
        adaptToModelList(feedItems).subscribe(new Subscriber<List<FeedItemModel>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(List<FeedItemModel> feedItemModels) {
                if (isViewAttached()) {
                    getView().updateListAdd(feedItemModels);
                }
            }
        });
    }

    protected void request() {
        request(null);
    }

    protected abstract void request(Integer page);

    /**
     * With currentPage 3 this requests page 2. With 1 it tells the view there is nothing more,
     * which clears the view's loading state. With null, neither branch runs.
     */
    public void getMore() {
        if (currentPage != null && currentPage == 1) {
            if (isViewAttached()) {
                getView().showNoMoreItemsToLoad();
            }
        }
        if (currentPage != null && currentPage > 1) {
            request(currentPage - 1);
        }
    }


    /**
     * Calls updateList or updateListAdd depending on whether it is the first page response or
     * one requested on scroll to add more items.
     */
    protected void processResponse(Integer actualPage, ResponseFeed responseFeed) {
        // The stored page comes from the response, not from the requested number, so the next
        // getMore counts down from what the response reported.
        currentPage = responseFeed.getPage();
        if (actualPage == null) {
            // is the 1st page request
            updateList(responseFeed.getFeedItemList());
            // Requests the next lower page straight away, so a second batch follows the first
            // without any scrolling.
            getMore();
        } else {
            // is for getMore feedItemList
            updateListAdd(responseFeed.getFeedItemList());

        }
    }

    /**
     * An ad opens its banner target URL outside the app only when it has a banner with a non-empty
     * URL. Any other item type is ignored.
     */
    public void openFeedDetail(Object item) {
        if (item instanceof FeedItemModel) {
            if (isViewAttached()) {
                getView().getNavigator().openFeedDetailActivity((FeedItemModel) item);

            }
        } else if (item instanceof AdsCardViewModel) {
            AdsCardViewModel adsCardViewModel = (AdsCardViewModel) item;
            if (adsCardViewModel.getBanner() != null
                    && !TextUtils.isEmpty(adsCardViewModel.getBanner().getTargetUrl())) {
                if (isViewAttached()) {
                    getView().getNavigator().openUrlOutsideApp(adsCardViewModel.getBanner().getTargetUrl());
                }
            }
        }
    }

    public interface ViewInterface extends BaseListViewInterface<FeedItemModel> {

        void updateListAdd(List<FeedItemModel> items);

        void showNoMoreItemsToLoad();

    }

    protected abstract Observable<List<FeedItemModel>> adaptToModelList(List<FeedItem> feedItems);
}
