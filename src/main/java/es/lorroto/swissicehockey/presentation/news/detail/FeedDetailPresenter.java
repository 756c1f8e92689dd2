/*
 * Holds the feed item shown on the detail screen and reacts when its source is opened. The screen
 * passes the item in through initialize(FeedItemModel) before any click can reach openFeedSource.
 * The nested adapter presents a feed item and a placement as an ExternalLink, taking its URL from
 * the item's source URL.
 */
package es.lorroto.swissicehockey.presentation.news.detail;

import es.lorroto.swissicehockey.domain.infrastructure.analytics.ExternalLink;
import es.lorroto.swissicehockey.domain.model.cms.AppLocalizedInfo;
import es.lorroto.swissicehockey.presentation.infrastructure.presenter.BasePresenter;
import es.lorroto.swissicehockey.presentation.infrastructure.presenter.BaseViewInterface;
import es.lorroto.swissicehockey.presentation.news.FeedItemModel;
import es.lorroto.swissicehockey.presentation.news.feed.view.NewsCardViewModel;

public class FeedDetailPresenter extends BasePresenter<FeedDetailPresenter.ViewInterface> {

    private FeedItemModel mFeedItem;

    public FeedDetailPresenter(ViewInterface viewInterface) {
        super(viewInterface);
    }

    /**
     * Overloads the no-argument initialize, which is empty; only this overload stores state.
     */
    public void initialize(FeedItemModel feedItem) {
        mFeedItem = feedItem;
    }

    public void openFeedSource() {
        // Before initialize(FeedItemModel) is called, or when it was given null, the call does
        // nothing.
        if (mFeedItem == null) {
            return;
        }

        // NewsCardViewModel instances map to newsEntry, and every other model maps to
        // socialMediaEntry.
        AppLocalizedInfo.AppPlacement placement =
                (mFeedItem instanceof NewsCardViewModel) ?
                        AppLocalizedInfo.AppPlacement.newsEntry :
                        AppLocalizedInfo.AppPlacement.socialMediaEntry;

    }

    @Override
    public void initialize() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    public interface ViewInterface extends BaseViewInterface {

    }

    public static class ExternalLinkFeeedAdapter extends ExternalLink {

        private final FeedItemModel item;
        private final AppLocalizedInfo.AppPlacement placement;

        public ExternalLinkFeeedAdapter(FeedItemModel item, AppLocalizedInfo.AppPlacement placement) {
            this.item = item;
            this.placement = placement;
        }

        @Override
        public String getUrl() {
            // Reads the item on each call, so it follows the item's current source URL.
            return item.getSourceUrl();
        }

        @Override
        public AppLocalizedInfo.AppPlacement getAppPlacement() {
            return placement;
        }
    }
}
