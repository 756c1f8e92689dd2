/*
 * Copies the four team values once, at construction, through the setters; each value can be
 * replaced later through its setter without touching the Team.
 */
package es.lorroto.swissicehockey.presentation.regioleague.favoriteteams;

import es.lorroto.swissicehockey.domain.model.team.Team;
import es.lorroto.swissicehockey.presentation.infrastructure.adapter.viewmodel.BaseCardViewModel;

/**
 * Card model for one favourite team: id, name, league name and logo URL.
 */
public class TeamItemCardViewModel extends BaseCardViewModel {

    private Integer id;
    private String name;
    private String leagueName;
    private String logoUrl;

    public TeamItemCardViewModel(Team team) {
        // The team must be non-null, since a getter is called on it for each value; any of the
        // four values may itself be null and is stored as is.
        setId(team.getId());
        setName(team.getName());
        setLeagueName(team.getLeagueName());
        setLogoUrl(team.getLogoUrl());
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLeagueName() {
        return leagueName;
    }

    public void setLeagueName(String leagueName) {
        this.leagueName = leagueName;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }
}
