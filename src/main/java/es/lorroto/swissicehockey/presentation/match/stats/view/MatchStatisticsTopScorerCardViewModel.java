/*
 * Carries the data for the top-scorer card: the title, stored in the inherited title field, and
 * the home and away top-scoring Player. Either player may be null, since the card checks each one
 * before use.
 */
package es.lorroto.swissicehockey.presentation.match.stats.view;

import es.lorroto.swissicehockey.domain.model.player.Player;
import es.lorroto.swissicehockey.presentation.infrastructure.adapter.viewmodel.BaseCardViewModel;

public class MatchStatisticsTopScorerCardViewModel extends BaseCardViewModel {
    Player topScorerHome;
    Player topScorerAway;

    public MatchStatisticsTopScorerCardViewModel(){

    }

    /**
     * When a player is null, the card skips that side's photo and label.
     */
    public MatchStatisticsTopScorerCardViewModel(String title, Player topScorerHome, Player topScorerAway) {
        this.title = title;
        this.topScorerHome = topScorerHome;
        this.topScorerAway = topScorerAway;
    }

    public Player getTopScorerHome() {
        return topScorerHome;
    }

    public void setTopScorerHome(Player topScorerHome) {
        this.topScorerHome = topScorerHome;
    }

    public Player getTopScorerAway() {
        return topScorerAway;
    }

    public void setTopScorerAway(Player topScorerAway) {
        this.topScorerAway = topScorerAway;
    }
}
