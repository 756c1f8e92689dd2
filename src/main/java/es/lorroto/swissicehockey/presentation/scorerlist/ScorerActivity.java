/*
 * Screen that shows scorer statistics for one league in tabs. It reads the statistics type, a
 * Parceler-wrapped ScorerModel and the league id from the intent, and closes at once if any of
 * them is missing. The presenter derives the title, ids and tab list from the model and then calls
 * updateHeader, which fills the title and loads the mood image. The tab fragments come from the
 * app configuration, built from the presenter's tabs and ids. The first tab selected is the one
 * whose statistic matches the requested type.
 */
package es.lorroto.swissicehockey.presentation.scorerlist;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.os.Parcelable;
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
import es.lorroto.swissicehockey.domain.infrastructure.util.Logg;
import es.lorroto.swissicehockey.domain.model.cms.AppSettings;
import es.lorroto.swissicehockey.domain.model.player.Stats;
import es.lorroto.swissicehockey.domain.model.player.StatsType;
import es.lorroto.swissicehockey.presentation.infrastructure.activity.BaseActivity;
import es.lorroto.swissicehockey.presentation.infrastructure.util.ScaledImage;
import es.lorroto.swissicehockey.presentation.league.scorer.view.ScorerModel;

import java.util.List;

import org.parceler.Parcels;

import rx.Subscriber;

public class ScorerActivity extends BaseActivity implements TabbedPager, ScorerPresenter.ViewInterface {

    public static final String EXTRA_STATS_TYPE = "EXTRA_SCORER_TYPE";
    public static final String EXTRA_STATS_OBJECT = "EXTRA_STATS_PARCELABLE";
    public static final String EXTRA_STATS_LEAGUE = "EXTRA_STATS_LEAGUE";

    private ScorerPresenter mPresenter;
    private StatsType mScorerType;
    private ScorerHeader mScorer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logg.d("onCreate", "yeay");

        ScorerModel model = null;
        Integer leagueId = null;

        // Without the type extra, model and leagueId stay null and the check below ends the
        // activity.
        if(getIntent().hasExtra(EXTRA_STATS_TYPE)){

            mScorerType = (StatsType) getIntent().getSerializableExtra(EXTRA_STATS_TYPE);

            Parcelable p = getIntent().getExtras().getParcelable(EXTRA_STATS_OBJECT);
            model = Parcels.unwrap(p);

            // -1 is the default, so it marks a missing league id.
            leagueId = getIntent().getIntExtra(EXTRA_STATS_LEAGUE, -1);

        }

        // mScorerType is tested first, so a null leagueId is never unboxed in the -1 comparison.
        if (mScorerType == null || model == null || leagueId == -1) {
            finish();
            return;
        }

        setStatusbarColor(ContextCompat.getColor(this, R.color.statusBarHeaderActivity));
        setContentViewWithHeaderLayout();

        mScorer = new ScorerHeader();
        // Binding has to come before generateInfo, because generateInfo calls updateHeader, which
        // writes to mScorer's views.
        ButterKnife.bind(mScorer, inflateHeader(R.layout.header_scorer_list));

        // On a fresh activity no presenter exists yet, so generateInfo creates it and builds its
        // state from the model; otherwise the presenter is resumed.
        if (mPresenter == null) {
            getPresenter().generateInfo(model, leagueId);
        } else {
            getPresenter().resume();
        }

        //set initial tab selected
        int initialTab = 0;
        // Finds the tab whose stat id equals the requested type. Example: tabs with ids [A, B, C]
        // and type B give initialTab 1, and no match keeps 0.
        for(int c = 0; c < getPresenter().getTabs().size(); c++) {
            if(mScorerType == getPresenter().getTabs().get(c).getStatId()) {
                initialTab = c;
                break;
            }
        }
        setupViewPager().setCurrentItem(initialTab);
    }

    private ScorerPresenter getPresenter() {
        if (mPresenter == null) {
            mPresenter = new ScorerPresenter(this);
        }
        return mPresenter;
    }

    @Override
    public List<TabFragmentBundle> getTabFragmentList() {
        // Reads the presenter state filled by generateInfo, so the tabs are only correct after
        // that call.
        return App.getConfig().getScorerTabList(getPresenter().getTabs(),
                getPresenter().getLeagueId(),
                getPresenter().getSeasonId(),
                getPresenter().getRegionId(),
                getPresenter().getPhaseId());
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showError(String s) {

    }

    @Override
    public void updateHeader() {

        mScorer.mTitle.setText(getPresenter().getTitle());

        // Toolbar buttons get their background only when the primary foreground colour is dark.
        if(isColorDark(ContextCompat.getColor(this, R.color.primaryForeGround))){
            setToolbarButtonBackground();
        }

        int color = ContextCompat.getColor(this, R.color.grey_darker);
        // A dark grey OVERLAY filter is applied to the mood image before any picture loads, and it
        // stays on the loaded picture.
        PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.OVERLAY);
        mScorer.mMood.setColorFilter(colorFilter);

        // Errors from the mood-image stream are ignored, and every emitted URL is loaded into the
        // mood view with centre crop, a fade-in and disk caching of the source.
        getMoodImage().subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(String url) {
                Glide.with(App.getAppContext())
                        .load(ScaledImage.fromURL(url))
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .animate(R.anim.fade_in)
                        .into(mScorer.mMood);
            }
        });
    }

    @Override
    public void onAppSettingsUpdated(AppSettings appSettings) {
    }

    /**
     * Holds the header views that the binding assigns. The fields are package-private so the
     * binding class can set them.
     */
    class ScorerHeader {

        @BindView(R.id.scorer_mood_image)
        ImageView mMood;

        @BindView(R.id.scorer_name)
        FontView mTitle;

    }
}
