/*
 * Card that shows one favourite league with its name as the header title and no footer. A tap on
 * the header reports the bound view model through onCardClick, not onRowClick, to the listener
 * given through setOnRowClickListener.
 */
package es.lorroto.swissicehockey.presentation.regioleague.favoriteleagues;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import es.lorroto.swissicehockey.R;
import es.lorroto.swissicehockey.presentation.infrastructure.views.BaseCardView;
import es.lorroto.swissicehockey.presentation.infrastructure.views.OnCardClickListener;

public class LeagueItemCardView extends BaseCardView {
    @Override
    public void setOnRowClickListener(OnCardClickListener listener) {
        mOnRowClickListener = listener;
    }

    protected LinearLayout leagueTeamList;
    /**
     * Null until a listener is set, and header taps are ignored while it is null.
     */
    private OnCardClickListener mOnRowClickListener;

    public LeagueItemCardView(Context context) {
        super(context);
    }

    @Override
    protected void setupViews() {
        leagueTeamList = findViewById(R.id.league_teams_list);
    }

    @Override
    protected void inflateContentViews() {
    }

    @Override
    protected void setView() {
        // The bound data must be a LeagueItemCardViewModel, or the cast throws ClassCastException.
        final LeagueItemCardViewModel data = (LeagueItemCardViewModel) getData();
        setHeaderTitle(data.getName());
        hideFooter();

        // The click handler is replaced on each bind and captures that bind's data, so a tap
        // always reports the model currently shown.
        mHeaderViewGroup.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnRowClickListener != null) {
                    mOnRowClickListener.onCardClick(v, data);
                }
            }
        });
    }
}
