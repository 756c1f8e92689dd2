package es.lorroto.swissicehockey.presentation.team.overview.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import es.lorroto.swissicehockey.R;
import es.lorroto.swissicehockey.domain.model.match.Match;
import es.lorroto.swissicehockey.presentation.infrastructure.adapter.viewmodel.BaseRowViewModel;
import es.lorroto.swissicehockey.presentation.infrastructure.views.BaseCardView;
import es.lorroto.swissicehockey.presentation.infrastructure.views.OnRowClickListener;
import es.lorroto.swissicehockey.presentation.infrastructure.views.matchschedule.MatchScheduleRowModel;
import es.lorroto.swissicehockey.presentation.infrastructure.views.matchschedule.MatchScheduleRowView;

/**
 * Card with the team's next match in one schedule row. A click reports the domain Match through
 * onCardClick, with the row as view, so the team logos can be used for the transition.
 */
public class TeamNextMatchCardView extends BaseCardView {

    /**
     * Set from inflateContentViews, which runs inside the BaseCardView constructor, so it must not
     * get an initializer here.
     */
    protected MatchScheduleRowView mMatchRow;

    public TeamNextMatchCardView(Context context) {
        super(context);
    }

    @Override
    protected void inflateContentViews() {
        // The row view inflates the schedule row layout into itself, so no content layout is
        // needed.
        mMatchRow = new MatchScheduleRowView(getContext());
        mContentViewGroup.removeAllViews();
        mContentViewGroup.addView(mMatchRow, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void setupViews() {

    }

    @Override
    protected void setView() {
        // mData must be a TeamNextMatchCardViewModel with a match, or this throws.
        final Match match = ((TeamNextMatchCardViewModel) mData).getNextMatch();
        setHeaderTitle(getString(R.string.GAMECENTER_NEXT_MATCH));

        // true: the row shows the match date, as in the team schedule.
        mMatchRow.setData(new MatchScheduleRowModel(match, true));
        mMatchRow.setOnRowClickListener(new OnRowClickListener() {
            @Override
            public void OnRowClick(View v, BaseRowViewModel data) {
                if (mOnRowClickListener != null) {
                    mOnRowClickListener.onCardClick(v, match);
                }
            }
        });
    }
}
