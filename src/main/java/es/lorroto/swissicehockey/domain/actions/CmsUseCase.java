/*
 * Supplies the app settings as RxJava observables, along with per-language info and banners taken
 * from them. getAppSettingsObservable finds the settings JSON in stored preferences, then on the
 * network, then in a bundled asset, and parses it. updateAppSettings first stores new JSON, then
 * reads it back through that same chain and copies languages, the regio menu flag, the team id and
 * the league menu into preferences. getLocalizedInfo pairs the selected language with the
 * settings, and getBanner and getAppBanner pick a banner by placement from the matching localized
 * entry. Every chain is lazy, so nothing is read or fetched until a subscriber arrives.
 */
package es.lorroto.swissicehockey.domain.actions;

import android.text.TextUtils;

import es.lorroto.swissicehockey.App;
import es.lorroto.swissicehockey.R;
import es.lorroto.swissicehockey.domain.actions.settings.SettingsInteractor;
import es.lorroto.swissicehockey.domain.infrastructure.preference.AppConfigPreferences;
import es.lorroto.swissicehockey.domain.infrastructure.preference.LanguagePreferences;
import es.lorroto.swissicehockey.domain.infrastructure.preference.LeagueMenuPreferences;
import es.lorroto.swissicehockey.domain.infrastructure.preference.RegioleaguePreferences;
import es.lorroto.swissicehockey.domain.infrastructure.preference.TeamIdPreferences;
import es.lorroto.swissicehockey.domain.infrastructure.util.GsonUtils;
import es.lorroto.swissicehockey.domain.infrastructure.util.TestJsonAssets;
import es.lorroto.swissicehockey.domain.infrastructure.webservice.ApiService;
import es.lorroto.swissicehockey.domain.model.cms.AppLocalizedInfo;
import es.lorroto.swissicehockey.domain.model.cms.AppSettings;
import es.lorroto.swissicehockey.domain.model.cms.LangType;
import es.lorroto.swissicehockey.domain.model.league.LeagueId;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.functions.Func1;
import rx.functions.Func2;

public class CmsUseCase {
    /**
     * Takes the language lists computed in updateAppSettings; it is built once per instance from
     * the application context.
     */
    private final SettingsInteractor settings;

    public CmsUseCase()
    {
        settings = new SettingsInteractor(App.getAppContext());
    }

    /**
     * Emits a single AppSettings. When stored JSON is present it is used and no network call is
     * made. When nothing is stored, the config is fetched with the club_id resource. If that
     * throws, the stored value is read again. If the result is null or empty, the bundled default
     * asset is parsed instead.
     */
    public Observable<AppSettings> getAppSettingsObservable() {
        //use the presaved version, get from network if there is none
        //if network error use presaved version
        //if no presaved version use local asset

        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() {
                return AppConfigPreferences.get();
            }
        }).map(new Func1<String, String>() {
            @Override
            public String call(String s) {
                // Only null triggers the network. An empty stored string skips the fetch and is
                // replaced by the asset in the next map.
                if (s==null) {
                    return new ApiService(false).getNetworkAppConfig(App.getAppContext().getString(R.string.club_id));
                }
                return s;
            }
        }).onErrorResumeNext(new Func1<Throwable, Observable<? extends String>>() {
            @Override
            public Observable<? extends String> call(Throwable ex) {
                // Any error from the first read or from the fetch arrives here. Reading
                // preferences again returns whatever is stored, which may still be null; the next
                // map handles that case.
                return Observable.fromCallable(new Callable<String>() {
                    @Override
                    public String call() {
                        return AppConfigPreferences.get();
                    }
                });
            }
        }).map(new Func1<String, String>() {
            @Override
            public String call(String s) {
                if (!TextUtils.isEmpty(s))
                    return s;
                else {
                    //pass the test json asset if local pref is empty
                    return (TestJsonAssets.loadStringFromAsset(App.getAppContext().getAssets(), "cms/defaultCms.json"));
                }
            }
        }).map(new Func1<String, AppSettings>() {
            @Override
            public AppSettings call(String s) {
                // Parses with GsonUtils.getGsonDate(). This step comes after onErrorResumeNext, so
                // malformed JSON raises an error that reaches the subscriber without any fallback.
                return GsonUtils.getGsonDate().fromJson(s, AppSettings.class);
            }
        });
    }

    //updates the app settings and returns updated settings
    public Observable<AppSettings> updateAppSettings(final String json)
    {
        // Writing first means the read at the start of getAppSettingsObservable finds this JSON
        // and skips the network, unless the stored value ends up null.
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                AppConfigPreferences.set(json);
                return true;
            }
        }).flatMap(new Func1<Boolean, Observable<AppSettings>>() {
            @Override
            public Observable<AppSettings> call(Boolean aBoolean) {
                return getAppSettingsObservable().map(new Func1<AppSettings, AppSettings>() {
                    @Override
                    public AppSettings call(AppSettings appSettings) {
                        // The derived language lists are pushed into SettingsInteractor on every
                        // refresh, before the settings are emitted.
                        settings.setAvailableLanguages(getAvailableLanguages(appSettings));
                        settings.setAvailableNewsLanguageList(getAvailableNewsLanguages(appSettings));

                        // A null regio flag or a null team id leaves that preference as it was,
                        // but a missing league id is always stored, as LeagueId.BOTH.
                        if (appSettings.getDisplayRegioLeagueNavMenu() != null)
                            RegioleaguePreferences.set(appSettings.getDisplayRegioLeagueNavMenu());
                        if (appSettings.getTeamId() != null)
                            TeamIdPreferences.set(appSettings.getTeamId().toString());

                        LeagueId leagueId = appSettings.getLeagueId();
                        if (leagueId == null)
                            leagueId = LeagueId.BOTH;
                        LeagueMenuPreferences.set(leagueId);

                        return appSettings;
                    }
                });
            }
        });
    }

    /**
     * Collects every language whose flag is true, in the fixed order DE, FR, IT, EN. A null flag
     * counts as off, so settings with all flags null give an empty list.
     */
    private List<LangType> getAvailableLanguages(AppSettings appSettings)
    {
        List<LangType> list = new ArrayList<>();
        if (appSettings.getAppLangDe()!=null && appSettings.getAppLangDe())
            list.add(LangType.DE);
        if (appSettings.getAppLangFr()!=null && appSettings.getAppLangFr())
            list.add(LangType.FR);
        if (appSettings.getAppLangIt()!=null && appSettings.getAppLangIt())
            list.add(LangType.IT);
        if (appSettings.getAppLangEn()!=null && appSettings.getAppLangEn())
            list.add(LangType.EN);
        return list;
    }

    /**
     * Lists the languages of localized entries that have a non-empty RSS news URL, in entry order.
     * Codes that LangType.getByCode returns null for are skipped, and duplicate languages are
     * kept.
     */
    private List<LangType> getAvailableNewsLanguages(AppSettings appSettings)
    {
        List<LangType> list = new ArrayList<>();
        for (AppLocalizedInfo info : appSettings.getLocalizedInfo())
        {
            if (!TextUtils.isEmpty(info.getNewsFeedRSSurl()))
            {
                LangType lang = LangType.getByCode(info.getLanguage());
                if (lang != null)
                    list.add(lang);
            }
        }
        return list;
    }

    //gets the banner for the current language
    public Observable<AppLocalizedInfo.AdBanner> getBanner(final AppLocalizedInfo.AppPlacement placement) {

        // Returns the first banner whose placement equals the argument. A missing localized entry,
        // a null or empty banner list, or no match all emit null rather than an error.
        return getLocalizedInfo().map(new Func1<AppLocalizedInfo, AppLocalizedInfo.AdBanner>() {
            @Override
            public AppLocalizedInfo.AdBanner call(AppLocalizedInfo appLocalizedInfo) {
                if (appLocalizedInfo != null)
                {
                    List<AppLocalizedInfo.AdBanner> banners = appLocalizedInfo.getAdBanners();
                    if (banners != null && banners.size() > 0)
                    {
                        for (AppLocalizedInfo.AdBanner banner : banners)
                        {
                            if (banner.getAppPlacement() == placement)
                            {
                                return banner;
                            }
                        }
                    }
                }
                return null;
            }
        });
    }

    //gets the app banner for the current language
    public Observable<AppLocalizedInfo.AdBanner> getAppBanner(final AppLocalizedInfo.AppPlacement placement) {

        // Same lookup as getBanner, but over getAppBanners instead of getAdBanners.
        return getLocalizedInfo().map(new Func1<AppLocalizedInfo, AppLocalizedInfo.AdBanner>() {
            @Override
            public AppLocalizedInfo.AdBanner call(AppLocalizedInfo appLocalizedInfo) {
                if (appLocalizedInfo != null)
                {
                    List<AppLocalizedInfo.AdBanner> banners = appLocalizedInfo.getAppBanners();
                    if (banners != null && banners.size() > 0)
                    {
                        for (AppLocalizedInfo.AdBanner banner : banners)
                        {
                            if (banner.getAppPlacement() == placement)
                            {
                                return banner;
                            }
                        }
                    }
                }
                return null;
            }
        });
    }

    public Observable<AppLocalizedInfo> getLocalizedInfo()
    {
        // zip waits for one value from each source. Languages are compared ignoring case, so "de"
        // matches "DE", and the first matching entry wins; with no match the result is null.
        return Observable.zip(getSelectedLanguage(), getAppSettingsObservable(), new Func2<String, AppSettings, AppLocalizedInfo>() {
            @Override
            public AppLocalizedInfo call(String lang, AppSettings appSettings) {
                if (appSettings != null)
                {
                    for (AppLocalizedInfo info : appSettings.getLocalizedInfo())
                    {
                        if (info.getLanguage().equalsIgnoreCase(lang))
                        {
                            return info;
                        }
                    }
                }
                return null;
            }
        });
    }

    //gets the user selected language
    private Observable<String> getSelectedLanguage()
    {
        // The read is deferred until subscription, so each subscription sees the language selected
        // at that moment.
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return LanguagePreferences.getSelected();
            }
        });
    }
}
