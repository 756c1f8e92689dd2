/*
 * Shows one feed item full-screen. The item arrives wrapped in the launching intent, is unwrapped
 * once and cached, and is drawn into the header, the body and the toolbar each time the activity
 * resumes. Tapping the "more" button hands control to FeedDetailPresenter and then opens the
 * item's source URL outside the app. Without the extra, the activity finishes before any layout is
 * inflated.
 */
package es.lorroto.swissicehockey.presentation.news.detail;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import es.lorroto.swissicehockey.R;
import es.lorroto.swissicehockey.domain.model.cms.AppSettings;
import es.lorroto.swissicehockey.presentation.infrastructure.activity.BaseActivity;
import es.lorroto.swissicehockey.presentation.news.FeedItemModel;

import org.parceler.Parcels;

public class FeedDetailActivity extends BaseActivity implements FeedDetailPresenter.ViewInterface {

    public static final String EXTRA_FEED_ITEM = "FEED_ITEM";

    @BindView(R.id.feed_full_header)
    protected TextView tvHeader;

    @BindView(R.id.feed_full_text)
    protected TextView tvText;

    @BindView(R.id.feed_more_button)
    protected RelativeLayout mMoreButton;


    private FeedDetailPresenter mPresenter;

    private FeedItemModel mFeedItem;

    @OnClick(R.id.feed_more_button)
    protected void onClickMore() {
        // Both calls read the cached item; getPresenter also creates and initializes the presenter
        // on first use.
        getPresenter().openFeedSource();
        getNavigator().openUrlOutsideApp(getFeedItem().getSourceUrl());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Finishing and returning here skips inflation and binding, so no bound view is ever
        // touched without an item.
        if (getFeedItem() == null) {
            finish();
            return;
        }

        setContentViewWithImageNews();
        inflateContent(R.layout.activity_feed_detail);
        // Binding must follow inflateContent, because the views are looked up by id in the layout
        // it just inflated.
        ButterKnife.bind(this);

        if (mToolbarTitle != null) {
            mToolbarTitle.setVisibility(View.GONE);
        }

        // Called for its side effect: the presenter is created and given the item now, rather than
        // on the first click.
        getPresenter();

    }

    @Override
    public void onAppSettingsUpdated(AppSettings appSettings) {

    }

    private FeedDetailPresenter getPresenter() {
        if (mPresenter == null) {
            mPresenter = new FeedDetailPresenter(this);
            mPresenter.initialize(getFeedItem());
        }
        return mPresenter;
    }

    private FeedItemModel getFeedItem() {

        // Unwraps the Parceler extra only on the first call and returns the cached object after
        // that; while the extra is absent the result is null.
        if (mFeedItem == null && getIntent().hasExtra(EXTRA_FEED_ITEM)) {
            mFeedItem = Parcels.unwrap(getIntent().getExtras().getParcelable(EXTRA_FEED_ITEM));
        }

        return mFeedItem;
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Runs on every resume, so the texts and the header image are applied again after
        // returning from the browser.
        showFeed(getFeedItem());
    }

    private void showFeed(final FeedItemModel feed) {

        if (feed == null) {
            finish();
            return;
        }

        // An empty headline or text leaves whatever the layout already shows.
        if (!TextUtils.isEmpty(feed.getFullHeadline())) {
            tvHeader.setText(feed.getFullHeadline());
        }

        if (!TextUtils.isEmpty(feed.getFullText())) {
            tvText.setText(feed.getFullText());
        }

        if (!TextUtils.isEmpty(feed.getFullHeadline())) {
            setTitle(feed.getFullHeadline());
        } else {
            setTitle("");
        }

        // The button is only ever hidden here and never made visible again.
        if (TextUtils.isEmpty(feed.getSourceUrl())) {
            mMoreButton.setVisibility(View.GONE);
        }

        setToolbarButtonBackground();
        // Alpha 0 makes the toolbar fully transparent over the header image.
        mToolbar.setBackgroundColor(Color.argb(0, 0, 0, 0));
        // The header image is set 500 ms later on the main thread, using the final feed reference
        // captured by the runnable.
        mToolbar.postDelayed(new Runnable() {
            @Override
            public void run() {
                setHeaderImageV2(feed.getFullImageUrl());
            }
        }, 500);

    }


}
