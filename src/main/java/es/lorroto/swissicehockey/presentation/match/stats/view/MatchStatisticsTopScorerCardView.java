/*
 * Renders a match-statistics card that compares the home and away top scorers. Each side gets a
 * photo and a "#number name" label, and below them sits a table of rows with the home value, the
 * stat name and the away value. The base card calls inflateContentViews to bind the child views,
 * then setView to fill them from the MatchStatisticsTopScorerCardViewModel held in mData.
 * setContent loads the photos with Glide, sends photo taps to onRowClick and rebuilds the table.
 * Rows follow the home player's stats list and find away values by name, or follow the away list
 * alone when the home list is absent.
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
import es.lorroto.swissicehockey.domain.model.player.Player;
import es.lorroto.swissicehockey.domain.model.player.Stats;
import es.lorroto.swissicehockey.presentation.infrastructure.util.ScaledImage;
import es.lorroto.swissicehockey.presentation.infrastructure.views.BaseCardView;
import es.lorroto.swissicehockey.presentation.infrastructure.views.OnCardClickListener;

import java.text.DecimalFormat;

/**
 * The card is also its own OnCardClickListener, but only row clicks are forwarded; card clicks do
 * nothing.
 */
public class MatchStatisticsTopScorerCardView extends BaseCardView implements OnCardClickListener {

    protected ImageView mHomePlayerPhoto;
    protected TextView mHomePlayerName;
    protected ImageView mAwayPlayerPhoto;
    protected TextView mAwayPlayerName;
    /**
     * Holds the stat rows; it is emptied and refilled on every setContent call.
     */
    protected LinearLayout mTopScorersLayout;

    public MatchStatisticsTopScorerCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MatchStatisticsTopScorerCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MatchStatisticsTopScorerCardView(Context context) {
        super(context);
    }

    @Override
    protected void setupViews() {

    }

    @Override
    protected void inflateContentViews() {
        // The content layout is set first so the ids looked up below resolve against its views.
        setContentLayout(R.layout.card_content_gamestatistics_topscorers);
        mHomePlayerPhoto = (ImageView) findViewById(R.id.game_statistics_topscorer_home);
        mHomePlayerName = (TextView) findViewById(R.id.game_statistics_topscorer_home_name);
        mAwayPlayerPhoto = (ImageView) findViewById(R.id.game_statistics_topscorer_away);
        mAwayPlayerName = (TextView) findViewById(R.id.game_statistics_topscorer_away_name);
        mTopScorersLayout = (LinearLayout) findViewById(R.id.game_statistics_topscorer_list);
    }

    @Override
    protected void setView() {
        // This local copy shadows the base field and is cast to this card's model type; any other
        // model type throws ClassCastException here.
        final MatchStatisticsTopScorerCardViewModel mData = (MatchStatisticsTopScorerCardViewModel) this.mData;
        hideFooter();
        setHeaderTitle(mData.getTitle());
        setHeaderGravity(Gravity.CENTER_HORIZONTAL);
        setContent(mData);
    }

    protected void setContent(MatchStatisticsTopScorerCardViewModel mData) {

        // The inflater comes from the application context and creates every stat row below.
        LayoutInflater inflater = (LayoutInflater) App.getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final Player topScorerHome = mData.getTopScorerHome();
        final Player topScorerAway = mData.getTopScorerAway();

        RequestManager glideContext = Glide.with(App.getAppContext());

        // The photo is requested only when the player exists and has a stats list; otherwise the
        // image view keeps what it showed. The dummy player drawable shows while loading, for a
        // null model and after a failed load.
        if(topScorerHome!=null && topScorerHome.getStatsList()!=null) {
            glideContext.load(ScaledImage.fromURL(topScorerHome.getProfilePicUrl())).fitCenter().fallback(R.drawable.dummy_player).placeholder(R.drawable.dummy_player).error(R.drawable.dummy_player).diskCacheStrategy(DiskCacheStrategy.SOURCE).animate(R.anim.fade_in).into(mHomePlayerPhoto);
        }
        // The listener is set even when there is no player. A tap is forwarded only when both the
        // player and its id are non-null, and the Player object itself is passed as the clicked
        // item.
        mHomePlayerPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (topScorerHome != null && topScorerHome.getId() != null) {
                    onRowClick(v, topScorerHome);
                }
            }
        });

        if(topScorerAway!=null && topScorerAway.getStatsList()!=null) {
            glideContext.load(ScaledImage.fromURL(topScorerAway.getProfilePicUrl())).fitCenter().fallback(R.drawable.dummy_player).placeholder(R.drawable.dummy_player).error(R.drawable.dummy_player).diskCacheStrategy(DiskCacheStrategy.SOURCE).animate(R.anim.fade_in).into(mAwayPlayerPhoto);
        }
        // This follows the same rule as the home photo: the tap is forwarded only for a non-null
        // player with an id.
        mAwayPlayerPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (topScorerAway != null && topScorerAway.getId() != null) {
                    onRowClick(v, topScorerAway);
                }
            }
        });

        if(topScorerHome!=null) {
            // Null parts become empty strings, so number "17" with a null name gives "#17 ", and a
            // null number gives "# " followed by the name.
            String number = topScorerHome.getNumber() == null ? "" : topScorerHome.getNumber();
            String name = topScorerHome.getName() == null ? "" : topScorerHome.getName();
            mHomePlayerName.setText(String.format("#%s %s", number, name));
        }

        if(topScorerAway!=null) {
            String number = topScorerAway.getNumber() == null ? "" : topScorerAway.getNumber();
            String name = topScorerAway.getName() == null ? "" : topScorerAway.getName();
            mAwayPlayerName.setText(String.format("#%s %s", number, name));
        }

        // Emptied first so binding the card again replaces the old rows instead of appending to
        // them.
        mTopScorersLayout.removeAllViews();

        // Home stats drive the table, with one row per home stat in list order.
        if (topScorerHome != null && topScorerHome.getStatsList() != null) {
            int rowCount = 0;
            for (Stats stat : topScorerHome.getStatsList()) {

                // With attachToRoot false the parent only supplies layout params, and addView
                // attaches the row later.
                View statsRow = inflater.inflate(R.layout.card_content_gamestatistcs_row, mTopScorersLayout, false);
                // Shades alternate by index: index 0, the first row, takes table_row_data_odd,
                // index 1 takes table_row_data_even, and so on.
                if (rowCount % 2 == 0) {
                    statsRow.setBackgroundColor(ContextCompat.getColor(App.getAppContext(), R.color.table_row_data_odd));

                } else {
                    statsRow.setBackgroundColor(ContextCompat.getColor(App.getAppContext(), R.color.table_row_data_even));
                }

                TextView stats_home = (TextView) statsRow.findViewById(R.id.game_statistics_home);

                if (topScorerHome.getStatsList() != null) {
                    // The pattern "#.##" drops trailing zeros and keeps at most two decimals, so
                    // 3.0 shows "3" and 1.456 shows "1.46".
                    stats_home.setText(new DecimalFormat("#.##").format(stat.getValue()));
                }

                TextView stats_name = (TextView) statsRow.findViewById(R.id.game_statistics_name);
                stats_name.setText(String.format("%s", stat.getName()));
                // The away value is found by a linear search for the first away stat with an equal
                // name. If none matches, the away cell keeps the row layout's default text.
                if (topScorerAway != null && topScorerAway.getStatsList() != null) {
                    for (Stats awayStats : topScorerAway.getStatsList()) {
                        if (awayStats.getName().equals(stat.getName())) {
                            TextView stats_away = (TextView) statsRow.findViewById(R.id.game_statistics_away);

                            if (topScorerAway.getStatsList() != null) {
                                stats_away.setText(new DecimalFormat("#.##").format(awayStats.getValue()));
                            }
                            // Stopping at the first match means a later away stat with the same
                            // name is ignored.
                            break;
                        }
                    }
                }

                mTopScorersLayout.addView(statsRow);
                rowCount++;
            }
        } else if(topScorerAway!=null && topScorerAway.getStatsList()!=null){
            int rowCount = 0;
            for (Stats stat : topScorerAway.getStatsList()) {

                View statsRow = inflater.inflate(R.layout.card_content_gamestatistcs_row, mTopScorersLayout, false);
                if (rowCount % 2 == 0) {
                    statsRow.setBackgroundColor(ContextCompat.getColor(App.getAppContext(), R.color.table_row_data_odd));

                } else {
                    statsRow.setBackgroundColor(ContextCompat.getColor(App.getAppContext(), R.color.table_row_data_even));
                }

                TextView stats_away = (TextView) statsRow.findViewById(R.id.game_statistics_away);

                if (topScorerAway.getStatsList() != null) {
                    stats_away.setText(new DecimalFormat("#.##").format(stat.getValue()));
                }

                TextView stats_name = (TextView) statsRow.findViewById(R.id.game_statistics_name);
                stats_name.setText(String.format("%s", stat.getName()));
                mTopScorersLayout.addView(statsRow);
                rowCount++;
            }
        }
    }

    @Override
    public void onCardClick(View v, Object card) {

    }

    @Override
    public void onRowClick(View v, Object card) {
        // Forwards to the listener held by the base card; both photo taps end up here.
        mOnRowClickListener.onRowClick(v, card);
    }
}
