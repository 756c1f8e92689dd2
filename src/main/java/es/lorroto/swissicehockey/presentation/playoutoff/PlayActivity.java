/*
 * Shows a play-off or play-out view for one league. It reads the endpoint, title, play type and
 * league id from the intent. It inflates a header with the title and a tinted mood image, then
 * builds a pager whose single tab is a PlayOutOffFragment. The activity closes itself at once if
 * the endpoint, title or league id is missing.
 */
package es.lorroto.swissicehockey.presentation.playoutoff;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import es.lorroto.hallelujah.tabbedpager.TabFragmentBundle;
import es.lorroto.hallelujah.tabbedpager.TabbedPager;
import es.lorroto.hallelujah.views.FontView;
import es.lorroto.swissicehockey.App;
import es.lorroto.swissicehockey.R;
import es.lorroto.swissicehockey.domain.model.cms.AppSettings;
import es.lorroto.swissicehockey.domain.model.league.PlayOffOrOut;
import es.lorroto.swissicehockey.presentation.infrastructure.activity.BaseActivity;
import es.lorroto.swissicehockey.presentation.infrastructure.util.ScaledImage;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class PlayActivity extends BaseActivity implements TabbedPager {

    public static final String EXTRA_URL = "EXTRA_URL";
    public static final String EXTRA_TITLE = "EXTRA_TITLE";
    public static final String EXTRA_OUT_OR_OFF = "EXTRA_OUT_OR_OFF";
    public static final String EXTRA_LEAGUE_ID = "EXTRA_LEAGUE_ID";

    private String mEndpoint;
    private String mTitle;
    private PlayOffOrOut mPlay;
    private Integer mLeagueId;
    private PlayOOHeader mHeader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        mEndpoint = getIntent().getStringExtra(EXTRA_URL);
        mTitle = getIntent().getStringExtra(EXTRA_TITLE);
        // The extra is an index into PlayOffOrOut.values(); when it is absent the first constant
        // is used, and a number outside the range throws.
        mPlay = PlayOffOrOut.values()[getIntent().getIntExtra(EXTRA_OUT_OR_OFF, 0)];
        mLeagueId = getIntent().getIntExtra(EXTRA_LEAGUE_ID, -1);

        // Returning before any layout is set keeps the header and pager from being built for an
        // incomplete intent.
        if (mEndpoint == null || mTitle == null || mLeagueId == -1) {
            finish();
            return;
        }

        setStatusbarColor(ContextCompat.getColor(this, R.color.statusBarHeaderActivity));
        setContentViewWithHeaderLayout();

        mHeader = new PlayOOHeader();
        // Binds the header views through the generated PlayActivity$PlayOOHeader_ViewBinding; this
        // must come before updateHeader reads mHeader's fields.
        ButterKnife.bind(mHeader, inflateHeader(R.layout.header_scorer_list));

        updateHeader();

        setupViewPager().setCurrentItem(0);
    }

    @Override
    public List<TabFragmentBundle> getTabFragmentList() {
        // A single tab, titled from resources, gets the endpoint, league id and play type.
        List<TabFragmentBundle> fragments = new ArrayList<>();
        fragments.add(PlayOutOffFragment.getTabFragmentBundle(getString(R.string.LEAGUE_DETAILS_PLAYOFF_PLAYOUT_TITLE),
                mEndpoint, mLeagueId, mPlay));
        return fragments;
    }

    @Override
    public void onAppSettingsUpdated(AppSettings cmsData) {
        /* no-op */
    }

    @Override
    public void showError(String title) {
        /*no-op*/
    }


    public void updateHeader() {
        mHeader.mTitle.setText(mTitle);

        // The toolbar button background is changed only when the primary foreground colour is
        // dark.
        if(isColorDark(ContextCompat.getColor(this, R.color.primaryForeGround))){
            setToolbarButtonBackground();
        }

        int moodColor = ContextCompat.getColor(this, R.color.grey_darker);
        // The OVERLAY filter stays on the ImageView, so it also tints the image Glide loads into
        // it later.
        PorterDuffColorFilter filter = new PorterDuffColorFilter(moodColor, PorterDuff.Mode.OVERLAY);
        mHeader.mMood.setColorFilter(filter);

        // Errors are swallowed, so a failure leaves the title in place and loads no image.
        getMoodImage().subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(String url) {
                // Loading with the application context ties the request to the application rather
                // than this activity; SOURCE caches the downloaded original.
                Glide.with(App.getAppContext())
                        .load(ScaledImage.fromURL(url))
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .animate(R.anim.fade_in)
                        .into(mHeader.mMood);
            }
        });
    }

    /**
     * The fields are package-visible because the generated binding assigns them directly.
     */
    class PlayOOHeader {
        @BindView(R.id.scorer_mood_image)
        ImageView mMood;
        @BindView(R.id.scorer_name)
        FontView mTitle;
    }
}
