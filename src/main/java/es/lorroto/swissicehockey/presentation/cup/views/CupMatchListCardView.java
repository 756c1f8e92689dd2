/*
 * Builds one card row per match from a CupMatchListCardModel. inflateContentViews installs an
 * empty vertical list. Each setView call reads the model, may change the header gravity, clears
 * the list and adds one row for each non-null match. createRow inflates the schedule layout and
 * fills in logos, or names where a team has no logo URL. It then shows either date and time or the
 * score, picks the stripe colour from the row index, and sends clicks to the card's row listener.
 */
package es.lorroto.swissicehockey.presentation.cup.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import es.lorroto.swissicehockey.R;
import es.lorroto.swissicehockey.domain.model.match.MatchStatusType;
import es.lorroto.swissicehockey.presentation.infrastructure.util.ScaledImage;
import es.lorroto.swissicehockey.presentation.infrastructure.views.BaseCardView;
import es.lorroto.swissicehockey.presentation.infrastructure.views.MatchStatusBadgeView;
import es.lorroto.swissicehockey.presentation.infrastructure.views.MatchViewUtils;
import es.lorroto.swissicehockey.presentation.module.gamecenter.view.MatchModel;

import java.util.List;

/**
 * Card with the matches of one cup phase, one striped schedule row each (team logos or names,
 * then date and time or the score, plus a status badge). A row click reports that row's MatchModel
 * through onCardClick, with the row as view, so its logos and names can be used for the
 * transition.
 */
public class CupMatchListCardView extends BaseCardView {

    /**
     * Set from inflateContentViews, which runs inside the BaseCardView constructor, so it must not
     * get an initializer here.
     */
    protected LinearLayout mMatchList;

    public CupMatchListCardView(Context context) {
        super(context);
    }

    @Override
    protected void inflateContentViews() {
        // The rows go into a vertical list built in code, so the card needs no content layout.
        mMatchList = new LinearLayout(getContext());
        mMatchList.setOrientation(LinearLayout.VERTICAL);
        // Anything already in the content group is removed first, so the match list is its only
        // child.
        mContentViewGroup.removeAllViews();
        mContentViewGroup.addView(mMatchList, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Nothing to prepare here, because setView builds every row again on each bind.
     */
    @Override
    protected void setupViews() {

    }

    @Override
    protected void setView() {
        // getData must hold a CupMatchListCardModel; any other model makes this cast throw.
        final CupMatchListCardModel data = (CupMatchListCardModel) getData();
        // -1 means the header keeps its current gravity.
        if (data.getGravity() != -1) {
            setHeaderGravity(data.getGravity());
        }

        // Old rows are cleared before the null check, so rebinding with a null list leaves the
        // card empty instead of showing stale matches.
        mMatchList.removeAllViews();
        List<MatchModel> matches = data.getMatchList();
        if (matches == null) {
            return;
        }

        // Null entries are skipped but still use up an index, so stripes follow list position: for
        // [A, null, B], A gets index 0 and B gets index 2, and both get the odd colour.
        for (int i = 0; i < matches.size(); i++) {
            if (matches.get(i) != null) {
                mMatchList.addView(createRow(matches.get(i), i), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
        }
    }

    /**
     * rowIndex is the match's position in the model list and is used only for the stripe colour.
     */
    private View createRow(final MatchModel md, int rowIndex) {
        // The schedule row layout is inflated into its own container, so each row keeps its own
        // copy of the match ids.
        final RelativeLayout rowView = new RelativeLayout(getContext());
        inflate(getContext(), R.layout.league_schedule_entry_item, rowView);

        ImageView imgHomeLogo = (ImageView) rowView.findViewById(R.id.match_home_logo);
        ImageView imgAwayLogo = (ImageView) rowView.findViewById(R.id.match_away_logo);
        TextView tvHomeName = (TextView) rowView.findViewById(R.id.match_home_name);
        TextView tvAwayName = (TextView) rowView.findViewById(R.id.match_away_name);

        // Both logo requests use one RequestManager tied to this view's context.
        RequestManager requestManager = Glide.with(getContext());
        requestManager.load(ScaledImage.fromURL(md.getHomeTeam().getLogoUrl()))
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(R.drawable.team_placeholder)
                .animate(R.anim.fade_in)
                .into(imgHomeLogo);

        requestManager.load(ScaledImage.fromURL(md.getAwayTeam().getLogoUrl()))
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(R.drawable.team_placeholder)
                .animate(R.anim.fade_in)
                .into(imgAwayLogo);

        // When the home team has no logo URL, its name is shown and the placeholder image is set
        // after the request. With a URL, the name is hidden and only the logo shows.
        if (TextUtils.isEmpty(md.getHomeTeam().getLogoUrl())) {
            tvHomeName.setText(md.getHomeTeam().getName());
            tvHomeName.setVisibility(VISIBLE);
            imgHomeLogo.setImageResource(R.drawable.team_placeholder);
        } else {
            tvHomeName.setVisibility(GONE);
        }

        // The away side follows the same rule on its own, so each side can show a logo or a name
        // independently of the other.
        if (TextUtils.isEmpty(md.getAwayTeam().getLogoUrl())) {
            tvAwayName.setText(md.getAwayTeam().getName());
            tvAwayName.setVisibility(VISIBLE);
            imgAwayLogo.setImageResource(R.drawable.team_placeholder);
        } else {
            tvAwayName.setVisibility(GONE);
        }

        // A null status still goes to the badge unchanged and is handled by the date/time branch
        // below.
        MatchStatusType status = md.getStatusType();
        ((MatchStatusBadgeView) rowView.findViewById(R.id.match_info_status_badge)).setStatus(status);

        View datetimeLayout = rowView.findViewById(R.id.match_datetime_container);
        View scoreLayout = rowView.findViewById(R.id.match_score_container);

        // Date and time are shown for a null status, for the first declared constant (ordinal 0),
        // and for cancelled or shifted games. For example, a GameShifted match shows its new date,
        // not a score.
        if (status == null || status.ordinal() <= 0 || status == MatchStatusType.GameCancelled || status == MatchStatusType.GameShifted) {

            datetimeLayout.setVisibility(VISIBLE);
            scoreLayout.setVisibility(GONE);

            TextView tvDate = (TextView) rowView.findViewById(R.id.match_date);
            // Date and time are each hidden when empty, so a match with only a time shows just
            // that time.
            if (!TextUtils.isEmpty(md.getDate())) {
                tvDate.setText(md.getDate());
                tvDate.setVisibility(VISIBLE);
            } else {
                tvDate.setVisibility(GONE);
            }

            TextView tvTime = (TextView) rowView.findViewById(R.id.match_time);
            if (!TextUtils.isEmpty(md.getTime())) {
                tvTime.setText(md.getTime());
                tvTime.setVisibility(VISIBLE);
            } else {
                tvTime.setVisibility(GONE);
            }
        } else {

            // Every other status shows the score. A null or negative score shows as "0": a null
            // home score with an away score of 3 shows "0" and "3".
            datetimeLayout.setVisibility(GONE);
            scoreLayout.setVisibility(VISIBLE);

            ((TextView) rowView.findViewById(R.id.match_home_score)).setText(md.getHomeScore() != null && md.getHomeScore() >= 0 ? String.valueOf(md.getHomeScore()) : "0");
            ((TextView) rowView.findViewById(R.id.match_away_score)).setText(md.getAwayScore() != null && md.getAwayScore() >= 0 ? String.valueOf(md.getAwayScore()) : "0");

            // The score separator and the match are passed to MatchViewUtils.startBlinkingIfLive.
            MatchViewUtils.startBlinkingIfLive(md, rowView.findViewById(R.id.score_separator));
        }

        // Odd/Even row background
        if (rowIndex % 2 != 0) {
            // Index 1 is the second row, so it takes the even colour, and index 0 takes the odd
            // colour.
            rowView.setBackgroundResource(R.color.table_row_data_even);
        } else {
            rowView.setBackgroundResource(R.color.table_row_data_odd);
        }

        rowView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks do nothing while no row listener is set on the card.
                if (mOnRowClickListener != null) {
                    // The whole MatchModel is passed; the cup screen ignores any other payload.
                    mOnRowClickListener.onCardClick(rowView, md);
                }
            }
        });

        return rowView;
    }
}
