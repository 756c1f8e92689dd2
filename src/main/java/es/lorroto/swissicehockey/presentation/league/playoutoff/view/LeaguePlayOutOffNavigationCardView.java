/*
 * Card that lists the phases of one playout/off region as clickable rows. inflateContentViews sets
 * the content layout and finds the row container. setView then reads the region from the bound
 * LeaguePlayOutOffNavigationCardModel, hides the footer, uses the region name as the header title
 * and rebuilds the rows. A row click hands that phase's details to the row click listener, if one
 * is set.
 */
package es.lorroto.swissicehockey.presentation.league.playoutoff.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import es.lorroto.hallelujah.views.FontView;
import es.lorroto.swissicehockey.App;
import es.lorroto.swissicehockey.R;
import es.lorroto.swissicehockey.domain.model.league.ResponseLeaguePlayOutOffNavigation;
import es.lorroto.swissicehockey.presentation.infrastructure.views.BaseCardView;

public class LeaguePlayOutOffNavigationCardView extends BaseCardView {

    protected LinearLayout mList;

    public LeaguePlayOutOffNavigationCardView(Context context) {
        super(context);
    }

    public LeaguePlayOutOffNavigationCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LeaguePlayOutOffNavigationCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void inflateContentViews() {
        setContentLayout(R.layout.card_content_playoutoff_nav);
        mList = findViewById(R.id.playoutoff_list_nav);
    }

    @Override
    protected void setView() {
        // mData must hold a LeaguePlayOutOffNavigationCardModel, or this cast throws; the local
        // variable shadows the field.
        LeaguePlayOutOffNavigationCardModel mData = (LeaguePlayOutOffNavigationCardModel) this.mData;
        hideFooter();
        setHeaderTitle(mData.getRegion().getRegionInfo().getName());
        setContent(mData);
    }

    protected void setContent(final LeaguePlayOutOffNavigationCardModel model) {
        LayoutInflater factory = (LayoutInflater)App.getAppContext().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        // Remove view of all elements
        mList.removeAllViews();

        // Add each of the elements
        int i = 0;
        // Because the container is cleared first, a repeated setContent replaces the rows instead
        // of appending a second copy after the old ones.
        for (final ResponseLeaguePlayOutOffNavigation.Phase phase : model.getRegion().getPhases()) {

            // attachToRoot is false, so the row takes mList's layout params but is added only
            // once, by the addView call below.
            View view = factory.inflate(R.layout.league_playoutoff_nav_item, mList, false);

            FontView playoutText = view.findViewById(R.id.playoutoff_name);
            playoutText.setText(phase.getPhaseDetails().getTitle());

            // Rows alternate by zero-based index: rows 0, 2 and 4 get table_row_data_odd and rows
            // 1 and 3 get table_row_data_even, so the first row counts as odd.
            if (i % 2 == 0) {
                view.setBackgroundColor(ContextCompat.getColor(App.getAppContext(), R.color
                        .table_row_data_odd));
            } else {
                view.setBackgroundColor(ContextCompat.getColor(App.getAppContext(), R.color
                        .table_row_data_even));
            }

            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The phase is captured per loop iteration, so each row reports its own phase
                    // details and not the last one's.
                    if (mOnRowClickListener != null) {
                        mOnRowClickListener.onCardClick(v, phase.getPhaseDetails());
                    }
                }
            });

            mList.addView(view);
            i++;
        }
    }

    @Override
    protected void setupViews() {

    }


}
