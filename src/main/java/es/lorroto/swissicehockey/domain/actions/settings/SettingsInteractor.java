/*
 * Implements the settings use cases on top of a SettingsDataSource and passes a default to every
 * read, so unset values still resolve. getConfig gathers all values into one SettingsData.
 * updateConfig reads that snapshot and compares its notification flags with the requested data.
 * When any flag differs, it asks the subscriptions interactor to update all subscriptions, and
 * only then writes the fields back through saveConfig. Language defaults cascade: the news
 * language follows the app language when that is an available news language, and the app language
 * comes from the device locale matched against the available languages.
 */
package es.lorroto.swissicehockey.domain.actions.settings;

import android.content.Context;

import es.lorroto.swissicehockey.App;
import es.lorroto.swissicehockey.data.SettingsDataSource;
import es.lorroto.swissicehockey.data.entities.ServerType;
import es.lorroto.swissicehockey.data.settings.SettingsData;
import es.lorroto.swissicehockey.data.settings.SettingsRepository;
import es.lorroto.swissicehockey.domain.actions.subscription.SubscriptionsInteractor;
import es.lorroto.swissicehockey.domain.actions.subscription.SubscriptionsUseCases;
import es.lorroto.swissicehockey.domain.infrastructure.util.Logg;
import es.lorroto.swissicehockey.domain.model.cms.LangType;
import es.lorroto.swissicehockey.test.data.SubscriptionResponse;

import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import rx.Single;
import rx.functions.Func1;

public class SettingsInteractor implements SettingsUseCases {
    /**
     * Fallbacks passed to the data source when a notification flag has never been stored; only
     * favorite-team goals default to on.
     */
    private static final boolean DEFAULT_RECEIVE_SOCIAL_NOTIFICATIONS_ENABLED = false;
    private static final boolean DEFAULT_RECEIVE_CUP_GOALS_NOTIFICATIONS = false;
    private static final boolean DEFAULT_RECEIVE_FAVORITE_TEAM_GOALS_NOTIFICATIONS = true;
    private static final boolean DEFAULT_RECEIVE_NLB_GOALS_NOTIFICATIONS = false;
    private static final boolean DEFAULT_RECEIVE_NLA_GOALS_NOTIFICATIONS = false;
    private static final boolean DEFAULT_RECEIVE_FAVORITE_TEAMS_RESULTS_NOTIFICATIONS = false;
    private static final boolean DEFAULT_RECEIVE_NEWS_NOTIFICATIONS_ENABLED = false;
    /**
     * Written by setServer and used as the fallback in getServer.
     */
    private static final ServerType DEFAULT_DEBUG_SERVER_RELEASE = ServerType.LIVE;
    private static final ServerType DEFAULT_DEBUG_SERVER_NIGHTLY = ServerType.INTEGRATION;
    private static final ServerType DEFAULT_DEBUG_SERVER_DEBUG = ServerType.INTEGRATION;

    private static SettingsInteractor instance;

    /**
     * Builds the instance from the application context on the first call; every later call returns
     * that same object.
     */
    public static SettingsUseCases getInstance() {
        if (instance == null) {
            instance = new SettingsInteractor(App.getAppContext());
        }
        return instance;
    }

    private final Context context;
    private final SettingsDataSource settings;
    private final SubscriptionsUseCases subscriptionsInteractor;

    public SettingsInteractor(Context context) {
        // Keeps the application context rather than the one passed in, so the instance never holds
        // on to a short-lived context such as an activity.
        this.context = context.getApplicationContext();
        this.settings = new SettingsRepository(this.context);
        // Fetched at construction, so the subscriptions singleton exists no later than this one.
        this.subscriptionsInteractor = SubscriptionsInteractor.getInstance();
    }

    @Override
    public Single<SettingsData> getConfig() {
        // Every value is read when the Single is subscribed, not when getConfig is called, so each
        // subscription gets a fresh snapshot.
        return Single.fromCallable(new Callable<SettingsData>() {
            @Override
            public SettingsData call()
                    throws Exception {
                SettingsData data = new SettingsData();

                data.setReceiveFavoriteTeamsGoalsEnabled(isReceiveFavoriteTeamsGoalsNotificationsEnabled());
                data.setReceiveFavoriteTeamsResultsEnabled(isReceiveFavoriteTeamsResultsNotificationsEnabled());
                data.setReceiveNLAGoalsEnabled(isReceiveNLAGoalsNotificationsEnabled());
                data.setReceiveNLBGoalsEnabled(isReceiveNLBGoalsNotificationsEnabled());
                data.setReceiveCupGoalsEnabled(isReceiveCupGoalsNotificationsEnabled());
                data.setReceiveNewsEnabled(isReceiveNewsNotificationsEnabled());
                data.setReceiveSocialEnabled(isReceiveSocialNotificationsEnabled());
                // The fallback here depends on the app language and the stored news language list;
                // see getDefaultNewsLanguage.
                data.setNewsLanguage(getNewsLanguage());
                data.setNewsLanguagesAvailable(getAvailableNewsLanguageList());
                data.setLanguage(getLanguage());
                data.setLanguagesAvailable(getAvailableLanguages());
                // getDefaultServer always yields LIVE, so an unset server reads as LIVE.
                data.setDebugServerType(settings.getServer(getDefaultServer()));
                return data;
            }
        });
    }

    @Override
    public Single<SettingsData> updateConfig(final SettingsData data) {
        Logg.d(getClass(), "updateConfig");

        // The current snapshot must be read before anything is saved, because
        // needUpdateSubscriptions compares it with the new data; after saveConfig the stored flags
        // already equal the new ones and no difference could be seen.
        return getConfig().flatMap(new Func1<SettingsData, Single<? extends SettingsData>>() {
            @Override
            public Single<? extends SettingsData> call(final SettingsData currentData) {
                if (needUpdateSubscriptions(currentData, data)) {
                    // The save is chained after the subscription update, so if that update errors
                    // the inner flatMap never runs and the stored settings stay as they were.
                    return subscriptionsInteractor.updateAll(data)
                            .flatMap(new Func1<SubscriptionResponse, Single<SettingsData>>() {
                                @Override
                                public Single<SettingsData> call(SubscriptionResponse response) {
                                    return saveConfig(data);
                                }
                            });
                } else {
                    return saveConfig(data);
                }
            }
        });
    }

    /**
     * Applies the setters below when the Single is subscribed, then emits the same data object
     * unchanged.
     */
    private Single<SettingsData> saveConfig(final SettingsData data) {
        return Single.fromCallable(new Callable<SettingsData>() {
            @Override
            public SettingsData call()
                    throws Exception {
                setReceiveFavoriteTeamsGoalsNotificationsEnabled(data.getReceiveFavoriteTeamsGoalsEnabled());
                setReceiveFavoriteTeamsResultsNotificationsEnabled(data.getReceiveFavoriteTeamsResultsEnabled());
                setReceiveNLAGoalsNotificationsEnabled(data.getReceiveNLAGoalsEnabled());
                setReceiveNLBGoalsNotificationsEnabled(data.getReceiveNLBGoalsEnabled());
                setReceiveCupGoalsNotificationsEnabled(data.getReceiveCupGoalsEnabled());
                setReceiveNewsNotificationsEnabled(data.getReceiveNewsEnabled());
                setNewsLanguage(data.getNewsLanguage());
                setReceiveSocialNotificationsEnabled(data.getReceiveSocialEnabled());
                setLanguage(data.getLanguage());
                setServer(data.getDebugServerType());
                return data;
            }
        });
    }

    /**
     * True as soon as any of the seven notification flags differs between the stored and requested
     * settings; a change to the languages or the server alone never triggers a subscription
     * update. E.g. if only the news flag goes from false to true, the first five checks pass and
     * the news check returns true.
     */
    private boolean needUpdateSubscriptions(SettingsData currentData, SettingsData newData) {
        if (currentData.getReceiveFavoriteTeamsGoalsEnabled()
                != newData.getReceiveFavoriteTeamsGoalsEnabled()) {
            return true;
        }
        if (currentData.getReceiveFavoriteTeamsResultsEnabled()
                != newData.getReceiveFavoriteTeamsResultsEnabled()) {
            return true;
        }
        if (currentData.getReceiveNLAGoalsEnabled() != newData.getReceiveNLAGoalsEnabled()) {
            return true;
        }
        if (currentData.getReceiveNLBGoalsEnabled() != newData.getReceiveNLBGoalsEnabled()) {
            return true;
        }
        if (currentData.getReceiveCupGoalsEnabled() != newData.getReceiveCupGoalsEnabled()) {
            return true;
        }
        if (currentData.getReceiveNewsEnabled() != newData.getReceiveNewsEnabled()) {
            return true;
        }
        if (currentData.getReceiveSocialEnabled() != newData.getReceiveSocialEnabled()) {
            return true;
        }
        return false;
    }

    private ServerType getDefaultServer() {
        return ServerType.LIVE;
    }

    /**
     * Setters delegate straight to the data source with no checks, so the Boolean is passed on as
     * given, null included.
     */
    @Override
    public void setReceiveFavoriteTeamsGoalsNotificationsEnabled(Boolean enabled) {
        settings.setReceiveFavoriteTeamsGoalsNotificationsEnabled(enabled);
    }

    @Override
    public void setReceiveFavoriteTeamsResultsNotificationsEnabled(Boolean enabled) {
        settings.setReceiveFavoriteTeamsResultsNotificationsEnabled(enabled);
    }

    @Override
    public void setReceiveNLAGoalsNotificationsEnabled(Boolean enabled) {
        settings.setReceiveNLAGoalsNotificationsEnabled(enabled);
    }

    @Override
    public void setReceiveNLBGoalsNotificationsEnabled(Boolean enabled) {
        settings.setReceiveNLBGoalsNotificationsEnabled(enabled);
    }

    @Override
    public void setReceiveCupGoalsNotificationsEnabled(Boolean enabled) {
        settings.setReceiveCupGoalsNotificationsEnabled(enabled);
    }

    /**
     * Each flag getter passes its DEFAULT_ constant, which the data source returns when nothing is
     * stored for that flag.
     */
    @Override
    public boolean isReceiveFavoriteTeamsGoalsNotificationsEnabled() {
        return settings.isReceiveFavoriteTeamsGoalsNotificationsEnabled(
                DEFAULT_RECEIVE_FAVORITE_TEAM_GOALS_NOTIFICATIONS);
    }

    @Override
    public boolean isReceiveFavoriteTeamsResultsNotificationsEnabled() {
        return settings.isReceiveFavoriteTeamsResultsNotificationsEnabled(
                DEFAULT_RECEIVE_FAVORITE_TEAMS_RESULTS_NOTIFICATIONS);
    }

    @Override
    public boolean isReceiveNLAGoalsNotificationsEnabled() {
        return settings.isReceiveNLAGoalsNotificationsEnabled(
                DEFAULT_RECEIVE_NLA_GOALS_NOTIFICATIONS);
    }

    @Override
    public boolean isReceiveNLBGoalsNotificationsEnabled() {
        return settings.isReceiveNLBGoalsNotificationsEnabled(
                DEFAULT_RECEIVE_NLB_GOALS_NOTIFICATIONS);
    }

    @Override
    public boolean isReceiveCupGoalsNotificationsEnabled() {
        return settings.isReceiveCupGoalsNotificationsEnabled(
                DEFAULT_RECEIVE_CUP_GOALS_NOTIFICATIONS);
    }

    @Override
    public void setReceiveNewsNotificationsEnabled(Boolean enabled) {
        settings.setReceiveNewsNotificationsEnabled(enabled);
    }

    @Override
    public void setReceiveSocialNotificationsEnabled(Boolean enabled) {
        settings.setReceiveSocialNotificationsEnabled(enabled);
    }

    @Override
    public void setNewsLanguage(String language) {
        settings.setNewsLanguage(language);
    }

    @Override
    public boolean isReceiveNewsNotificationsEnabled() {
        return settings.isReceiveNewsNotificationsEnabled(
                DEFAULT_RECEIVE_NEWS_NOTIFICATIONS_ENABLED);
    }

    @Override
    public boolean isReceiveSocialNotificationsEnabled() {
        return settings.isReceiveSocialNotificationsEnabled(
                DEFAULT_RECEIVE_SOCIAL_NOTIFICATIONS_ENABLED);
    }

    @Override
    public String getNewsLanguage() {
        // getDefaultNewsLanguage is evaluated on every call, but its value is used only when no
        // news language is stored.
        return settings.getNewsLanguage(getDefaultNewsLanguage());
    }

    @Override
    public void setAvailableNewsLanguageList(List<LangType> list) {
        settings.setAvailableNewsLanguageList(list);
    }

    @Override
    public List<LangType> getAvailableNewsLanguageList() {
        return settings.getAvailableNewsLanguageList();
    }

    /**
     * Returns the app language when it exactly matches (case-sensitive) the code of an available
     * news language, otherwise getDefaultLanguage. E.g. app language "fr" with news languages de
     * and fr gives "fr"; with only de, the result is getDefaultLanguage's, which need not be a
     * news language.
     */
    @Override
    public String getDefaultNewsLanguage() {
        final String lang = getLanguage();
        for (final LangType newsLanguage : getAvailableNewsLanguageList()) {
            if (newsLanguage.getCode().equals(lang)) {
                return newsLanguage.getCode();
            }
        }
        return getDefaultLanguage();
    }

    @Override
    public Single<LangType> setLanguage(final String langCode) {
        // Work happens only on subscription: the app language is always stored, and the news
        // language is switched to it only when langCode is also an available news language;
        // otherwise the earlier news language stays. The emitted value is LangType.getByCode for
        // the given code.
        return Single.fromCallable(new Callable<LangType>() {
            @Override
            public LangType call() throws Exception {
                settings.setLanguage(langCode);
                final List<LangType> newsLangs = getAvailableNewsLanguageList();
                for (final LangType newsLang : newsLangs) {
                    if (newsLang.getCode().equals(langCode)) {
                        settings.setNewsLanguage(langCode);
                        break;
                    }
                }
                return LangType.getByCode(langCode);
            }
        });
    }

    @Override
    public String getLanguage() {
        // The default is computed from the locale and the available list even when a language is
        // already stored.
        return settings.getLanguage(getDefaultLanguage());
    }

    @Override
    public void setAvailableLanguages(Collection<LangType> list) {
        settings.setAvailableLanguageList(list);
    }

    @Override
    public List<LangType> getAvailableLanguages() {
        return settings.getAvailableLanguageList();
    }

    /**
     * Matches the device locale's language case-insensitively against the available languages and
     * returns the list's own spelling of the code. E.g. locale "de" with available [fr, DE] gives
     * "DE"; with [fr, it] it gives "fr", the first entry; with a null or empty list it returns the
     * raw locale language.
     */
    @Override
    public String getDefaultLanguage() {
        final Locale loc = Locale.getDefault();
        final String loctext = loc.getLanguage();
        final List<LangType> availLanguages = getAvailableLanguages();
        if (availLanguages != null && availLanguages.size() > 0) {
            for (final LangType lang : availLanguages) {
                if (lang.getCode().equalsIgnoreCase(loctext)) {
                    return lang.getCode();
                }
            }

            return availLanguages.get(0).getCode();
        } else {
            return loctext;
        }
    }

    @Override
    public void setServer(ServerType server) {
        // Server is always LIVE, the given one is ignored
        settings.setServer(DEFAULT_DEBUG_SERVER_RELEASE);
    }

    /**
     * Reads the stored server and falls back to LIVE when none is stored.
     */
    @Override
    public ServerType getServer() {
        final ServerType defaultServer = DEFAULT_DEBUG_SERVER_RELEASE;
        return settings.getServer(defaultServer);
    }

}
