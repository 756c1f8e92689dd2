/*
 * A card that shows one PlayerStatsCardViewModel as a table of stat names and values under the
 * entry's title, with the footer hidden. inflateContentViews must run before setView, because
 * setContent fills the mPlayerStatsList container it looks up. Each bind rebuilds all rows from
 * the entry's stats list.
 */
package es.lorroto.swissicehockey.presentation.player.statistics.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import es.lorroto.hallelujah.views.FontView;
import es.lorroto.swissicehockey.App;
import es.lorroto.swissicehockey.R;
import es.lorroto.swissicehockey.domain.model.player.PlayerStatisticsEntry;
import es.lorroto.swissicehockey.presentation.infrastructure.views.BaseCardView;

import java.text.DecimalFormat;
import java.util.List;

public class PlayerStatsCardView extends BaseCardView {

    protected LinearLayout mPlayerStatsList;

    public PlayerStatsCardView(Context context) {
        super(context);
    }

    public PlayerStatsCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerStatsCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void inflateContentViews() {
        setContentLayout(R.layout.card_content_player_stats);
        mPlayerStatsList = (LinearLayout) findViewById(R.id.player_stats_list);
    }

    @Override
    protected void setupViews(){

    }

    @Override
    protected void setView(){
        // The adapter must bind only PlayerStatsCardViewModel data to this card; any other type
        // fails this cast.
        PlayerStatsCardViewModel viewModel = (PlayerStatsCardViewModel)mData;

        hideFooter();
        setHeaderTitle(viewModel.getTitle());
        setContent(viewModel.getPlayerStatisticsEntry().getStatsList());
    }

    protected void setContent(List<PlayerStatisticsEntry.Stats> statsList) {
        // Old rows are removed first, so a recycled card bound to another entry does not keep the
        // earlier rows.
        mPlayerStatsList.removeAllViews();
        // Uses the application context, not this view's context, to inflate the rows.
        LayoutInflater inflater = (LayoutInflater) App.getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (int i = 0; i < statsList.size(); i++) {
            View row = inflater.inflate(R.layout.card_content_player_stats_row, mPlayerStatsList, false);
            // i counts from zero, so the 1st, 3rd, … rows get table_row_data_odd and the 2nd, 4th,
            // … get table_row_data_even.
            if(i%2==0){
                row.setBackgroundColor(ContextCompat.getColor(App.getAppContext(),
                        R.color.table_row_data_odd));
            } else {
                row.setBackgroundColor(ContextCompat.getColor(App.getAppContext(),
                        R.color.table_row_data_even));
            }
            ((FontView) row.findViewById(R.id.player_stat_name)).setText(statsList.get(i).getName());
            ((FontView) row.findViewById(R.id.player_stat_value)).setText(new DecimalFormat("#.##")
                    .format(statsList.get(i).getValue()));

            mPlayerStatsList.addView(row);
        }
    }
}
