/*
 * Shows one match as a header with team names, logos, scores and per-period scores and progress
 * bars, above a tabbed pager. onCreate reads the match id and optional logo URLs from the intent,
 * binds the header views into a MatchViewHolder and sets up the pager, adding a social tab when
 * app settings enable it. Between onResume and onPause the activity drives a MatchPresenter for
 * that id and listens for a match-specific, non-exported broadcast whose push data it hands to the
 * presenter. updateMatchDetails, the view callback of MatchPresenter's interface, redraws the
 * header, restarts a one-second ticker thread for the running period and broadcasts MATCH_UPDATED.
 */
package es.lorroto.swissicehockey.presentation.match;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;

import es.lorroto.hallelujah.tabbedpager.TabFragmentBundle;
import es.lorroto.hallelujah.tabbedpager.TabHelper;
import es.lorroto.hallelujah.tabbedpager.TabViewFragmentPagerAdapter;
import es.lorroto.hallelujah.tabbedpager.TabbedPager;
import es.lorroto.swissicehockey.App;
import es.lorroto.swissicehockey.R;
import es.lorroto.swissicehockey.domain.infrastructure.notifications.model.Notification;
import es.lorroto.swissicehockey.domain.infrastructure.notifications.model.NotificationDataMatch;
import es.lorroto.swissicehockey.domain.infrastructure.util.Logg;
import es.lorroto.swissicehockey.domain.model.cms.AppSettings;
import es.lorroto.swissicehockey.domain.model.match.Match;
import es.lorroto.swissicehockey.domain.model.match.MatchEvent;
import es.lorroto.swissicehockey.domain.model.match.MatchStatusType;
import es.lorroto.swissicehockey.presentation.infrastructure.Navigator;
import es.lorroto.swissicehockey.presentation.infrastructure.activity.BaseActivity;
import es.lorroto.swissicehockey.presentation.infrastructure.util.ScaledImage;
import es.lorroto.swissicehockey.presentation.infrastructure.util.ViewAnimations;
import es.lorroto.swissicehockey.presentation.match.details.MatchDetailsFragment;
import es.lorroto.swissicehockey.presentation.match.details.MatchDetailsPresenter;

import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class MatchActivity extends BaseActivity implements MatchPresenter.MatchDetailsViewInterface, TabbedPager, MatchDetailsFragment.MatchDetailsListener {

    public static final String MATCH_UPDATED = "matchUpdated";
    public static final String EXTRA_START_FROM_NOTIFICATION = "EXTRA_START_FROM_NOTIFICATION";
    public final static String EXTRA_MATCH_ID = "EXTRA_MATCH_ID";
    public final static String EXTRA_MATCH_DATA = "EXTRA_MATCH_DATA";
    /**
     * Full lengths of the progress bars in seconds: 1200 for each of the three regular periods and
     * 300 for the extension. onCreate uses them as the bars' maxima, and the period setters fill a
     * finished period's bar to them.
     */
    private static final int TOTAL_FIRST_PERIOD_TIME_SECONDS = 20 * 60;
    private static final int TOTAL_SECOND_PERIOD_TIME_SECONDS = 20 * 60;
    private static final int TOTAL_THIRD_PERIOD_TIME_SECONDS = 20 * 60;
    private static final int TOTAL_EXTENSION_PERIOD_TIME_SECONDS = 5 * 60;

    private MatchViewHolder matchViewHolder;
    private MatchPresenter mPresenter;
    private String mMatchId;
    /**
     * Set by the details fragment through setGameDetailsEventListener. Until then, showLoading and
     * hideLoading are dropped.
     */
    private MatchDetailsPresenter.ViewInterface gameDetailsListener;
    /**
     * Seconds played in the running period. updateCurrentPeriodPlayTime overwrites it, and the
     * ticker thread reads and increments it once a second.
     */
    private int currentProgress;
    /**
     * The single ticker thread for the running period. It is interrupted before a new one starts
     * and in onPause.
     */
    private Thread pBarThread;
    private boolean mStartedFromNotification;
    /**
     * Upper bound for the ticker: 1200 for a regular period, or 300 while the extension runs.
     */
    int pBarMax;

    private String mExtraData;
    /**
     * Logo URLs passed in the "image_transfer_home" and "image_transfer_away" extras. When one is
     * set, onCreate loads it at once and updateMatchDetails does not reload that logo from the
     * match.
     */
    private String mLogoHome;
    private String mLogoAway;
    private boolean isMatchSocialMediaActive;

    @Override
    public void setGameDetailsEventListener(MatchDetailsPresenter.ViewInterface listener) {
        this.gameDetailsListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithHeaderLayout();
        // Delivery is posted to the main thread, so onNext runs after onCreate has returned with
        // mMatchId and the pager already set up. Errors are ignored, which leaves only the tabs
        // from getTabFragmentList.
        App.getCmsUseCase().getAppSettingsObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<AppSettings>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(AppSettings appSettings) {
                // Only a settings value that enables social media adds the extra tab; a false
                // value leaves the tabs as they were set up.
                isMatchSocialMediaActive = appSettings.getSocialMediaActiveMatch();
                if(isMatchSocialMediaActive) {
                    // The social tab goes into both the tab layout and the adapter, so the tab
                    // count and the page count stay equal.
                    TabFragmentBundle tabFragmentBundle = App.getConfig().getMatchTabFragmentSocial(mMatchId);
                    TabViewFragmentPagerAdapter adapter = (TabViewFragmentPagerAdapter) mViewPager.getAdapter();
                    TabHelper.addTabItem(MatchActivity.this, getTabLayout(), adapter, tabFragmentBundle, ContextCompat.getColor(App.getAppContext(), R.color.primaryForeGround));
                    adapter.addFragment(tabFragmentBundle);
                    // A link may ask for this tab, which arrives after the pager chose its first one.
                    if (baseScheme != null) mViewPager.setCurrentItem(baseScheme.getTabToOpen());
                }
            }
        });
        if (baseIntent.hasExtra(EXTRA_MATCH_ID)) {
            mMatchId = getIntent().getStringExtra(EXTRA_MATCH_ID);
        }
        if (baseIntent.hasExtra(EXTRA_MATCH_DATA)) {
            mExtraData = getIntent().getStringExtra(EXTRA_MATCH_DATA);
            Logg.d("onCreate extrData",mExtraData);
        }
        // Remembered for onBackPressed, which then opens the main screen instead of returning to
        // the previous one.
        mStartedFromNotification = getIntent().getBooleanExtra(EXTRA_START_FROM_NOTIFICATION,false);
        if(baseIntent.hasExtra("image_transfer_home")) mLogoHome = getIntent().getStringExtra("image_transfer_home");
        if(baseIntent.hasExtra("image_transfer_away")) mLogoAway = getIntent().getStringExtra("image_transfer_away");

        if (TextUtils.isEmpty(mMatchId)) {
            // we should never come so far. every match details view should have a match id
            finish();
            return;
        }
        matchViewHolder = new MatchViewHolder();
        // The header views exist only after inflateHeader, and every later use of matchViewHolder
        // depends on this bind.
        ButterKnife.bind(matchViewHolder, inflateHeader(R.layout.header_match));

        // The bar maxima are the period lengths in seconds, so every progress value set later is
        // play time in seconds.
        matchViewHolder.mProgress1.setMax(TOTAL_FIRST_PERIOD_TIME_SECONDS);
        matchViewHolder.mProgress2.setMax(TOTAL_SECOND_PERIOD_TIME_SECONDS);
        matchViewHolder.mProgress3.setMax(TOTAL_THIRD_PERIOD_TIME_SECONDS);
        matchViewHolder.mProgress4.setMax(TOTAL_EXTENSION_PERIOD_TIME_SECONDS);

        // Opens the tab that baseScheme asks for, or the first tab when there is no scheme.
        setupViewPager().setCurrentItem(baseScheme != null ? baseScheme.getTabToOpen() : 0);

        // Logos handed over by the caller show immediately, before the first match data arrives,
        // with the placeholder drawn if loading fails.
        if (mLogoHome != null) {
            Glide.with(App.getAppContext()).load(ScaledImage.fromURL(mLogoHome)).diskCacheStrategy(DiskCacheStrategy.SOURCE).error(R.drawable.team_placeholder).into(matchViewHolder.mLogoHome);
        }
        if (mLogoAway != null) {
            Glide.with(App.getAppContext()).load(ScaledImage.fromURL(mLogoAway)).diskCacheStrategy(DiskCacheStrategy.SOURCE).error(R.drawable.team_placeholder).into(matchViewHolder.mLogoAway);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume starts the presenter again for the same id; onPause pauses it.
        getPresenter().initialize(mMatchId);
        // Pushes for this match arrive under the action "<package name>.<match id>", for example
        // ending in ".123" for id 123. The receiver is registered as not exported, so broadcasts
        // from other apps do not reach it.
        String broadcastName = getApplicationContext().getPackageName() + "." + mMatchId;
        ContextCompat.registerReceiver(getApplicationContext(), newEventReceiver, new IntentFilter(broadcastName), ContextCompat.RECEIVER_NOT_EXPORTED);
        Logg.d("broadcast receiver",broadcastName);

    }

    @Override
    public void onPause() {
        super.onPause();
        getPresenter().pause();
        // Stops the ticker so that no thread keeps counting while the screen is hidden; the next
        // match update starts a fresh one.
        if(pBarThread!=null) pBarThread.interrupt();

        // Registration in onResume used the application context, so unregistering must use the
        // same context.
        if(newEventReceiver != null) {
            try {
                getApplicationContext().unregisterReceiver(this.newEventReceiver);
            } catch(Exception e) {
                // the receiver may not be registered
                Logg.stackTrace(e);
            }
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();

        // mPresenter is checked directly rather than through getPresenter. That way an activity
        // that never created a presenter, such as one finished in onCreate for lack of a match id,
        // does not build one only to destroy it.
        if (mPresenter != null) {
            getPresenter().destroy();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent refreshes the screen only when it carries non-empty match data. The match
        // id is not read again, so the screen keeps the match it was started for.
        if (intent.hasExtra(EXTRA_MATCH_DATA)) {
            mExtraData = intent.getStringExtra(EXTRA_MATCH_DATA);
            if (!TextUtils.isEmpty(mExtraData)) {
                getPresenter().resume();
            }
        }
    }

    @Override
    public List<TabFragmentBundle> getTabFragmentList() {
        // Builds the pager's tabs for the current match id; the social tab may be added later by
        // the settings subscription in onCreate.
        return App.getConfig().getMatchTabFragmentList(mMatchId);
    }

    /**
     * Lets fragments ask for a refresh, which resumes the presenter rather than initialising it
     * again.
     */
    public void updateMatchDetails() {
        getPresenter().resume();
    }

    /**
     * This method and getMatchStatus read what the presenter currently holds; getPresenter creates
     * the presenter on first use.
     */
    public List<MatchEvent> getMatchEvents() {
        return getPresenter().getMatchEvents();
    }

    public Match getMatchStatus() {
        return getPresenter().getMatchInfo();
    }

    /**
     * Turns a push broadcast into a Notification. The title and message extras are copied, and the
     * "data" extra is parsed as JSON into NotificationDataMatch with Gson. The presenter then
     * applies the result to the match.
     */
    BroadcastReceiver newEventReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Logg.i("newEventReceiver","new push event received");
            Notification notification = new Notification();
            notification.setTitle(intent.getStringExtra("title"));
            notification.setMessage(intent.getStringExtra("message"));
            notification.setNotificationData(new Gson().fromJson(intent.getStringExtra("data"), NotificationDataMatch.class));
            getPresenter().updateMatchFromNotification(notification);
        }
    };

    /**
     * Created lazily on first use, so calls from lifecycle methods, fragments and the receiver all
     * share one presenter for the activity.
     */
    private MatchPresenter getPresenter() {
        if (mPresenter == null) {
            mPresenter = new MatchPresenter(this);
        }
        return mPresenter;
    }

    /**
     * App settings are handled by the subscription in onCreate, so this callback does nothing.
     */
    @Override
    public void onAppSettingsUpdated(AppSettings appSettings) {

    }

    @Override
    public void showLoading() {
        if (gameDetailsListener != null) {
            gameDetailsListener.showLoading();
        }
    }

    @Override
    public void hideLoading() {
        if (gameDetailsListener != null) {
            gameDetailsListener.hideLoading();
        }
    }

    @Override
    public void updateMatchDetails(final Match match) {

        // A null match leaves the header unchanged.
        if(match==null) return;
        // The text still on screen is compared with the new score before it is overwritten. A
        // score that changed, for example from "2" to "3", bounces, and an unchanged one does not.
        if (!matchViewHolder.mScoreHome.getText().toString().equals(String.valueOf(match.getHomeScore()))) {
            ViewAnimations.sizeBounce(matchViewHolder.mScoreHome);
        }
        if (!matchViewHolder.mScoreAway.getText().toString().equals(String.valueOf(match.getAwayScore()))) {
            ViewAnimations.sizeBounce(matchViewHolder.mScoreAway);
        }

        // Before the game, both scores show as "-" instead of the match's numbers.
        if (match.getStatusCode() != MatchStatusType.PreGame) {
            matchViewHolder.mScoreHome.setText("" + match.getHomeScore());
            matchViewHolder.mScoreAway.setText("" + match.getAwayScore());
        } else {
            matchViewHolder.mScoreHome.setText("-");
            matchViewHolder.mScoreAway.setText("-");
        }

        matchViewHolder.mNameHome.setText(match.getHomeTeam().getName());
        matchViewHolder.mNameAway.setText(match.getAwayTeam().getName());

        // The fourth period block appears once four period scores exist, and later updates do not
        // hide it again.
        if (match.getGoalsPerPeriod() != null && match.getGoalsPerPeriod().size() >= 4) {
            matchViewHolder.mPeriodBlock4.setVisibility(View.VISIBLE);
        }

        match.getStatusCode();

        // The old ticker is stopped before the period setters run. At most one setter starts a new
        // ticker, the one whose period matches the running status.
        if(pBarThread!=null) pBarThread.interrupt();

        // All four setters run in order, and each fills its row only when its period has started.
        // As a result, finished periods show full bars and the running one shows the play time.
        setFirstPeriodProgressInfo(match, matchViewHolder.mScorePeriod1, matchViewHolder.mProgress1);
        setSecondPeriodProgressInfo(match, matchViewHolder.mScorePeriod2, matchViewHolder.mProgress2);
        setThirdPeriodProgressInfo(match, matchViewHolder.mScorePeriod3, matchViewHolder.mProgress3);
        setExtensionProgressInfo(match, matchViewHolder.mScorePeriod4, matchViewHolder.mProgress4);

        final RequestManager glide = Glide.with(App.getAppContext());

        int primaryColor = ContextCompat.getColor(this, R.color.primaryForeGround);
        boolean lightText = isColorDark(primaryColor);
        if(lightText) setToolbarButtonBackground();

        // The mood image gets a dark grey overlay filter before its picture arrives from
        // getMoodImage.
        int imageOverlayColor = ContextCompat.getColor(this,R.color.grey_darker);
        PorterDuffColorFilter filter =
                new PorterDuffColorFilter(imageOverlayColor, PorterDuff.Mode.OVERLAY);
        matchViewHolder.mMood.setColorFilter(filter);
        // Errors from the mood image source are ignored, and the image keeps whatever it showed
        // before.
        getMoodImage().subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(String moodImage) {
                glide.load(ScaledImage.fromURL(moodImage)).diskCacheStrategy(DiskCacheStrategy.SOURCE).centerCrop().animate(R.anim.fade_in).into(matchViewHolder.mMood);
            }
        });

        // Team logos load from the match only when no logo URL came with the intent, so a
        // handed-over logo is not replaced.
        if(mLogoHome == null) glide.load(ScaledImage.fromURL(match.getHomeTeam().getLogoUrl())).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.team_placeholder).animate(R.anim.fade_in).into(matchViewHolder.mLogoHome);
        if(mLogoAway == null) glide.load(ScaledImage.fromURL(match.getAwayTeam().getLogoUrl())).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.drawable.team_placeholder).animate(R.anim.fade_in).into(matchViewHolder.mLogoAway);

        // The listeners are set again on every update, so a click always uses the latest match. A
        // team opens only when it has an id and hasInfoDB is true. The shared-element transition
        // is used only when the team has a non-empty logo URL.
        matchViewHolder.mLogoHome.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (match.getHomeTeam().getId() != null && match.getHomeTeam().hasInfoDB()) {
                    ActivityOptionsCompat options = null;
                    if (match.getHomeTeam().getLogoUrl() != null && !match.getHomeTeam().getLogoUrl().isEmpty()) {
                        String name = getString(R.string.club_transition);
                        options = ActivityOptionsCompat.makeSceneTransitionAnimation(MatchActivity.this, v, name);
                    }
                    getNavigator(v.getContext()).openTeamDetails(String.valueOf(match.getHomeTeam().getId()), match.getHomeTeam().getLogoUrl(), options);
                }
            }
        });

        // Same rules as the home logo, applied to the away team.
        matchViewHolder.mLogoAway.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (match.getAwayTeam().getId() != null && match.getAwayTeam().hasInfoDB()) {
                    ActivityOptionsCompat options = null;
                    if (match.getAwayTeam().getLogoUrl() != null && !match.getAwayTeam().getLogoUrl().isEmpty()) {
                        String name = getString(R.string.club_transition);
                        options = ActivityOptionsCompat.makeSceneTransitionAnimation(MatchActivity.this, v, name);
                    }
                    getNavigator(v.getContext()).openTeamDetails(String.valueOf(match.getAwayTeam().getId()), match.getAwayTeam().getLogoUrl(), options);
                }
            }
        });

        Logg.d("sending gamedatails","go go go");
        // Announces that the header has been refreshed. The intent carries only the MATCH_UPDATED
        // action and no match data.
        Intent matchUpdatedIntent = new Intent(MATCH_UPDATED);
        sendBroadcast(matchUpdatedIntent);

    }

    @Override
    public void updateCurrentPeriodPlayTime(int totalPlaytimeInSeconds) {
        // Only stores the value. A running ticker reads this field on each tick, so it continues
        // counting from the new value.
        currentProgress = totalPlaytimeInSeconds;
    }

    /**
     * If a Navigator cannot be built from the given context, the activity itself is used instead.
     */
    private Navigator getNavigator(Context context) {
        try {
            return new Navigator(context);
        } catch (Exception e) {
            return new Navigator(MatchActivity.this);
        }
    }

    /**
     * Counts the given bar up by one every second, starting from currentProgress. For example, at
     * currentProgress 1195 during a regular period it shows 1195 through 1200 and then ends. An
     * interrupt during the sleep ends it earlier. No thread starts when pBar is null.
     */
    private void startProgressbarUpdateForPeriod(MatchStatusType statusCode, final ProgressBar pBar) {

        // Any running status other than the extension gets the regular length of 1200 seconds.
        pBarMax = TOTAL_FIRST_PERIOD_TIME_SECONDS;
        if (statusCode == MatchStatusType.ExtensionRuns) {
            pBarMax = TOTAL_EXTENSION_PERIOD_TIME_SECONDS;
        }

        pBarThread = new Thread() {
            @Override
            public void run() {
                try {
                    while (currentProgress <= pBarMax) {
                        pBar.setProgress(currentProgress);
                        Thread.sleep(1000);
                        currentProgress++;
                    }
                } catch (InterruptedException e) {
                    //do nothing
                }
            }
        };
        if(pBar!=null) pBarThread.start();
    }

    @Override
    public void onBackPressed() {
        // go to main if user come from push
        if (mStartedFromNotification) {
            getNavigator().openMainActivityFromMenu();
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // The settings menu is offered only when App.showDebug() is true.
        if (App.showDebug()) {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.settings, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }


    /**
     * Takes the period score from goalsPerPeriod index 0 when that entry exists. While the first
     * period runs, the bar shows the match's current play time and a ticker starts; once the
     * period is over, the bar is full.
     */
    private void setFirstPeriodProgressInfo(Match match, TextView scoreOfPeriodTextView, ProgressBar progressBar) {
        // init first period value if game has started
        if (hasStartedFirstPeriod(match.getStatusCode())) {
            if (match.getGoalsPerPeriod() != null && match.getGoalsPerPeriod().size() > 0) {
                scoreOfPeriodTextView.setText(match.getGoalsPerPeriod().get(0));
            }
            if (match.getStatusCode() == MatchStatusType.FirstPeriodRuns) {
                progressBar.setProgress(match.getCurrentPeriodPlaytime());
                startProgressbarUpdateForPeriod(match.getStatusCode(), progressBar);
            } else {
                progressBar.setProgress(TOTAL_FIRST_PERIOD_TIME_SECONDS);
            }
        }
    }

    /**
     * Same rules as the first period, using index 1 and SecondPeriodRuns.
     */
    private void setSecondPeriodProgressInfo(Match match, TextView scoreOfPeriodTextView, ProgressBar progressBar) {
        if (hasStartedSecondPeriod(match.getStatusCode())) {
            if (match.getGoalsPerPeriod() != null && match.getGoalsPerPeriod().size() > 1) {
                scoreOfPeriodTextView.setText(match.getGoalsPerPeriod().get(1));
            }
            if (match.getStatusCode() == MatchStatusType.SecondPeriodRuns) {
                progressBar.setProgress(match.getCurrentPeriodPlaytime());
                startProgressbarUpdateForPeriod(match.getStatusCode(), progressBar);
            } else {
                progressBar.setProgress(TOTAL_SECOND_PERIOD_TIME_SECONDS);
            }
        }
    }

    /**
     * Same rules, using index 2 and ThirdPeriodRuns.
     */
    private void setThirdPeriodProgressInfo(Match match, TextView scoreOfPeriodTextView, ProgressBar progressBar) {
        if (hasStartedThirdPeriod(match.getStatusCode())) {
            if (match.getGoalsPerPeriod() != null && match.getGoalsPerPeriod().size() > 2) {
                scoreOfPeriodTextView.setText(match.getGoalsPerPeriod().get(2));
            }
            if (match.getStatusCode() == MatchStatusType.ThirdPeriodRuns) {
                progressBar.setProgress(match.getCurrentPeriodPlaytime());
                startProgressbarUpdateForPeriod(match.getStatusCode(), progressBar);
            } else {
                progressBar.setProgress(TOTAL_THIRD_PERIOD_TIME_SECONDS);
            }
        }
    }

    /**
     * Needs at least four period scores, matching the check that shows the fourth block. The full
     * bar here is 300 seconds.
     */
    private void setExtensionProgressInfo(Match match, TextView scoreOfPeriodTextView, ProgressBar progressBar) {
        if (hasStartedExtensionPeriod(match.getStatusCode())) {
            if (match.getGoalsPerPeriod() != null && match.getGoalsPerPeriod().size() >= 4) {
                scoreOfPeriodTextView.setText(match.getGoalsPerPeriod().get(3));
            }
            if (match.getStatusCode() == MatchStatusType.ExtensionRuns) {
                progressBar.setProgress(match.getCurrentPeriodPlaytime());
                startProgressbarUpdateForPeriod(match.getStatusCode(), progressBar);
            } else {
                progressBar.setProgress(TOTAL_EXTENSION_PERIOD_TIME_SECONDS);
            }
        }
    }

    /**
     * These four checks rely on the declaration order of MatchStatusType. A status counts as
     * having reached a period when its ordinal lies from that period's running status up to, but
     * not including, GameShifted, so GameShifted and later statuses draw no period at all.
     * Reordering the enum changes which periods are drawn.
     */
    private boolean hasStartedFirstPeriod(MatchStatusType status) {
        return status.ordinal() >= MatchStatusType.FirstPeriodRuns.ordinal() && status.ordinal() < MatchStatusType.GameShifted.ordinal();
    }

    private boolean hasStartedSecondPeriod(MatchStatusType status) {
        return status.ordinal() >= MatchStatusType.SecondPeriodRuns.ordinal() && status.ordinal() < MatchStatusType.GameShifted.ordinal();
    }

    private boolean hasStartedThirdPeriod(MatchStatusType status) {
        return status.ordinal() >= MatchStatusType.ThirdPeriodRuns.ordinal() && status.ordinal() < MatchStatusType.GameShifted.ordinal();
    }

    private boolean hasStartedExtensionPeriod(MatchStatusType status) {
        return status.ordinal() >= MatchStatusType.ExtensionRuns.ordinal() && status.ordinal() < MatchStatusType.GameShifted.ordinal();
    }

    /**
     * Holds the header views. ButterKnife.bind in onCreate fills every field, so none of them may
     * be used before that call.
     */
    class MatchViewHolder {

        @BindView(R.id.game_details_period_4)
        RelativeLayout mPeriodBlock4;

        @BindView(R.id.game_details_image)
        ImageView mMood;

        @BindView(R.id.game_details_score_home)
        TextView mScoreHome;

        @BindView(R.id.game_details_score_away)
        TextView mScoreAway;

        @BindView(R.id.game_details_name_home)
        TextView mNameHome;

        @BindView(R.id.game_details_name_away)
        TextView mNameAway;

        @BindView(R.id.game_details_logo_home)
        ImageView mLogoHome;

        @BindView(R.id.game_details_logo_away)
        ImageView mLogoAway;

        @BindView(R.id.game_details_progress1)
        ProgressBar mProgress1;

        @BindView(R.id.game_details_progress2)
        ProgressBar mProgress2;

        @BindView(R.id.game_details_progress3)
        ProgressBar mProgress3;

        @BindView(R.id.game_details_progress4)
        ProgressBar mProgress4;

        @BindView(R.id.game_details_score_period1)
        TextView mScorePeriod1;

        @BindView(R.id.game_details_score_period2)
        TextView mScorePeriod2;

        @BindView(R.id.game_details_score_period3)
        TextView mScorePeriod3;

        @BindView(R.id.game_details_score_period4)
        TextView mScorePeriod4;
    }
}
