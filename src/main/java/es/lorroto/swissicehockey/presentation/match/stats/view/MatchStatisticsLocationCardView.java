/*
 * Renders a card showing the match venue and, when known, the attendance. setView takes the
 * location view model, hides the footer, centres the header title, and passes the model to
 * setContent. setContent builds a single text block and writes it into the one FontView found in
 * inflateContentViews.
 */
package es.lorroto.swissicehockey.presentation.match.stats.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import es.lorroto.hallelujah.views.FontView;
import es.lorroto.swissicehockey.R;
import es.lorroto.swissicehockey.presentation.infrastructure.views.BaseCardView;

public class MatchStatisticsLocationCardView extends BaseCardView {

	protected FontView mLocation;
	
	public MatchStatisticsLocationCardView(Context context) {
		super(context);
	}

	public MatchStatisticsLocationCardView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MatchStatisticsLocationCardView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void inflateContentViews() {
		setContentLayout(R.layout.card_content_gamestatistics_location);
		
		// Valid only after setContentLayout has inflated the location layout.
		mLocation = (FontView) findViewById(R.id.game_statistics_location);
	}

	@Override
	protected void setupViews() { }

	@Override
	protected void setView() {
		final MatchStatisticsLocationCardViewModel mData = (MatchStatisticsLocationCardViewModel)this.mData;
		
		hideFooter();
		setHeaderTitle(mData.getTitle());
		setHeaderGravity(Gravity.CENTER_HORIZONTAL);
		
		setContent(mData);
	}

	protected void setContent(MatchStatisticsLocationCardViewModel model){

        final String attendance;

        // The model must carry a MatchInfo; a null one throws here.
        final String location = model.getMatchInfo().getLocation();

        // Both a null count and a count of zero mean the attendance line is left out.
        if (model.getSpectators() != null && model.getSpectators() > 0) {

            // the attendance label
            attendance = getResources().getString(R.string.MATCH_SPECTATORS);

            // For example, a count of 5000 produces the location, a line break, then the
            // spectators label followed by a space and 5000.
            mLocation.setText(location + "\n" + attendance + " " + model.getSpectators());

        } else {

            // Without an attendance figure, only the location is shown, with no trailing line
            // break.
            mLocation.setText(location);

        }
	}
}
