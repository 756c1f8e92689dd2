/*
 * Contract for reading and writing user settings: notification flags per category, the app and
 * news languages with their lists of available languages, the server type, and a snapshot of all
 * settings at once. Plain getters and setters act synchronously. setLanguage, getConfig and
 * updateConfig return Single values whose work runs only on subscription.
 */
package es.lorroto.swissicehockey.domain.actions.settings;

import es.lorroto.swissicehockey.data.entities.ServerType;
import es.lorroto.swissicehockey.data.settings.SettingsData;
import es.lorroto.swissicehockey.domain.model.cms.LangType;

import java.util.Collection;
import java.util.List;

import rx.Single;

public interface SettingsUseCases {

    void setReceiveFavoriteTeamsGoalsNotificationsEnabled(Boolean enabled);

    void setReceiveFavoriteTeamsResultsNotificationsEnabled(Boolean enabled);

    void setReceiveNLAGoalsNotificationsEnabled(Boolean enabled);

    void setReceiveNLBGoalsNotificationsEnabled(Boolean enabled);

    void setReceiveCupGoalsNotificationsEnabled(Boolean enabled);

    void setReceiveNewsNotificationsEnabled(Boolean enabled);

    void setReceiveSocialNotificationsEnabled(Boolean enabled);

    void setNewsLanguage(String language);

    boolean isReceiveFavoriteTeamsGoalsNotificationsEnabled();

    boolean isReceiveFavoriteTeamsResultsNotificationsEnabled();

    boolean isReceiveNLAGoalsNotificationsEnabled();

    boolean isReceiveNLBGoalsNotificationsEnabled();

    boolean isReceiveCupGoalsNotificationsEnabled();

    boolean isReceiveNewsNotificationsEnabled();

    boolean isReceiveSocialNotificationsEnabled();

    String getNewsLanguage();

    void setAvailableNewsLanguageList(List<LangType> list);

    List<LangType> getAvailableNewsLanguageList();

    String getDefaultNewsLanguage();

    /**
     * The language is stored only once the returned Single is subscribed.
     */
    Single<LangType> setLanguage(final String language);

    String getLanguage();

    void setAvailableLanguages(Collection<LangType> list);

    Collection<LangType> getAvailableLanguages();

    String getDefaultLanguage();

    void setServer(ServerType server);

    ServerType getServer();

    Single<SettingsData> getConfig();

    /**
     * In SettingsInteractor, this emits the saved data after any needed subscription update has
     * finished.
     */
    Single<SettingsData> updateConfig(SettingsData data);

}
