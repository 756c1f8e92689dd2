/*
 * Shows a season's top scorers as a card of rows, one per scorer. inflateContentViews loads the
 * card layout and binds the row container. setView then reads the ScorerModel held in mData, hides
 * the footer, puts the season name in the header and rebuilds the rows from the season's top
 * scorer list. Each row shows the player's first stat and loads the player's picture with Glide. A
 * click on a row is passed to the listener set through setOnRowClickListener, together with the
 * card's model.
 */
package es.lorroto.swissicehockey.presentation.league.scorer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import es.lorroto.hallelujah.views.CircularImageView;
import es.lorroto.hallelujah.views.FontView;
import es.lorroto.swissicehockey.App;
import es.lorroto.swissicehockey.R;
import es.lorroto.swissicehockey.domain.model.league.LeagueTopScorer;
import es.lorroto.swissicehockey.domain.model.player.Stats;
import es.lorroto.swissicehockey.domain.model.player.StatsType;
import es.lorroto.swissicehockey.presentation.infrastructure.util.ScaledImage;
import es.lorroto.swissicehockey.presentation.infrastructure.views.BaseCardView;
import es.lorroto.swissicehockey.presentation.infrastructure.views.OnCardClickListener;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Sub-class of a BaseCardView that represents a League's Top Scorer container
 */
public class ScorerCardView extends BaseCardView {

    /*****************
     Instance variables
     -*******************/
    protected LinearLayout mTopScorerList;

    /**
     * May stay null. Each row's click handler reads this field when the click happens, so a
     * listener set after the rows are built still receives clicks.
     */
    private OnCardClickListener mOnRowClickListener;

    /*****************
     Utility methods
     -*******************/

    // Registers a listener for clicks on the scorer rows
    @Override
    public void setOnRowClickListener(OnCardClickListener listener) {
        mOnRowClickListener = listener;
    }


    /*****************
     Constructors and Override Methods
     -*******************/

    public ScorerCardView(Context context) {
        super(context);
    }

    public ScorerCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScorerCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Binds the views of this card to variables
    @Override
    protected void inflateContentViews() {

        // Inflate the layout associated with this view
        setContentLayout(R.layout.card_content_league_scorer);

        // setContent adds every row to this container, so this binding must happen before any call
        // to setView or setContent.
        mTopScorerList = (LinearLayout) findViewById(R.id.game_statistics_location);
    }

    // Fills the views based on the card's data
    @Override
    protected void setView() {

        // mData must hold a ScorerModel or this cast throws ClassCastException. The local shadows
        // the inherited field for the rest of the method.
        ScorerModel mData = (ScorerModel) this.mData;

        hideFooter();

        // getSeasonStats() and its season info must be non-null here, or this line throws.
        this.setHeaderTitle(mData.getSeasonStats().getSeasonInfo().getName());
        setContent(mData);
    }

    @Override
    protected void setupViews() {
        // Initialize / customize your views here (e.g. setup listeners)
    }

    protected void setContent(ScorerModel scorerModel) {

        LayoutInflater inflater = (LayoutInflater) App.getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        RequestManager glide = Glide.with(App.getAppContext());

        // Clears the rows from any earlier bind, so binding the same card twice does not duplicate
        // rows.
        mTopScorerList.removeAllViews();

        // Counts only the rows actually added, so skipped scorers do not break the alternating row
        // colours.
        int i = 0;
        for (LeagueTopScorer leagueTopScorer : scorerModel.getSeasonStats().getTopScorers()) {
            List<Stats> lStats = leagueTopScorer.getPlayerInfo().getStatsList();
            // Scorers with a null or empty stats list get no row.
            if (lStats == null || lStats.size() == 0)
                continue;
            Stats stats = lStats.get(0);
            // Only the first stat of each scorer is shown. If that stat is GamesPlayed, the whole
            // scorer is skipped, even when later stats exist.
            if (stats.getStatId() == StatsType.GamesPlayed)
                continue;
            // attachToRoot is false, so the row takes its layout params from the container but is
            // added by hand at the end of the loop.
            View row = inflater.inflate(R.layout.league_top_scorer, mTopScorerList, false);
            // The first row added (i = 0) takes the "odd" colour. With three rows, the colours run
            // odd, even, odd.
            if (i % 2 == 0)
                row.setBackgroundColor(ContextCompat.getColor(App.getAppContext(), R.color.table_row_data_odd));
            else
                row.setBackgroundColor(ContextCompat.getColor(App.getAppContext(), R.color.table_row_data_even));
            i++;
            FontView playerName = (FontView) row.findViewById(R.id.league_scorer_player_name);

            String number, name;

            number = leagueTopScorer.getPlayerInfo().getNumber();
            name = leagueTopScorer.getPlayerInfo().getName();

            // A null number or name becomes empty, so number "17" with a null name prints "#17 ".
            // The score below uses "#.##", which gives at most two decimals and drops trailing
            // zeros: 2.0 prints "2" and 0.666 prints "0.67".
            playerName.setText(String.format("#%s %s", number != null ? number : "", name != null ? name : "" ));
            ((FontView) row.findViewById(R.id.league_scorer_team)).setText(leagueTopScorer.getTeamInfo().getName());
            ((FontView) row.findViewById(R.id.league_scorer_title)).setText(stats.getName());
            ((FontView) row.findViewById(R.id.league_scorer_score)).setText(new DecimalFormat("#.##").format(stats.getValue()));
            // The row carries its stat id as a tag, so a click listener can tell from the view
            // which stat was shown.
            row.setTag(stats.getStatId());
            // Load the player image
            CircularImageView circularImageView = (CircularImageView) row.findViewById(R.id.league_scorer_player_image);
            // Glide shows the dummy player drawable while loading, when the URL model is null
            // (fallback) and when loading fails (error). SOURCE keeps the original download in the
            // disk cache.
            glide.load(ScaledImage.fromURL(leagueTopScorer.getPlayerInfo().getProfilePicUrl()))
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .fallback(R.drawable.dummy_player)
                    .placeholder(R.drawable.dummy_player)
                    .error(R.drawable.dummy_player)
                    .centerCrop()
                    .animate(R.anim.fade_in)
                    .into(circularImageView);

            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If a listener has been set, notify it
                    if (mOnRowClickListener != null) {
                        // This passes the clicked row and the card's current mData, the whole
                        // model, not the single scorer. The receiver tells rows apart by the row's
                        // tag.
                        mOnRowClickListener.onCardClick(v, mData);
                    }
                }
            });

            mTopScorerList.addView(row);
        }
    }

}
