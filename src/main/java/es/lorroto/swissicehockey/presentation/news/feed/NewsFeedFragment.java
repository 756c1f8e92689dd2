/*
 * News tab of the feed list. It supplies a NewsFeedPresenter to the shared list fragment, records
 * the screen as "News" for analytics, and keeps errors hidden while the list already has items.
 */
package es.lorroto.swissicehockey.presentation.news.feed;

import es.lorroto.swissicehockey.domain.infrastructure.util.FirebaseAnalyticsManager;
import es.lorroto.swissicehockey.presentation.news.BaseFeedListFragment;
import es.lorroto.swissicehockey.presentation.news.BaseFeedListPresenter;

public class NewsFeedFragment extends BaseFeedListFragment implements BaseFeedListPresenter.ViewInterface {

    public static final String TAG = "NewsFeedFragment";

    @Override
    protected BaseFeedListPresenter getPresenter() {
        // Created once and reused, so any state the presenter keeps, such as its banner flag,
        // survives repeated calls.
        if (mPresenter == null) {
            mPresenter = new NewsFeedPresenter(this);
        }
        return mPresenter;
    }

    @Override
    public void analytics() {
        FirebaseAnalyticsManager.registerScreen(mTracker, this, "News");
    }

    @Override
    public void showError(Throwable error) {
        // Only show the error when there are no items to display.
        if (getAdapter().getItemCount() < 1) {
            super.showError(error);
        }
    }
}
