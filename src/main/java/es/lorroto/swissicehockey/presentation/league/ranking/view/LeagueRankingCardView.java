package es.lorroto.swissicehockey.presentation.league.ranking.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import es.lorroto.swissicehockey.R;
import es.lorroto.swissicehockey.domain.model.league.RankingEntry;
import es.lorroto.swissicehockey.domain.model.league.RankingPhase;
import es.lorroto.swissicehockey.presentation.infrastructure.adapter.viewmodel.BaseRowViewModel;
import es.lorroto.swissicehockey.presentation.infrastructure.views.BaseCardView;
import es.lorroto.swissicehockey.presentation.infrastructure.views.OnRowClickListener;

import java.util.List;

/**
 * Card with the ranking table of one phase: one striped row per entry, and a separator line after
 * each rank listed in the phase's horizontal line positions. A row click reports the entry's Team.
 */
public class LeagueRankingCardView extends BaseCardView {

    /**
     * Set from inflateContentViews, which runs inside the BaseCardView constructor, so it must not
     * get an initializer here.
     */
    protected LinearLayout mRankingList;

    public LeagueRankingCardView(Context context) {
        super(context);
    }

    @Override
    protected void inflateContentViews() {
        // The rows go into a vertical list built in code, so the card needs no content layout.
        mRankingList = new LinearLayout(getContext());
        mRankingList.setOrientation(LinearLayout.VERTICAL);
        mContentViewGroup.removeAllViews();
        mContentViewGroup.addView(mRankingList, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void setupViews() {

    }

    @Override
    protected void setView() {
        // mData must be a LeagueRankingCardModel with a phase, or this throws.
        RankingPhase phase = ((LeagueRankingCardModel) mData).getRankingPhase();
        setRanking(phase.getEntryList(), phase.getHorizontalLinePosition());
    }

    /**
     * Rebuilds the rows. Stripes start with table_row_data_odd on the first row. A line position n
     * draws a separator below the n-th row, except below the last one.
     */
    protected void setRanking(List<RankingEntry> entries, List<Integer> linePositions) {
        // Without this, each rebind would append a second copy of every row.
        mRankingList.removeAllViews();
        if (entries == null) {
            return;
        }

        for (int i = 0; i < entries.size(); i++) {
            final RankingEntry entry = entries.get(i);

            RankingEntryView row = new RankingEntryView(getContext());
            row.setBackgroundColor(ContextCompat.getColor(getContext(), i % 2 == 0 ? R.color.table_row_data_odd : R.color.table_row_data_even));
            row.setData(new RankingEntryModel(entry));
            row.setOnRowClickListener(new OnRowClickListener() {
                @Override
                public void OnRowClick(View v, BaseRowViewModel data) {
                    onEntryClick(v, entry);
                }
            });
            mRankingList.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            if (linePositions != null && linePositions.contains(i + 1) && i < entries.size() - 1) {
                View line = new View(getContext());
                line.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.grey));
                int height = Math.max(1, Math.round(getResources().getDisplayMetrics().density));
                mRankingList.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
            }
        }
    }

    /**
     * Sends the entry's Team, which the ranking screen opens. Entries without a team are not
     * clickable, and clicks do nothing while no listener is set.
     */
    protected void onEntryClick(View row, RankingEntry entry) {
        if (mOnRowClickListener != null && entry.getTeam() != null) {
            mOnRowClickListener.onRowClick(row, entry.getTeam());
        }
    }
}
