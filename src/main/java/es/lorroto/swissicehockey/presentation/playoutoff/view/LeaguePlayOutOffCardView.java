/*
 * Card view for one pairing: it shows both team logos or names, the series score in wins, and a
 * list of the pairing's matches with their date, time and score. Layout views are looked up in
 * inflateContentViews, and setView fills them from the bound LeaguePlayOutOffCardModel. Clicks on
 * a logo, the card or a match row are sent to the card click listener with a Team, the card model
 * or a MatchPlayoffTransition, respectively. Match rows are rebuilt on every bind, and their order
 * is relied on when the card is attached to the window to switch live indicators on.
 */
package es.lorroto.swissicehockey.presentation.playoutoff.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import es.lorroto.hallelujah.views.FontView;
import es.lorroto.swissicehockey.App;
import es.lorroto.swissicehockey.R;
import es.lorroto.swissicehockey.domain.model.league.ResponsePlayOutOff;
import es.lorroto.swissicehockey.domain.model.match.Match;
import es.lorroto.swissicehockey.domain.model.match.MatchStatusType;
import es.lorroto.swissicehockey.presentation.infrastructure.util.DateTimeUtil;
import es.lorroto.swissicehockey.presentation.infrastructure.util.ScaledImage;
import es.lorroto.swissicehockey.presentation.infrastructure.views.BaseCardView;
import es.lorroto.swissicehockey.presentation.infrastructure.views.ScoreView;
import es.lorroto.swissicehockey.presentation.module.gamecenter.view.MatchModel;

import java.util.List;

public class LeaguePlayOutOffCardView extends BaseCardView {

    public ImageView imgHomeLogo;
    public ImageView imgAwayLogo;
    public TextView tvHomeName;
    public TextView tvAwayName;
    public TextView score;
    public LinearLayout matchListContainer;

    /**
     * Holds one inflated row per match, in the same order as the pairing's match list;
     * refreshMatchesBlink relies on that index match-up.
     */
    protected LinearLayout scheduleViewGroup;

    public LeaguePlayOutOffCardView(Context context) {
        super(context);
    }

    public LeaguePlayOutOffCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LeaguePlayOutOffCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void setupViews(){

    }

    @Override
    protected void inflateContentViews() {
        // Must run before setView, which uses every view looked up here.
        setContentLayout(R.layout.card_content_playoutoff);

        imgHomeLogo = (ImageView) findViewById(R.id.match_home_logo);
        score = (TextView) findViewById(R.id.playoutoff_score);
        tvHomeName = (TextView) findViewById(R.id.match_home_name);
        imgAwayLogo = (ImageView) findViewById(R.id.match_away_logo);
        tvAwayName = (TextView) findViewById(R.id.match_away_name);
        matchListContainer = (LinearLayout) findViewById(R.id.match_list);
        scheduleViewGroup = (LinearLayout) findViewById(R.id.playoutoff_list);
    }

    @Override
    protected void setView() {
        LeaguePlayOutOffCardModel rm = (LeaguePlayOutOffCardModel) mData;
        hideFooter();
        setHeaderTitle(rm.getTitle());
        setContent(rm);
    }

    @Override
    public void onViewAttachedToWindow() {
        // Matches can turn live after the card was bound, so the live indicator is checked again
        // each time the card is attached.
        refreshMatchesBlink(((LeaguePlayOutOffCardModel)mData).getPairing().getMatches());
    }

    protected void setContent(final LeaguePlayOutOffCardModel data) {
        // Logos
        // If memory is very low we disable animations and memory cache
        boolean lowMemory = Runtime.getRuntime().freeMemory() < 10000000L;

        RequestManager manager = Glide.with(getContext());
        DrawableRequestBuilder<String> logoTeamHomeBuilder = manager
                .load(ScaledImage.fromURL(data.getPairing().getHome().getLogoUrl()))
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        if (lowMemory)
            logoTeamHomeBuilder.skipMemoryCache(true);
        else
            logoTeamHomeBuilder.animate(R.anim.fade_in);

        // If the logo fails to load, the placeholder drawable is shown.
        logoTeamHomeBuilder.error(R.drawable.team_placeholder);
        logoTeamHomeBuilder.into(imgHomeLogo);

        imgHomeLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnRowClickListener != null) {
                    // A logo click passes the Team itself, which the fragment opens as team
                    // details.
                    mOnRowClickListener.onCardClick(view, data.getPairing().getHome());
                }
            }
        });
        DrawableRequestBuilder<String> logoTeamAwayBuilder=manager
                .load(ScaledImage.fromURL(data.getPairing().getAway().getLogoUrl()))
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        if (lowMemory)
            logoTeamAwayBuilder.skipMemoryCache(true);
        else
            logoTeamAwayBuilder.animate(R.anim.fade_in);

        logoTeamAwayBuilder.error(R.drawable.team_placeholder);
        logoTeamAwayBuilder.into(imgAwayLogo);

        imgAwayLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnRowClickListener != null) {
                    mOnRowClickListener.onCardClick(view, data.getPairing().getAway());
                }
            }
        });


        // If Logo is null then team name
        if(TextUtils.isEmpty(data.getPairing().getHome().getLogoUrl()) && TextUtils.isEmpty(data.getPairing().getAway().getLogoUrl())){
            tvHomeName.setText(data.getPairing().getHome().getName());
            tvHomeName.setVisibility(View.VISIBLE);
        }else if(TextUtils.isEmpty(data.getPairing().getHome().getLogoUrl())){
            tvHomeName.setText(data.getPairing().getHome().getName());
            tvHomeName.setVisibility(View.VISIBLE);
            imgHomeLogo.setImageResource(R.drawable.team_placeholder);

        }else{
            tvHomeName.setVisibility(View.GONE);
        }

        if(TextUtils.isEmpty(data.getPairing().getHome().getLogoUrl()) && TextUtils.isEmpty(data.getPairing().getAway().getLogoUrl())){
            tvAwayName.setText(data.getPairing().getAway().getName());
            tvAwayName.setVisibility(View.VISIBLE);
        }else if(TextUtils.isEmpty(data.getPairing().getAway().getLogoUrl())){
            tvAwayName.setText(data.getPairing().getAway().getName());
            tvAwayName.setVisibility(View.VISIBLE);
            imgAwayLogo.setImageResource(R.drawable.team_placeholder);
        }else{
            tvAwayName.setVisibility(View.GONE);
        }
        // The series score is shown as wins, for example 3 home wins and 1 away win give "3:1"; if
        // either count is missing it reads "0:0".
        if (data.getPairing().getHomeWins()!=null && data.getPairing().getAwayWins() != null) {
            //Score set
            score.setText(String.format("%d:%d", data.getPairing().getHomeWins(), data.getPairing().getAwayWins()));
        } else {
            score.setText("0:0");
        }

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mOnRowClickListener != null) {
                    // The whole card passes its model, not a Team or a match transition.
                    mOnRowClickListener.onCardClick(v, mData);
                }
            }
        });


        //Match list
        scheduleViewGroup.removeAllViews();
        displayMatchList(data.getPairing());

    }
    public void displayMatchList(final ResponsePlayOutOff.Pairing pairing) {



        // With no matches the whole match list section is hidden.
        if(pairing.getMatches() != null && pairing.getMatches().size() > 0) {
            matchListContainer.setVisibility(View.VISIBLE);


            int i = 0;
            for(final Match item : pairing.getMatches()) {

                LayoutInflater inflater = (LayoutInflater) App.getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view = inflater.inflate(R.layout.league_playoutoff_entry_item, scheduleViewGroup, false);

                FontView date=(FontView)view.findViewById(R.id.playoutoff_date);
                date.setText(DateTimeUtil.getFormattedDateWithDayName(item.getStartDate()));
                FontView time=(FontView)view.findViewById(R.id.playoutoff_time);
                time.setText(DateTimeUtil.getFormattedTime(item.getStartDate()));

                ScoreView score=(ScoreView)view.findViewById(R.id.playoutoff_score);

                // A score is shown only if both scores exist and the match is past pre-game;
                // otherwise the score view is left empty.
                if (item.getHomeScore() != null && item.getAwayScore() != null &&
                        item.getStatusCode() != MatchStatusType.PreGame) {
                    score.setHomeScore(item.getHomeScore().toString());
                    score.setAwayScore(item.getAwayScore().toString());

                    // The live flag is set in both directions here, so a reused row does not keep
                    // a stale live state.
                    if (MatchModel.isMatchLive(item.getStatusCode(), item.getStartDate().getTime())) {
                        score.setLiveEnabled(true);
                    } else {
                        score.setLiveEnabled(false);
                    }
                } else {
                    score.setEmpty();
                }

                // Row index 0 uses the "odd" color, so the first, third and other odd-numbered
                // rows use table_row_data_odd, and the others use table_row_data_even.
                if (i % 2 == 0) {
                    view.setBackgroundColor(ContextCompat.getColor(App.getAppContext(), R.color.table_row_data_odd));
                } else {
                    view.setBackgroundColor(ContextCompat.getColor(App.getAppContext(), R.color.table_row_data_even));
                }

                // When match is clicked we send him to the onCardClick too (to open the match)
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (mOnRowClickListener != null) {
                            // The card's home and away logo views are passed as the left and right
                            // logos, together with the pairing's home and away ids, so the
                            // fragment can map them to the match's home and away sides.
                            mOnRowClickListener.onCardClick(v, new LeaguePlayOutOffCardView.MatchPlayoffTransition(
                                    imgHomeLogo,
                                    imgAwayLogo,
                                    pairing.getHome().getId(),
                                    pairing.getAway().getId(),
                                    item
                            ));
                        }
                    }
                });

                scheduleViewGroup.addView(view);
                i++;
            }

        }else{
            matchListContainer.setVisibility(View.GONE);
        }


    }

    /**
     * Refresh match status in case it changes to a LIVE status
     * @param matches the pairing's matches
     */
    private void refreshMatchesBlink(List<Match> matches) {

        // Nothing to refresh without matches.
        if(matches == null || matches.size() == 0) {
            return;
        }

        int i = 0;
        for(final Match item : matches) {

            // Same conditions as the live branch in displayMatchList; this pass only switches live
            // on and never off.
            if(item.getHomeScore() != null && item.getAwayScore() != null &&
                    item.getStatusCode() != MatchStatusType.PreGame &&
                    MatchModel.isMatchLive(item.getStatusCode(), item.getStartDate().getTime())) {

                // The index guard covers rows that were not inflated, so a mismatch between
                // matches and rows cannot index past the children.
                if(scheduleViewGroup != null && scheduleViewGroup.getChildCount() > i) {
                    ScoreView score = ((ScoreView)scheduleViewGroup.getChildAt(i).findViewById(R.id.playoutoff_score));
                    if(score != null) {
                        score.setLiveEnabled(true);
                    }
                }
            }

            i++;
        }
    }

    /**
     * Click payload for a match row: left values belong to the pairing's home team and right
     * values to its away team, and the fragment compares leftId with the match's home team id to
     * decide which logo gets the home transition name.
     */
    public static class MatchPlayoffTransition {

        private View leftLogo;
        private View rightLogo;
        private int leftId;
        private int rightId;
        private Match match;


        public MatchPlayoffTransition(View leftLogo, View rightLogo, int leftId, int rightId, Match match) {
            setLeftLogo(leftLogo);
            setRightLogo(rightLogo);
            setLeftId(leftId);
            setRightId(rightId);
            setMatch(match);
        }

        public View getLeftLogo() {
            return leftLogo;
        }

        public void setLeftLogo(View leftLogo) {
            this.leftLogo = leftLogo;
        }

        public View getRightLogo() {
            return rightLogo;
        }

        public void setRightLogo(View rightLogo) {
            this.rightLogo = rightLogo;
        }

        public int getLeftId() {
            return leftId;
        }

        public void setLeftId(int leftId) {
            this.leftId = leftId;
        }

        public int getRightId() {
            return rightId;
        }

        public void setRightId(int rightId) {
            this.rightId = rightId;
        }

        public Match getMatch() {
            return match;
        }

        public void setMatch(Match match) {
            this.match = match;
        }
    }
}
