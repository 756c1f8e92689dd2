/*
 * A card model that carries a PlayerOverview next to the base card data such as the title;
 * PlayerOverviewPresenter fills it and PlayerOverviewCardView reads it.
 */
package es.lorroto.swissicehockey.presentation.player.overview;

import es.lorroto.swissicehockey.domain.model.player.PlayerOverview;
import es.lorroto.swissicehockey.presentation.infrastructure.adapter.viewmodel.BaseCardViewModel;

public class PlayerOverviewCardViewModel extends BaseCardViewModel {

    PlayerOverview playerOverview;

    public PlayerOverview getPlayerOverview() {
        return playerOverview;
    }

    public void setPlayerOverview(PlayerOverview playerOverview) {
        this.playerOverview = playerOverview;
    }


}
