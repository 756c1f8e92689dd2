package es.lorroto.swissicehockey.presentation.regioleague.favoriteleagues;

import es.lorroto.swissicehockey.domain.model.league.League;
import es.lorroto.swissicehockey.presentation.infrastructure.adapter.viewmodel.BaseCardViewModel;

/**
 * Card model for one favourite league: its id, to open the league, and its name for the header.
 */
public class LeagueItemCardViewModel extends BaseCardViewModel {

    private Integer id;
    private String name;

    public LeagueItemCardViewModel(League league) {
        setId(league.getId());
        setName(league.getName());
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
}
