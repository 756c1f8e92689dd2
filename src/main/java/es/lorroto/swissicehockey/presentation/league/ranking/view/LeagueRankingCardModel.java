package es.lorroto.swissicehockey.presentation.league.ranking.view;

import es.lorroto.swissicehockey.domain.model.league.RankingPhase;
import es.lorroto.swissicehockey.presentation.infrastructure.adapter.viewmodel.BaseCardViewModel;

/**
 * Card model for one ranking phase. Setting the phase also sets the card title to the phase name,
 * so the adapter shows it in the header.
 */
public class LeagueRankingCardModel extends BaseCardViewModel {

    protected RankingPhase rankingPhase;

    public LeagueRankingCardModel() {
    }

    public RankingPhase getRankingPhase() {
        return rankingPhase;
    }

    public void setRankingPhase(RankingPhase rankingPhase) {
        this.rankingPhase = rankingPhase;
        setTitle(rankingPhase != null ? rankingPhase.getTitle() : null);
    }
}
