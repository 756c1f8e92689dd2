/*
 * Fragment that shows a club, player or match social feed. It reads the feed kind and an id from
 * its arguments, passes them to its SocialMediaPresenter, and records the screen as "Social" for
 * analytics.
 */
package es.lorroto.swissicehockey.presentation.news.social;

import android.os.Bundle;
import android.view.View;

import es.lorroto.swissicehockey.domain.infrastructure.util.FirebaseAnalyticsManager;
import es.lorroto.swissicehockey.presentation.news.BaseFeedListFragment;
import es.lorroto.swissicehockey.presentation.news.BaseFeedListPresenter;

public class SocialMediaFragment extends BaseFeedListFragment implements
        BaseFeedListPresenter.ViewInterface {

    public static final String TAG = "NewsFeedFragment";

    public static final String SOCIALMEDIA_ENDPOINT = "SOCIALMEDIA_ENDPOINT";
    public static final String SOCIALMEDIA_ID = "SOCIALMEDIA_ID";

    private String mediaId;

    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The request is set before super.onViewCreated, so the presenter holds the feed kind and
        // id before the base class's view setup runs.
        getPresenter().setRequestToMake(getEndpoint(), getMediaId());
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * @return the presenter for this fragment, created on first use
     */
    protected SocialMediaPresenter getPresenter() {
        if (mPresenter == null) {
            mPresenter = new SocialMediaPresenter(this);
        }
        return (SocialMediaPresenter) mPresenter;
    }

    /**
     * @return the request type from the fragment's argument bundle
     */
    private int getEndpoint() {
        // When the arguments or the key are missing this gives 0, the presenter's NORMAL value, so
        // the club feed is the default.
        return getArguments() != null ? getArguments().getInt(SOCIALMEDIA_ENDPOINT, 0) : 0;
    }

    /**
     * @return the social media ID from the fragment's argument bundle
     */
    private String getMediaId() {
        // Read once and kept. It stays null when there are no arguments or no id, and in that case
        // it is looked up again on the next call.
        if (mediaId == null && getArguments() != null) {
            mediaId = getArguments().getString(SOCIALMEDIA_ID);
        }
        return mediaId;
    }

    @Override
    public void analytics() {
        FirebaseAnalyticsManager.registerScreen(mTracker, this, "Social");
    }
}
