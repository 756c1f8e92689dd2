/*
 * Card that shows one favourite team, with the team name as the header title, its league name as
 * the subtitle and no footer. A logo URL, when present, becomes the header icon. A tap on the
 * header reports the bound view model through onCardClick to the listener set with
 * setOnRowClickListener.
 */
package es.lorroto.swissicehockey.presentation.regioleague.favoriteteams;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import es.lorroto.swissicehockey.R;
import es.lorroto.swissicehockey.presentation.infrastructure.views.BaseCardView;
import es.lorroto.swissicehockey.presentation.infrastructure.views.OnCardClickListener;

public class TeamItemCardView extends BaseCardView {
    @Override
    public void setOnRowClickListener(OnCardClickListener listener) {
        mOnRowClickListener = listener;
    }

    protected LinearLayout leagueTeamList;
    /**
     * Stays null until set, and header taps are ignored until then.
     */
    private OnCardClickListener mOnRowClickListener;

    public TeamItemCardView(Context context) {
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
        // The bound data must be a TeamItemCardViewModel, or the cast throws ClassCastException.
        final TeamItemCardViewModel data = (TeamItemCardViewModel) getData();
        setHeaderTitle(data.getName());
        setHeaderSubtitle(data.getLeagueName());
        hideFooter();
        // TextUtils.isEmpty is true for both null and "", so without a logo URL the header icon is
        // left as it was.
        if (!TextUtils.isEmpty(data.getLogoUrl())) {
            setHeaderIcon(data.getLogoUrl());
        }

        // Set again on every bind and captures the current data, so a tap reports the team
        // currently displayed.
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
