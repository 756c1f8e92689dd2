package es.lorroto.swissicehockey.presentation.team.overview.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import es.lorroto.swissicehockey.R;
import es.lorroto.swissicehockey.domain.model.match.Match;
import es.lorroto.swissicehockey.presentation.infrastructure.adapter.viewmodel.BaseRowViewModel;
import es.lorroto.swissicehockey.presentation.infrastructure.views.BaseCardView;
import es.lorroto.swissicehockey.presentation.infrastructure.views.OnRowClickListener;
import es.lorroto.swissicehockey.presentation.infrastructure.views.matchschedule.MatchScheduleRowModel;
import es.lorroto.swissicehockey.presentation.infrastructure.views.matchschedule.MatchScheduleRowView;

import java.util.List;

/**
 * Card with the team's last matches, one striped schedule row each. A row click reports that
 * row's domain Match through onRowClick, with the row as view.
 */
public class TeamLastMatchesCardView extends BaseCardView {

    /**
     * Set from inflateContentViews, which runs inside the BaseCardView constructor, so it must not
     * get an initializer here.
     */
    protected LinearLayout mMatchList;

    public TeamLastMatchesCardView(Context context) {
        super(context);
    }

    @Override
    protected void inflateContentViews() {
        // The rows go into a vertical list built in code, so the card needs no content layout.
        mMatchList = new LinearLayout(getContext());
        mMatchList.setOrientation(LinearLayout.VERTICAL);
        mContentViewGroup.removeAllViews();
        mContentViewGroup.addView(mMatchList, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void setupViews() {

    }

    @Override
    protected void setView() {
        final TeamLastMatchesCardViewModel data = (TeamLastMatchesCardViewModel) mData;
        setHeaderTitle(getString(R.string.LEAGUE_DETAILS_MATCHES_TITLE));

        // Without this, each rebind would append a second copy of every row.
        mMatchList.removeAllViews();
        List<Match> matches = data.getLastMatches();
        if (matches == null) {
            return;
        }

        for (int i = 0; i < matches.size(); i++) {
            final Match match = matches.get(i);

            MatchScheduleRowView row = new MatchScheduleRowView(getContext());
            // Odd/Even row background, starting with table_row_data_odd
            if (i % 2 != 0) {
                row.setBackgroundResource(R.color.table_row_data_even);
            } else {
                row.setBackgroundResource(R.color.table_row_data_odd);
            }
            // true: the row shows the match date, as in the team schedule.
            row.setData(new MatchScheduleRowModel(match, true));
            row.setOnRowClickListener(new OnRowClickListener() {
                @Override
                public void OnRowClick(View v, BaseRowViewModel rowData) {
                    if (mOnRowClickListener != null) {
                        mOnRowClickListener.onRowClick(v, match);
                    }
                }
            });
            mMatchList.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }
}
