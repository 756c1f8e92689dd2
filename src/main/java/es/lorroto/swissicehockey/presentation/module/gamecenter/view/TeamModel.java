package es.lorroto.swissicehockey.presentation.module.gamecenter.view;

import es.lorroto.swissicehockey.domain.model.team.Team;

/**
 * Name, logo and id of a team, copied from the Team when it is built. A null team leaves all three
 * null.
 */
public class TeamModel {

    private Integer id;
    private String name;
    private String logoUrl;

    public TeamModel(Team team) {
        if (team != null) {
            id = team.getId();
            name = team.getName();
            logoUrl = team.getLogoUrl();
        }
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLogoUrl() {
        return logoUrl;
    }
}
