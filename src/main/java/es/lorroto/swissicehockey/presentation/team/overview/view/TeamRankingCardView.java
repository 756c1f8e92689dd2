package es.lorroto.swissicehockey.presentation.team.overview.view;

import android.content.Context;
import android.view.View;

import es.lorroto.swissicehockey.domain.model.league.RankingEntry;
import es.lorroto.swissicehockey.presentation.league.ranking.view.LeagueRankingCardView;

/**
 * Ranking card of the team overview. Rows are those of the league ranking card; a row click
 * reports the RankingEntry through onRowClick, and a header click reports this card's
 * TeamRankingCardViewModel through onCardClick to open the league.
 */
public class TeamRankingCardView extends LeagueRankingCardView {

    public TeamRankingCardView(Context context) {
        super(context);
    }

    @Override
    protected void setView() {
        // mData must be a TeamRankingCardViewModel, or this throws ClassCastException.
        final TeamRankingCardViewModel data = (TeamRankingCardViewModel) mData;

        // A card without ranking data shows no rows.
        setRanking(data.getRanking() != null ? data.getRanking().getEntryList() : null, null);

        // Set again on every bind, so a recycled card reports its current model. Without a league
        // there is nothing to open.
        mHeaderViewGroup.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnRowClickListener != null && data.getLeague() != null) {
                    mOnRowClickListener.onCardClick(v, data);
                }
            }
        });
    }

    @Override
    protected void onEntryClick(View row, RankingEntry entry) {
        if (mOnRowClickListener != null) {
            mOnRowClickListener.onRowClick(row, entry);
        }
    }
}
