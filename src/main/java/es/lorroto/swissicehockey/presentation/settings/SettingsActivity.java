/*
 * Shows and edits the user's notification and language settings through a presenter. The presenter
 * pushes a SettingsData into updateFromSettings and reads the current switch and spinner state
 * back through getConfig. All notification switches share one checked-change listener that saves
 * only while the switch is enabled. Code that sets switches therefore disables them first, and
 * savedChanges enables them again after a save. The header loads a remote picture, and rapid taps
 * on the logo toggle debug mode, which recreates the activity and can add a test-push menu.
 */
package es.lorroto.swissicehockey.presentation.settings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import es.lorroto.hallelujah.fonts.FontLoader;
import es.lorroto.hallelujah.fonts.FontType;
import es.lorroto.swissicehockey.App;
import es.lorroto.swissicehockey.R;
import es.lorroto.swissicehockey.data.entities.ServerType;
import es.lorroto.swissicehockey.data.settings.SettingsData;
import es.lorroto.swissicehockey.domain.infrastructure.preference.LanguagePreferences;
import es.lorroto.swissicehockey.domain.infrastructure.util.FirebaseAnalyticsManager;
import es.lorroto.swissicehockey.domain.infrastructure.util.Logg;
import es.lorroto.swissicehockey.domain.model.cms.AppSettings;
import es.lorroto.swissicehockey.domain.model.cms.LangType;
import es.lorroto.swissicehockey.presentation.infrastructure.activity.BaseNavigationDrawerActivity;
import es.lorroto.swissicehockey.presentation.infrastructure.dialog.NewsLanguagePreferenceDialogFragment;
import es.lorroto.swissicehockey.presentation.infrastructure.util.ScaledImage;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;

/**
 * Acts as the presenter's view, as the listener for the news-language dialog and as a
 * shared-preference change listener that only shows a timed loading indicator.
 */
public class SettingsActivity extends BaseNavigationDrawerActivity implements SettingsPresenter.ViewInterface, NewsLanguagePreferenceDialogFragment.NewsLanguageDialogListener, SharedPreferences.OnSharedPreferenceChangeListener {

    private Subscription subscriptionSettingsChangedSubscription;

    @BindView(R.id.settings_push_goals_favorites)
    protected SwitchCompat swPushFavoriteTeamsGoals;
    @BindView(R.id.settings_push_results_favorites)
    protected SwitchCompat swPushFavoriteTeamsResults;
    @BindView(R.id.settings_push_goals_nla)
    protected SwitchCompat swPushNLAGoals;
    @BindView(R.id.settings_push_goals_nlb)
    protected SwitchCompat swPushNLBGoals;
    @BindView(R.id.settings_push_goals_cup)
    protected SwitchCompat swPushCupGoals;
    @BindView(R.id.settings_notification_news)
    protected SwitchCompat swPushNews;
    @BindView(R.id.settings_notification_social)
    protected SwitchCompat swPushSocial;
    @BindView(R.id.settings_language)
    protected Spinner spnLanguage;
    @BindView(R.id.news_language_section)
    protected LinearLayout containerNewsLanguage;
    @BindView(R.id.settings_news_language)
    protected Spinner spnNewsLanguage;
    @BindView(R.id.settings_server_section)
    protected LinearLayout containerDebugServer;
    @BindView(R.id.settings_server)
    protected Spinner spnDebugServer;
    @BindView(R.id.settings_header_image)
    protected ImageView mHeaderImage;
    @BindView(R.id.settings_header_icon)
    protected ImageView ivHeaderLogo;
    @BindView(R.id.settings_header_version)
    protected TextView mHeaderVersion;
    @BindView(R.id.settings_language_title)
    protected View mLanguageTitle;

    /**
     * The handler and the pending runnable reset the logo tap counter; only the latest runnable is
     * kept so it can be cancelled on the next tap.
     */
    private Handler handler;
    private Runnable runnable;

    private SettingsPresenter presenter;

    /**
     * Counts logo taps in the current burst and goes back to 0 after 2 seconds without a tap.
     */
    private int clickCount = 0;
    /**
     * Cleared by the first app-language spinner callback and never set back to true, so only that
     * first callback is skipped.
     */
    boolean firstTime = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before ButterKnife.bind, the views must be bound before
        // initViews touches them, and the presenter starts last so its callbacks find bound views.
        setContentViewDrawerNoImage();
        inflateContent(R.layout.activity_settings);
        ButterKnife.bind(this);
        initViews();
        getPresenter().initialize();
    }

    private void initViews() {
        swPushFavoriteTeamsGoals.setTypeface(FontLoader.getTypeface(this, FontType.KevitRegular));
        swPushFavoriteTeamsResults.setTypeface(FontLoader.getTypeface(this, FontType.KevitRegular));
        swPushNLAGoals.setTypeface(FontLoader.getTypeface(this, FontType.KevitRegular));
        swPushNLBGoals.setTypeface(FontLoader.getTypeface(this, FontType.KevitRegular));
        swPushCupGoals.setTypeface(FontLoader.getTypeface(this, FontType.KevitRegular));
        swPushNews.setTypeface(FontLoader.getTypeface(this, FontType.KevitRegular));
        swPushSocial.setTypeface(FontLoader.getTypeface(this, FontType.KevitRegular));

        // Listeners are attached once, then every switch is disabled so nothing is saved until the
        // presenter's first updateFromSettings enables them again.
        initChangeListeners();
        disableChangeListeners();

        initHeaderView();
    }

    private void initHeaderView() {
        // Each emitted AppSettings reloads the header picture, with the placeholder shown while
        // loading and on failure; errors are only logged.
        App.getCmsUseCase().getAppSettingsObservable().subscribe(new Subscriber<AppSettings>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Logg.stackTrace(e);
            }

            @Override
            public void onNext(AppSettings appSettings) {
                Glide.with(App.getAppContext())
                        .load(ScaledImage.fromURL(appSettings.getNavigationMoodPictureUrl()))
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .placeholder(R.drawable.header_placeholder)
                        .error(R.drawable.header_placeholder)
                        .centerCrop()
                        .crossFade()
                        .into(mHeaderImage);
            }
        });
        // The version text is a fixed string, not read from the package.
        mHeaderVersion.setText(String.format("Version: %s", "1.23 (118)"));

        handler = new Handler();
        ivHeaderLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ten clicks, each within 2 seconds of the previous one, activate the debug options
                clickCount++;
                // Example: ten taps, each under 2 seconds apart, bring the count to 10 and trigger
                // debug mode; a 2.5-second pause lets the reset run, and counting starts again
                // from 0.
                if (clickCount >= 10) { activateDebugOptions(); }
                // Check if there is a runnable already
                if (runnable != null) { handler.removeCallbacks(runnable); }
                // Reset the counter to 0 after 2 seconds without a click
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        clickCount = 0;
                    }
                };
                // Because the previous reset was removed above, the 2-second window always
                // restarts from the latest tap.
                handler.postDelayed(runnable, 2000);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports this screen to analytics under the name "Settings" each time it comes to the
        // front.
        FirebaseAnalyticsManager.registerScreen(baseAnalyticsTracker, this, "Settings");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Fills the app-language spinner with the LangType entries and preselects the one whose code
     * matches currentLanguage, ignoring case. If several match, the last one wins, and if none
     * match, the first is used. Example: [de, fr, it] with "FR" gives position 1. currentLanguage
     * must not be null when the list is non-empty, since equalsIgnoreCase is called on it.
     */
    private void initLanguageSpinner(List<LangType> languages, String currentLanguage) {
        if (languages == null)
            return;

        List<String> description = new ArrayList<>();
        int idx = languages.size();
        int position = 0;
        for (int i=0; i<idx; i++) {
            LangType type = languages.get(i);
            description.add(type.getName());
            if (currentLanguage.equalsIgnoreCase(type.getCode()))
                position = i;
        }

        // With one language or none there is nothing to choose, so the spinner and its title are
        // hidden and no listener is attached.
        if (languages.size() > 1) {
            ArrayAdapter<LangType> dataAdapter = new ArrayAdapter<LangType>(this, R.layout.settings_spinner_drop_title, languages);
            spnLanguage.setAdapter(dataAdapter);
            spnLanguage.setSelection(position);
            spnLanguage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (firstTime) // Ignores the first selection callback
                        firstTime = false;
                    else
                        getPresenter().changeLanguage(((LangType) spnLanguage.getSelectedItem()).getCode());
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        } else {
            spnLanguage.setVisibility(View.GONE);
            mLanguageTitle.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the news-language spinner only when there are at least two news languages and the app
     * language is not one of them. Example: news [de, fr] with app "it" is visible, while app "DE"
     * hides it because the match ignores case.
     */
    private void initNewsLanguageSpinner(List<LangType> languages, String currentLanguage, String selectedAppLanguage) {
        if (languages == null || languages.size() <= 1) {
            containerNewsLanguage.setVisibility(View.GONE);
            return;
        } else {
            for (LangType lang : languages) {
                if (lang.getCode().equalsIgnoreCase(selectedAppLanguage)) {
                    containerNewsLanguage.setVisibility(View.GONE);
                    return;
                }
            }
            containerNewsLanguage.setVisibility(View.VISIBLE);
        }

        List<String> description = new ArrayList<>();
        int idx = languages.size();
        int position = 0;
        for (int i=0; i<idx; i++) {
            LangType type = languages.get(i);
            description.add(type.getName());
            // Calling equalsIgnoreCase on the type's code lets a null currentLanguage simply match
            // nothing, which leaves position 0.
            if (type.getCode().equalsIgnoreCase(currentLanguage))
                position = i;
        }

        ArrayAdapter<LangType> dataAdapter = new ArrayAdapter<LangType>(this, R.layout.settings_spinner_drop_title, languages);
        spnNewsLanguage.setAdapter(dataAdapter);
        spnNewsLanguage.setSelection(position);
        // No first-callback guard here, so the selection set above also reaches updateNewsLanguage
        // when the spinner reports it.
        spnNewsLanguage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                getPresenter().updateNewsLanguage(((LangType) spnNewsLanguage.getSelectedItem()));
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    protected int getActivityId() {
        return R.id.drawer_settings;
    }

    /**
     * Creates the presenter lazily, once per activity instance, so any callback can reach it even
     * before onCreate's initialize call.
     */
    private SettingsPresenter getPresenter() {
        if (presenter == null)
            presenter = new SettingsPresenter(this);
        return presenter;
    }

    @Override
    public void onNewsLanguageDialogCancel() {
    }

    @Override
    public void onNewsLanguageDialogAccept() {
        // Accepting the news-language dialog makes the presenter reset the app.
        getPresenter().resetApp();
    }

    @Override
    public void showWhiteLabel() {
        // Appends the app name to the labels of the two favourite-team switches, each as "<label>
        // <app name>".
        swPushFavoriteTeamsGoals.setText(String.format("%s %s",
                App.getAppContext().getString(R.string.SETTINGS_LIVE_CLUB_GOALS),
                App.getAppContext().getString(R.string.app_name)
        ));
        swPushFavoriteTeamsResults.setText(String.format("%s %s",
                App.getAppContext().getString(R.string.SETTINGS_LIVE_CLUB_FULL_TIME),
                App.getAppContext().getString(R.string.app_name)
        ));
    }

    private void initDebugOptions(ServerType serverType) {
    }

    /**
     * Returns the index of the upper-cased code in LanguagePreferences.getAvaliableCodes(), or -1
     * for a null, empty or unknown code. pos is raised before each compare, so the first entry is
     * 0. Example: "fr" becomes "FR", and with codes [DE, FR] the result is 1.
     */
    private int getLanguagePosition(String languageCode) {
        if (TextUtils.isEmpty(languageCode))
            return -1;

        languageCode = languageCode.toUpperCase();
        int pos = -1;
        for (String code : LanguagePreferences.getAvaliableCodes()) {
            pos++;
            if (code.equals(languageCode))
                return pos;
        }

        return -1;
    }

    @Override
    public void updateFromSettings(SettingsData config) {
        // Disabling first makes each setChecked below reach the shared listener with a disabled
        // switch, so filling the screen does not trigger a save.
        disableChangeListeners();

        swPushFavoriteTeamsGoals.setChecked(config.getReceiveFavoriteTeamsGoalsEnabled());
        swPushFavoriteTeamsResults.setChecked(config.getReceiveFavoriteTeamsResultsEnabled());
        swPushNLAGoals.setChecked(config.getReceiveNLAGoalsEnabled());
        swPushNLBGoals.setChecked(config.getReceiveNLBGoalsEnabled());
        swPushCupGoals.setChecked(config.getReceiveCupGoalsEnabled());
        swPushNews.setChecked(config.getReceiveNewsEnabled());
        swPushSocial.setChecked(config.getReceiveSocialEnabled());
        initLanguageSpinner(config.getLanguagesAvailable(), config.getLanguage());
        // The app language is passed as well, so the news section can hide itself when the app
        // language already is a news language.
        initNewsLanguageSpinner(config.getNewsLanguagesAvailable(), config.getNewsLanguage(), config.getLanguage());
        initDebugOptions(config.getDebugServerType());

        // Only now can user taps on the switches trigger saves.
        enableChangeListeners();
    }

    @Override
    public SettingsData getConfig() {
        // Builds a fresh SettingsData from what the widgets currently show; the debug server type
        // is not included.
        SettingsData config = new SettingsData();

        config.setReceiveFavoriteTeamsGoalsEnabled(swPushFavoriteTeamsGoals.isChecked());
        config.setReceiveFavoriteTeamsResultsEnabled(swPushFavoriteTeamsResults.isChecked());
        config.setReceiveNLAGoalsEnabled(swPushNLAGoals.isChecked());
        config.setReceiveNLBGoalsEnabled(swPushNLBGoals.isChecked());
        config.setReceiveCupGoalsEnabled(swPushCupGoals.isChecked());
        config.setReceiveNewsEnabled(swPushNews.isChecked());
        config.setReceiveSocialEnabled(swPushSocial.isChecked());

        String lang = null;
        // A spinner without an adapter or selection yields null here, and the exception is
        // swallowed, so the language stays null.
        try { lang = ((LangType) spnLanguage.getSelectedItem()).getCode(); } catch (Exception e) {}
        config.setLanguage(lang);

        // If this lookup fails, lang keeps the app-language code from the step above, and that
        // becomes the news language.
        try { lang = ((LangType) spnNewsLanguage.getSelectedItem()).getCode(); } catch (Exception e) {}
        config.setNewsLanguage(lang);

        return config;
    }

    @Override
    public void savedChanges() {
        // Called once a save has finished; the switches come back to life and the loading
        // indicator goes away.
        enableChangeListeners();
        hideLoading();
    }

    @Override
    @Deprecated
    public void showSelectedLanguage(String languageCode) {
        // An unknown or empty code falls back to the first spinner entry.
        int idx = getLanguagePosition(languageCode);
        if (idx < 0)
            idx = 0;
        spnLanguage.setSelection(idx);
    }

    public void activateDebugOptions() {
        // Toggles the app-wide debug flag. recreate rebuilds the activity, so the menu and screen
        // are set up again under the new mode and the tap counter starts at 0 in the new instance.
        App.switchDebugMode();
        Logg.d("SettingsActivity", "switchDebugMode");
        recreate();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The settings menu, which holds the test-push action, is inflated only in debug mode.
        if (App.showDebug()) { getMenuInflater().inflate(R.menu.settings, menu); }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_test_push:
                startActivity(getNavigator().getTestPushIntent(this));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Shared by every notification switch. isEnabled separates user taps from code that sets the
     * switches while they are disabled. Disabling all switches before saving blocks further saves
     * until savedChanges enables them again.
     */
    CompoundButton.OnCheckedChangeListener notificationCheckedChangedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (buttonView.isEnabled()) {
                showLoading();
                disableChangeListeners();
                getPresenter().saveChanges();
            }
        }
    };

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Shows loading on any preference change and hides it after 3000 ms on a new Handler,
        // whatever the change was.
        showLoading();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hideLoading();
            }
        }, 3000);
    }

    /**
     * Set once from initViews; whether a change saves is then controlled only by the switches'
     * enabled state.
     */
    public void initChangeListeners() {
        swPushFavoriteTeamsGoals.setOnCheckedChangeListener(notificationCheckedChangedListener);
        swPushFavoriteTeamsResults.setOnCheckedChangeListener(notificationCheckedChangedListener);
        swPushNLAGoals.setOnCheckedChangeListener(notificationCheckedChangedListener);
        swPushNLBGoals.setOnCheckedChangeListener(notificationCheckedChangedListener);
        swPushCupGoals.setOnCheckedChangeListener(notificationCheckedChangedListener);
        swPushNews.setOnCheckedChangeListener(notificationCheckedChangedListener);
        swPushSocial.setOnCheckedChangeListener(notificationCheckedChangedListener);
    }

    /**
     * Despite the name, this only enables the switches, which is what lets the shared listener
     * save again.
     */
    public void enableChangeListeners() {
        swPushFavoriteTeamsGoals.setEnabled(true);
        swPushFavoriteTeamsResults.setEnabled(true);
        swPushNLAGoals.setEnabled(true);
        swPushNLBGoals.setEnabled(true);
        swPushCupGoals.setEnabled(true);
        swPushNews.setEnabled(true);
        swPushSocial.setEnabled(true);
    }

    /**
     * Disabling the switches is what mutes the shared listener, since it saves only for enabled
     * buttons.
     */
    public void disableChangeListeners() {
        swPushFavoriteTeamsGoals.setEnabled(false);
        swPushFavoriteTeamsResults.setEnabled(false);
        swPushNLAGoals.setEnabled(false);
        swPushNLBGoals.setEnabled(false);
        swPushCupGoals.setEnabled(false);
        swPushNews.setEnabled(false);
        swPushSocial.setEnabled(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, leaving the switches disabled.
        disableChangeListeners();
    }
}
