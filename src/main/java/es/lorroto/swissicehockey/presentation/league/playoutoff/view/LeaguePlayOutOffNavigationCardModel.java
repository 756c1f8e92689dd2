/*
 * Card view model holding one playout/off region, whose phases the navigation card lists as rows;
 * the constructor goes through setRegion, so any override of that setter also runs at
 * construction.
 */
package es.lorroto.swissicehockey.presentation.league.playoutoff.view;

import es.lorroto.swissicehockey.domain.model.league.ResponseLeaguePlayOutOffNavigation;
import es.lorroto.swissicehockey.presentation.infrastructure.adapter.viewmodel.BaseCardViewModel;

public class LeaguePlayOutOffNavigationCardModel extends BaseCardViewModel {

    protected ResponseLeaguePlayOutOffNavigation.Region region;

    public LeaguePlayOutOffNavigationCardModel(ResponseLeaguePlayOutOffNavigation.Region region) {
        setRegion(region);
    }

    public ResponseLeaguePlayOutOffNavigation.Region getRegion() {
        return region;
    }

    public void setRegion(ResponseLeaguePlayOutOffNavigation.Region region) {
        this.region = region;
    }
}
