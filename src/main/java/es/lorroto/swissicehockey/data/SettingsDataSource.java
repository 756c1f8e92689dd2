/*
 * Contract for reading and writing user settings: app and news language, the notification switch
 * for each category, the chosen backend server, and the lists of offered languages.
 */
package es.lorroto.swissicehockey.data;

import es.lorroto.swissicehockey.data.entities.ServerType;
import es.lorroto.swissicehockey.domain.model.cms.LangType;

import java.util.Collection;
import java.util.List;

public interface SettingsDataSource {
    void setLanguage(String language);

    /**
     * Each getter that takes an argument receives a value of its own return type, named as the
     * default; this interface does not fix what an implementation returns.
     */
    String getLanguage(String defaultLanguage);

    void setNewsLanguage(String newsLanguage);

    String getNewsLanguage(String defaultNewsLanguage);

    void setReceiveFavoriteTeamsGoalsNotificationsEnabled(Boolean enabled);

    /**
     * The default argument is a boxed Boolean while the result is a primitive boolean.
     */
    boolean isReceiveFavoriteTeamsGoalsNotificationsEnabled(Boolean defaultEnabled);

    void setReceiveFavoriteTeamsResultsNotificationsEnabled(Boolean enabled);

    boolean isReceiveFavoriteTeamsResultsNotificationsEnabled(Boolean defaultEnabled);

    void setReceiveNewsNotificationsEnabled(Boolean enabled);

    boolean isReceiveNewsNotificationsEnabled(Boolean defaultEnabled);

    void setReceiveCupGoalsNotificationsEnabled(Boolean enabled);

    boolean isReceiveCupGoalsNotificationsEnabled(Boolean defaultEnabled);

    void setReceiveNLAGoalsNotificationsEnabled(Boolean enabled);

    boolean isReceiveNLAGoalsNotificationsEnabled(Boolean defaultEnabled);

    void setReceiveNLBGoalsNotificationsEnabled(Boolean enabled);

    boolean isReceiveNLBGoalsNotificationsEnabled(Boolean defaultEnabled);

    void setReceiveSocialNotificationsEnabled(Boolean enabled);

    boolean isReceiveSocialNotificationsEnabled(Boolean defaultEnabled);

    void setServer(ServerType server);

    ServerType getServer(ServerType defaultType);

    /**
     * The language setter accepts any Collection but the getter returns a List; the news-language
     * pair uses List on both sides.
     */
    void setAvailableLanguageList(Collection<LangType> languages);

    List<LangType> getAvailableLanguageList();

    void setAvailableNewsLanguageList(List<LangType> languages);

    List<LangType> getAvailableNewsLanguageList();

}
