/*
 * Renders a favorite-team card: a header with the team name and an optional league, then two match
 * panels (last and next) that reuse the same inner layout. setupViews binds the card's own fields
 * first and then binds a separate MatchViewHolder to each panel container, so it must run before
 * setView. setView reads a FavoriteModel from getData and fills each panel through
 * setMachViewData. That method hides a panel that has no match, loads both team logos, and shows
 * either date and time or a score depending on the match status. Clicking a shown panel hands its
 * MatchModel to the listener stored by setOnRowClickListener.
 */
package es.lorroto.swissicehockey.presentation.module.gamecenter.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import es.lorroto.hallelujah.views.FontView;
import es.lorroto.swissicehockey.R;
import es.lorroto.swissicehockey.domain.model.match.MatchStatusType;
import es.lorroto.swissicehockey.presentation.infrastructure.util.ScaledImage;
import es.lorroto.swissicehockey.presentation.infrastructure.views.BaseCardView;
import es.lorroto.swissicehockey.presentation.infrastructure.views.MatchStatusBadgeView;
import es.lorroto.swissicehockey.presentation.infrastructure.views.MatchViewUtils;
import es.lorroto.swissicehockey.presentation.infrastructure.views.OnCardClickListener;

public class FavoriteCardView
        extends BaseCardView {

    @BindView(R.id.favorite_team_last_match_container)
    protected ViewGroup lastMatchView;
    @BindView(R.id.favorite_team_next_match_container)
    protected ViewGroup nextMatchView;

    @BindView(R.id.favorite_team_next_match_header)
    protected
    FontView mNextGameTitle;


    /**
     * One holder per panel: the same ids exist in both containers, so each holder is bound only
     * within its own container.
     */
    private MatchViewHolder lastMatchViewHolder;
    private MatchViewHolder nextMatchViewHolder;

    /**
     * Read when a click happens, not when setView runs, so a listener set after binding still
     * receives clicks.
     */
    private OnCardClickListener mOnRowClickListener;

    @Override
    public void setOnRowClickListener(OnCardClickListener mOnRowClickListener) {
        this.mOnRowClickListener = mOnRowClickListener;
    }


    public FavoriteCardView(Context context) {
        super(context);
    }

    @Override
    protected void inflateContentViews() {
        setContentLayout(R.layout.card_content_gamecenter_favorite);

    }

    @Override
    protected void setupViews() {
        // Fills lastMatchView, nextMatchView and mNextGameTitle through optional lookups, so any
        // of them can stay null. The holder bindings below need both containers to be present.
        ButterKnife.bind(this);
        lastMatchViewHolder = new MatchViewHolder();
        // Binding to lastMatchView restricts the search to that container, so the holder gets the
        // last-match copies of the shared ids.
        ButterKnife.bind(lastMatchViewHolder, lastMatchView);
        nextMatchViewHolder = new MatchViewHolder();
        ButterKnife.bind(nextMatchViewHolder, nextMatchView);

    }

    @Override
    protected void setView() {
        FavoriteModel data = (FavoriteModel) getData();
        // Stays empty unless a league with a non-empty name exists. For example, team "Team A "
        // with league "League B" gives the header "Team A - League B".
        String subtitle = "";
        if (data.getLeague() != null && !TextUtils.isEmpty(data.getLeague().getName())) {
            subtitle = " - " + data.getLeague().getName().trim();
        }
        // The team and its name must be non-null here, because there is no check before they are
        // trimmed.
        setHeaderTitle(data.getTeam().getName().trim() + subtitle);

        // Order matters: both calls write mNextGameTitle, each first resets it to the next-match
        // string, and only the next-match call may change it to "LIVE". Running the last match
        // second would overwrite "LIVE".
        setMachViewData(lastMatchView, lastMatchViewHolder, data.getLastMatch(), false);
        setMachViewData(nextMatchView, nextMatchViewHolder, data.getNextMatch(), true);

    }

    /**
     * Fills one panel from md, which may be null. isNextMatch decides whether a live match also
     * relabels the shared header.
     */
    private void setMachViewData(View view, MatchViewHolder viewHolder, final MatchModel md, boolean isNextMatch) {

        if (md == null) {
            // A null match hides the whole panel. No listener is set in this case, but the panel
            // cannot be clicked while it is GONE.
            view.setVisibility(GONE);

        } else {

            view.setVisibility(VISIBLE);

            // Both logos use the same request settings: cache the source on disk, show the
            // placeholder while loading, and fade in.
            RequestManager requestManager = Glide.with(getContext());
            requestManager.load(ScaledImage.fromURL(md.getHomeTeam().getLogoUrl()))
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(R.drawable.team_placeholder)
                    .animate(R.anim.fade_in)
                    .into(viewHolder.imgHomeLogo);

            requestManager.load(ScaledImage.fromURL(md.getAwayTeam().getLogoUrl()))
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(R.drawable.team_placeholder)
                    .animate(R.anim.fade_in)
                    .into(viewHolder.imgAwayLogo);

            // With no logo URL, the team name is shown as text and the placeholder is set
            // directly. With a URL, the name is hidden and the logo alone identifies the team.
            if (TextUtils.isEmpty(md.getHomeTeam().getLogoUrl())) {
                viewHolder.tvHomeName.setText(md.getHomeTeam().getName());
                viewHolder.tvHomeName.setVisibility(VISIBLE);
                viewHolder.imgHomeLogo.setImageResource(R.drawable.team_placeholder);
            } else {
                viewHolder.tvHomeName.setVisibility(GONE);
            }

            if (TextUtils.isEmpty(md.getAwayTeam().getLogoUrl())) {
                viewHolder.tvAwayName.setText(md.getAwayTeam().getName());
                viewHolder.tvAwayName.setVisibility(VISIBLE);
                viewHolder.imgAwayLogo.setImageResource(R.drawable.team_placeholder);
            } else {
                viewHolder.tvAwayName.setVisibility(GONE);
            }

            // Reset on every bind, so a header left as "LIVE" by an earlier match does not stick.
            mNextGameTitle.setText(R.string.GAMECENTER_NEXT_MATCH);

            MatchStatusType status = md.getStatusType();
            viewHolder.statusBadge.setStatus(status);

            // Pre-game branch: a null status, the first enum constant (ordinal 0, since ordinals
            // are never negative), a cancelled game or a shifted game shows date and time instead
            // of a score.
            if (status == null || status.ordinal() <= 0 || status == MatchStatusType.GameCancelled || status == MatchStatusType.GameShifted) {

                viewHolder.datetimeLayout.setVisibility(VISIBLE);
                viewHolder.scoreLayout.setVisibility(GONE);

                // Date and time are hidden separately, so a match with a date but no time shows
                // only the date.
                if (!TextUtils.isEmpty(md.getDate())) {
                    viewHolder.tvDate.setText(md.getDate());
                    viewHolder.tvDate.setVisibility(VISIBLE);
                } else {
                    viewHolder.tvDate.setVisibility(GONE);
                }

                if (!TextUtils.isEmpty(md.getTime())) {
                    viewHolder.tvTime.setText(md.getTime());
                    viewHolder.tvTime.setVisibility(VISIBLE);
                } else {
                    viewHolder.tvTime.setVisibility(GONE);
                }
            } else {

                viewHolder.datetimeLayout.setVisibility(GONE);
                viewHolder.scoreLayout.setVisibility(VISIBLE);

                // Both scores must be non-null and at least zero. Otherwise the score texts keep
                // whatever an earlier bind put there.
                if (md.getHomeScore() != null && md.getHomeScore() >= 0 && md.getAwayScore() != null && md.getAwayScore() >= 0) {
                    viewHolder.tvHomeScore.setText(String.valueOf(md.getHomeScore()));
                    viewHolder.tvAwayScore.setText(String.valueOf(md.getAwayScore()));

                    // A live match starts the separator blinking. Only the next-match panel
                    // renames the header, which is why the flag is passed in.
                    if (md.isMatchLive()) {
                        MatchViewUtils.startBlinkingIfLive(md, viewHolder.tvScoreSeparator);
                        if (isNextMatch) {
                            mNextGameTitle.setText("LIVE");
                        }
                    }
                }

            }
            // Captures this bind's md, so a click reports the match shown now. The listener is
            // replaced on each setView.
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnRowClickListener != null) {
                        mOnRowClickListener.onCardClick(v, md);
                    }
                }
            });
        }
    }

    /**
     * Field annotations name the ids looked up inside the container given to ButterKnife.bind. The
     * fields are non-private so the generated binding can assign them.
     */
    protected class MatchViewHolder {

        @BindView(R.id.match_score_container)
        public View scoreLayout;
        @BindView(R.id.match_home_logo)
        public ImageView imgHomeLogo;
        @BindView(R.id.match_home_score)
        public FontView tvHomeScore;
        @BindView(R.id.match_home_name)
        public FontView tvHomeName;

        @BindView(R.id.match_away_logo)
        public ImageView imgAwayLogo;
        @BindView(R.id.match_away_score)
        public FontView tvAwayScore;
        @BindView(R.id.match_away_name)
        public FontView tvAwayName;

        @BindView(R.id.score_separator)
        public FontView tvScoreSeparator;

        @BindView(R.id.match_datetime_container)
        public View datetimeLayout;
        @BindView(R.id.match_date)
        public FontView tvDate;
        @BindView(R.id.match_time)
        public FontView tvTime;

        @BindView(R.id.match_info_status_badge)
        public MatchStatusBadgeView statusBadge;

    }
}
