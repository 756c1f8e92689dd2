/*
 * Renders a match-statistics card with one block per goalkeeper pair, each showing the home and
 * away keepers side by side. setView reads the card's view model, sets the header, and calls
 * setContent. setContent rebuilds the list each time it runs. For each pair it inflates a block
 * and fills in photos and names. It adds a minutes-played row, and a save-percentage row when
 * either side has that value. A tap on a keeper's photo reaches onRowClick, which forwards the
 * keeper object to the card's row-click listener.
 */
package es.lorroto.swissicehockey.presentation.match.stats.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import es.lorroto.swissicehockey.App;
import es.lorroto.swissicehockey.R;
import es.lorroto.swissicehockey.domain.model.match.MatchStatistics;
import es.lorroto.swissicehockey.presentation.infrastructure.util.ScaledImage;
import es.lorroto.swissicehockey.presentation.infrastructure.views.BaseCardView;
import es.lorroto.swissicehockey.presentation.infrastructure.views.OnCardClickListener;

public class MatchStatisticsGoalieCardView extends BaseCardView implements OnCardClickListener{

	/**
	 * Container for the per-pair blocks; it is assigned in inflateContentViews and must be set
	 * before setContent runs.
	 */
	protected LinearLayout mGoalKeepers;

	public MatchStatisticsGoalieCardView(Context context) {
		super(context);
	}

	public MatchStatisticsGoalieCardView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MatchStatisticsGoalieCardView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void inflateContentViews() {
		setContentLayout(R.layout.card_content_gamestatistics_goalkeepers_parent);
		// The lookup only succeeds after setContentLayout has put the goalkeeper layout in place,
		// so these two lines must stay in this order.
		mGoalKeepers = (LinearLayout) findViewById(R.id.game_statistics_goalkeepers_list);
	}

	@Override
	protected void setupViews() { }

	@Override
	protected void setView() {
		// The base-class data is cast to the goalie view model; any other model type fails here
		// with a ClassCastException.
		final MatchStatisticsGoalieCardViewModel mData = (MatchStatisticsGoalieCardViewModel)this.mData;

		hideFooter();
		setHeaderTitle(mData.getTitle());
		setHeaderGravity(Gravity.CENTER_HORIZONTAL);
		setContent(mData);

	}

	/**
	 * Clearing the container first means that calling this again replaces the blocks instead of
	 * adding more. An empty goalkeeper list leaves the card with no blocks, and a null list throws
	 * when the loop starts.
	 */
	protected void setContent(MatchStatisticsGoalieCardViewModel model){

		// layoutinflater for adding the custom layout of the entries
		LayoutInflater inflater = (LayoutInflater) App.getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// remove any existing views
		mGoalKeepers.removeAllViews();

		// Each GoalKeepers entry pairs a home and an away keeper, and either of them may be null.
		// For a null side, the image, name and minutes cell keep whatever the layout inflated, and
		// no click listener is attached.
		for (MatchStatistics.GoalKeepers keepers : model.getGoalkeepers()){

			// the layout for storing the goalkeeper info
			final View rootView = inflater.inflate(R.layout.card_content_gamestatistics_goalkeepers, mGoalKeepers, false);

			final ImageView imgHome = (ImageView) rootView.findViewById(R.id.game_statistics_topscorer_home);
			final TextView textHome = (TextView) rootView.findViewById(R.id.game_statistics_topscorer_home_name);
			final ImageView imgAway = (ImageView) rootView.findViewById(R.id.game_statistics_topscorer_away);
			final TextView textAway = (TextView) rootView.findViewById(R.id.game_statistics_topscorer_away_name);
			final LinearLayout parentDetails = (LinearLayout) rootView.findViewById(R.id.game_statistics_topscorer_list);

			final MatchStatistics.GoalKeeper home = keepers.getHome();
            final MatchStatistics.GoalKeeper away = keepers.getAway();

			// Glide is bound to the application context, so image loads are not tied to this
			// view's lifecycle.
			final RequestManager glide = Glide.with(App.getAppContext());

			// remove existing rows
			parentDetails.removeAllViews();

			// statistics containing minutes played
			final View minutesPlayedRow = inflater.inflate(R.layout.card_content_gamestatistcs_row, parentDetails, false);
			// Only the minutes row gets this background colour; the save-percentage row keeps the
			// colour from its layout.
			minutesPlayedRow.setBackgroundColor(ContextCompat.getColor(App.getAppContext(), R.color.table_row_data_odd));

			final TextView minutesPlayedName = (TextView) minutesPlayedRow.findViewById(R.id.game_statistics_name);
			final TextView minutesPlayedHome = (TextView) minutesPlayedRow.findViewById(R.id.game_statistics_home);
			final TextView minutesPlayedAway = (TextView) minutesPlayedRow.findViewById(R.id.game_statistics_away);

			// add the title of the row; home and away values are filled in below
			minutesPlayedName.setText(getString(R.string.STATISTICS_LONGNAME_MINUTESPLAYED));

			// The minutes row is always added, even when both keepers are null, so every block has
			// at least one row.
			parentDetails.addView(minutesPlayedRow);

			// values for Home goalkeeper
			if (home != null) {

				// The dummy player drawable is shown while the image loads, when the URL model is
				// null and when the load fails. The source image is cached on disk and fades in
				// once it is loaded.
				glide.load(ScaledImage.fromURL(home.getProfilePicUrl()))
						.fitCenter()
						.fallback(R.drawable.dummy_player)
						.placeholder(R.drawable.dummy_player)
						.error(R.drawable.dummy_player)
						.diskCacheStrategy(DiskCacheStrategy.SOURCE)
						.animate(R.anim.fade_in).into(imgHome);

				imgHome.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap is forwarded only when the keeper has a player id; without one,
                        // tapping the photo does nothing.
                        if (home.getPlayerId() != null) MatchStatisticsGoalieCardView.this.onRowClick(v, home);
                    }
                });

				// A null name becomes an empty string, so a reused row never shows stale or
				// missing text.
				textHome.setText((home.getName() == null) ? "" : home.getName());

				minutesPlayedHome.setText(home.getTime());
			}

			// values for Away goalkeeper
			if (away != null) {
				glide.load(ScaledImage.fromURL(away.getProfilePicUrl()))
						.fitCenter()
						.fallback(R.drawable.dummy_player)
						.placeholder(R.drawable.dummy_player)
						.error(R.drawable.dummy_player)
						.diskCacheStrategy(DiskCacheStrategy.SOURCE)
						.animate(R.anim.fade_in).into(imgAway);

				imgAway.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (away.getPlayerId() != null) MatchStatisticsGoalieCardView.this.onRowClick(v, away);
                    }
                });

				textAway.setText((away.getName() == null) ? "" : away.getName());

				minutesPlayedAway.setText(away.getTime());

			}


            // The save-percentage row is added only if at least one keeper has a value. For
            // example, with a home value and a null away keeper, the row is added with the home
            // cell filled and the away cell left as inflated.
            if ((home != null && home.getSvs() != null) || (away != null && away.getSvs() != null)) {

                // the list contains some svs info, so add this also as a row
                final View svsRow = inflater.inflate(R.layout.card_content_gamestatistcs_row, parentDetails, false);

                // row cells
                final TextView svsHome = (TextView) svsRow.findViewById(R.id.game_statistics_home);

                // add the home svs
                if (home != null && home.getSvs() != null) {
                    svsHome.setText(home.getSvs());
                }

                // title of the row
                final TextView svsTitle = (TextView) svsRow.findViewById(R.id.game_statistics_name);
                svsTitle.setText(getString(R.string.STATISTICS_SHORTNAME_SAVEPERCENTAGE));

                // row cells
                final TextView svsAway = (TextView) svsRow.findViewById(R.id.game_statistics_away);

                // add the away svs
                if (away != null && away.getSvs() != null) {
                    svsAway.setText(away.getSvs());

                }

                // add the row to the item
                parentDetails.addView(svsRow);

            }

			// The block was inflated with attachToRoot false, so it gets the container's layout
			// params but is attached only here.
			mGoalKeepers.addView(rootView);
		}
	}

    @Override
    public void onRowClick(View view, Object rowObject) {
        // Forwards to the listener held by the base card; that listener must be set before a photo
        // is tapped.
        mOnRowClickListener.onRowClick(view, rowObject);
    }

    /**
     * Intentionally empty; this card reacts only to row clicks.
     */
    @Override
    public void onCardClick(View view, Object cardObject) {

    }
}
