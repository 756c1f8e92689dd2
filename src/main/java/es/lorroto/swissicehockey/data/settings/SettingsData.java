/*
 * Plain mutable holder for one snapshot of the app's settings: interface and news language codes
 * with their available lists, per-category notification switches and the debug server choice. It
 * has no logic. Each setter stores the given reference as is, so lists are shared with the caller.
 * Each getter returns null until its setter has run.
 */
package es.lorroto.swissicehockey.data.settings;

import es.lorroto.swissicehockey.data.entities.ServerType;
import es.lorroto.swissicehockey.domain.model.cms.LangType;

import java.util.List;

public class SettingsData {
    /**
     * Candidate interface languages. language holds the chosen code as a plain string, not as a
     * LangType.
     */
    private List<LangType> languagesAvailable;
    private String language;
    /**
     * Same pairing for news: newsLanguagesAvailable lists the choices and newsLanguage holds the
     * chosen code.
     */
    private List<LangType> newsLanguagesAvailable;
    private String newsLanguage;
    /**
     * Stays null until setDebugServerType is called; nothing here supplies a default.
     */
    private ServerType debugServerType;

    public Boolean getReceiveFavoriteTeamsGoalsEnabled() {
        return receiveFavoriteTeamsGoalsEnabled;
    }

    public void setReceiveFavoriteTeamsGoalsEnabled(Boolean receiveFavoriteTeamsGoalsEnabled) {
        this.receiveFavoriteTeamsGoalsEnabled = receiveFavoriteTeamsGoalsEnabled;
    }

    public Boolean getReceiveFavoriteTeamsResultsEnabled() {
        return receiveFavoriteTeamsResultsEnabled;
    }

    public void setReceiveFavoriteTeamsResultsEnabled(Boolean receiveFavoriteTeamsResultsEnabled) {
        this.receiveFavoriteTeamsResultsEnabled = receiveFavoriteTeamsResultsEnabled;
    }

    public Boolean getReceiveNLAGoalsEnabled() {
        return receiveNLAGoalsEnabled;
    }

    public void setReceiveNLAGoalsEnabled(Boolean receiveNLAGoalsEnabled) {
        this.receiveNLAGoalsEnabled = receiveNLAGoalsEnabled;
    }

    public Boolean getReceiveNLBGoalsEnabled() {
        return receiveNLBGoalsEnabled;
    }

    public void setReceiveNLBGoalsEnabled(Boolean receiveNLBGoalsEnabled) {
        this.receiveNLBGoalsEnabled = receiveNLBGoalsEnabled;
    }

    public Boolean getReceiveCupGoalsEnabled() {
        return receiveCupGoalsEnabled;
    }

    public void setReceiveCupGoalsEnabled(Boolean receiveCupGoalsEnabled) {
        this.receiveCupGoalsEnabled = receiveCupGoalsEnabled;
    }

    public Boolean getReceiveNewsEnabled() {
        return receiveNewsEnabled;
    }

    public void setReceiveNewsEnabled(Boolean receiveNewsEnabled) {
        this.receiveNewsEnabled = receiveNewsEnabled;
    }

    public Boolean getReceiveSocialEnabled() {
        return receiveSocialEnabled;
    }

    public void setReceiveSocialEnabled(Boolean receiveSocialEnabled) {
        this.receiveSocialEnabled = receiveSocialEnabled;
    }

    public String getNewsLanguage() {
        return newsLanguage;
    }

    public void setNewsLanguage(String newsLanguage) {
        this.newsLanguage = newsLanguage;
    }

    /**
     * These are boxed Booleans, so each switch has three states: true, false, and null for not yet
     * filled in. Unboxing a null one in a boolean context throws NullPointerException.
     */
    private Boolean receiveFavoriteTeamsGoalsEnabled;
    private Boolean receiveFavoriteTeamsResultsEnabled;
    private Boolean receiveNLAGoalsEnabled;
    private Boolean receiveNLBGoalsEnabled;
    private Boolean receiveCupGoalsEnabled;
    private Boolean receiveNewsEnabled;
    private Boolean receiveSocialEnabled;

    public ServerType getDebugServerType() {
        return debugServerType;
    }

    public void setDebugServerType(ServerType debugServerType) {
        this.debugServerType = debugServerType;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public List<LangType> getLanguagesAvailable() {
        return languagesAvailable;
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show through
     * getLanguagesAvailable.
     */
    public void setLanguagesAvailable(List<LangType> languagesAvailable) {
        this.languagesAvailable = languagesAvailable;
    }

    public List<LangType> getNewsLanguagesAvailable() {
        return newsLanguagesAvailable;
    }

    /**
     * The news language list is shared with the caller in the same way.
     */
    public void setNewsLanguagesAvailable(List<LangType> newsLanguagesAvailable) {
        this.newsLanguagesAvailable = newsLanguagesAvailable;
    }
}
