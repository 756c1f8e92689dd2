/*
 * Renders a two-column power-play table for the home and away teams. It shows time, number of
 * opportunities, goals for, goals against and percentage. inflateContentViews finds all eleven
 * text cells once. setView sets the header and, for the shorthanded variant, relabels the table
 * title, then calls setContent. setContent copies the values from the two PowerPlay objects into
 * the matching cells. The same card class serves both the power-play and shorthanded views, and
 * the title string decides which one is shown.
 */
package es.lorroto.swissicehockey.presentation.match.stats.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import es.lorroto.hallelujah.views.FontView;
import es.lorroto.swissicehockey.App;
import es.lorroto.swissicehockey.R;
import es.lorroto.swissicehockey.presentation.infrastructure.views.BaseCardView;

public class MatchStatisticsPowerPlayCardView extends BaseCardView {

	/**
	 * Each stat has a home and an away cell; mPowerPlayTitle is the label above the table.
	 */
	protected FontView mPowerPlayHomeTime;
	protected FontView mPowerPlayAwayTime;
	protected FontView mPowerPlayHomeNumber;
	protected FontView mPowerPlayAwayNumber;
	protected FontView mPowerPlayHomeScore;
	protected FontView mPowerPlayAwayScore;
	protected FontView mPowerPlayHomeAgainst;
	protected FontView mPowerPlayAwayAgainst;
	protected FontView mPowerPlayHomePercent;
	protected FontView mPowerPlayAwayPercent;
	protected FontView mPowerPlayTitle;
	
	public MatchStatisticsPowerPlayCardView(Context context) {
		super(context);
	}

	public MatchStatisticsPowerPlayCardView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MatchStatisticsPowerPlayCardView(Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void inflateContentViews() {
		
		setContentLayout(R.layout.card_content_gamestatistics_powerplay);

		mPowerPlayHomeTime = (FontView) findViewById(R.id.game_statistics_powerplay_home_time);
		mPowerPlayAwayTime = (FontView) findViewById(R.id.game_statistics_powerplay_away_time);
		mPowerPlayHomeNumber = (FontView) findViewById(R.id.game_statistics_powerplay_home_number);
		mPowerPlayAwayNumber = (FontView) findViewById(R.id.game_statistics_powerplay_away_number);
		mPowerPlayHomeScore = (FontView) findViewById(R.id.game_statistics_powerplay_home_scored);
		mPowerPlayAwayScore = (FontView) findViewById(R.id.game_statistics_powerplay_away_scored);
		mPowerPlayHomeAgainst = (FontView) findViewById(R.id.game_statistics_powerplay_home_against);
		mPowerPlayAwayAgainst = (FontView) findViewById(R.id.game_statistics_powerplay_away_against);
		mPowerPlayHomePercent = (FontView) findViewById(R.id.game_statistics_powerplay_home_percent);
		mPowerPlayAwayPercent = (FontView) findViewById(R.id.game_statistics_powerplay_away_percent);
		// Every cell must exist in the power-play layout; a missing id leaves the field null and
		// setContent then fails.
		mPowerPlayTitle = (FontView) findViewById(R.id.game_statistics_powerplay_killing);
	}

	@Override
	protected void setupViews() { }

	@Override
	protected void setView() {
		final MatchStatisticsPowerPlayCardViewModel mData = (MatchStatisticsPowerPlayCardViewModel)this.mData;
		
		hideFooter();
		setHeaderTitle(mData.getTitle());
		setHeaderGravity(Gravity.CENTER_HORIZONTAL);

		// The card type is detected by comparing its title with the shorthanded string resource.
		// On a match, the table label is switched; otherwise it keeps the text from the layout.
		// The title must be non-null, or equals throws.
		if (mData.getTitle().equals(
				App.getAppContext().getResources()
						.getString(R.string.MATCH_DETAILS_STATISTICS_POWERPLAYS_SHORTHANDED)))
			mPowerPlayTitle.setText(R.string.MATCH_DETAILS_STATISTICS_POWERPLAYS_SHORTHANDED);
		
		setContent(mData);
	}

	/**
	 * Both the home and the away PowerPlay must be set; a null one throws on the first getter
	 * call.
	 */
	protected void setContent(MatchStatisticsPowerPlayCardViewModel model){

		// setup cell content
		mPowerPlayHomeTime.setText(model.getPowerPlayHome().getTime());
		mPowerPlayAwayTime.setText(model.getPowerPlayAway().getTime());
		// The counts are wrapped in String.valueOf so they are shown as text, not passed to
		// setText as numbers.
		mPowerPlayHomeNumber.setText(String.valueOf(model.getPowerPlayHome().getOportunities()));
		mPowerPlayAwayNumber.setText(String.valueOf(model.getPowerPlayAway().getOportunities()));
		mPowerPlayHomeScore.setText(String.valueOf(model.getPowerPlayHome().getGoalsFor()));
		mPowerPlayAwayScore.setText(String.valueOf(model.getPowerPlayAway().getGoalsFor()));
		mPowerPlayHomeAgainst.setText(String.valueOf(model.getPowerPlayHome().getGoalsAgainst()));
		mPowerPlayAwayAgainst.setText(String.valueOf(model.getPowerPlayAway().getGoalsAgainst()));
		// Time and percent are passed straight through, already formatted by the model.
		mPowerPlayHomePercent.setText(model.getPowerPlayHome().getPercent());
		mPowerPlayAwayPercent.setText(model.getPowerPlayAway().getPercent());
	}
}
