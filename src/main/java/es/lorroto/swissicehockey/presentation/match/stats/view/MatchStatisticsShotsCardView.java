/*
 * Renders a shots-on-goal table with one row per period, showing the home value, the period title
 * and the away value. setView takes the shots view model and sets up the header, then calls
 * setContent. setContent clears the list and inflates one striped row per period, in the order of
 * the periods list.
 */
package es.lorroto.swissicehockey.presentation.match.stats.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import es.lorroto.hallelujah.views.FontView;
import es.lorroto.swissicehockey.App;
import es.lorroto.swissicehockey.R;
import es.lorroto.swissicehockey.domain.model.match.Period;
import es.lorroto.swissicehockey.presentation.infrastructure.views.BaseCardView;

public class MatchStatisticsShotsCardView extends BaseCardView {

	protected LinearLayout mShotsList;
	
	public MatchStatisticsShotsCardView(Context context) {
		super(context);
	}

	public MatchStatisticsShotsCardView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MatchStatisticsShotsCardView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void inflateContentViews() {
		setContentLayout(R.layout.card_content_gamestatistics_shots);
		
		mShotsList = (LinearLayout) findViewById(R.id.game_statistics_shots_list);
	}

	@Override
	protected void setupViews() { }

	@Override
	protected void setView() {
		final MatchStatisticsShotsCardViewModel mData = (MatchStatisticsShotsCardViewModel)this.mData;

		hideFooter();
		setHeaderTitle(mData.getTitle());
		setHeaderGravity(Gravity.CENTER_HORIZONTAL);
		
		setContent(mData);
	}

	protected void setContent(MatchStatisticsShotsCardViewModel model){
		
		// layoutinflater for adding the custom layout of the entries
		LayoutInflater inflater = (LayoutInflater) App.getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// clear existing views
		mShotsList.removeAllViews();
		
		// The null check is repeated on every pass, so a model without shots yields an empty card
		// instead of an exception. The periods list itself must not be null.
		for (int i = 0; model.getShots() != null && i < model.getShots().getPeriods().size(); i++){

			View rootShotsView = inflater.inflate(R.layout.card_content_gamestatistcs_row, mShotsList, false);
			
			// Rows alternate backgrounds starting with the odd-row colour at index 0. For example,
			// three periods come out as odd, even, odd.
			if(i % 2 != 0) {
				rootShotsView.setBackgroundResource(R.color.table_row_data_even);
			} else {
				rootShotsView.setBackgroundResource(R.color.table_row_data_odd);
			}
			
			// get the period to populate the row data
			Period period = model.getShots().getPeriods().get(i);
			
			// populate the row
			((FontView) rootShotsView.findViewById(R.id.game_statistics_home)).setText(period.getHomeShotsOnGoal());
			((FontView) rootShotsView.findViewById(R.id.game_statistics_name)).setText(period.getTitle());
			((FontView) rootShotsView.findViewById(R.id.game_statistics_away)).setText(period.getAwayShotsOnGoal());
			
			// add this row to the list of shots
			mShotsList.addView(rootShotsView);
		}
	}

	
}
