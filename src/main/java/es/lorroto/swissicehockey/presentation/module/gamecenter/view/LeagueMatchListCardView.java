/*
 * Draws a card that lists up to twenty matches, one per row. Row slots are found by generated
 * names: a stub named league_matches_row_stub_N is inflated on first use, and afterwards the row
 * is found as schedule_row_N. setView fills the first rows through createRow, then hides the
 * leftover rows until it meets one that is already hidden or missing. Each row shows a start time,
 * a shifted or cancelled label, or a score depending on status, alternates its background by
 * index, and on click passes the match id to the inherited mOnRowClickListener.
 */
package es.lorroto.swissicehockey.presentation.module.gamecenter.view;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import es.lorroto.hallelujah.views.FontView;
import es.lorroto.swissicehockey.R;
import es.lorroto.swissicehockey.domain.model.match.MatchStatusType;
import es.lorroto.swissicehockey.presentation.infrastructure.views.BaseCardView;
import es.lorroto.swissicehockey.presentation.infrastructure.views.MatchStatusBadgeView;
import es.lorroto.swissicehockey.presentation.infrastructure.views.MatchViewUtils;

import java.util.List;

public class LeagueMatchListCardView
        extends BaseCardView {

    /**
     * Upper bound on rows; with 25 matches only rows 0 to 19 are drawn.
     */
    private static final int MAX_ROW_STUBS = 20;

    public LeagueMatchListCardView(Context context) {
        super(context);
    }

    @Override
    protected void inflateContentViews() {
        setContentLayout(R.layout.card_content_gamecenter_league_match_list);
    }

    @Override
    protected void setupViews() {

    }

    @Override
    protected void setView() {
        final LeagueMatchListCardModel data = (LeagueMatchListCardModel) getData();
        // Any value other than -1 overrides the header gravity.
        if (data.getGravity()!=-1){
            setHeaderGravity(data.getGravity());
        }


        List<MatchModel> matches = data.getMatchList();
        if (matches != null) {
            int size = matches.size();
            boolean canHideAllRows;
            // Trace: with 3 matches after an earlier bind of 5, rows 0-2 are filled, hideRow(3)
            // and hideRow(4) return true, and hideRow(5) returns false, which stops the loop. Rows
            // past the first hidden or missing one are taken to be hidden already.
            for (int i = 0; i < MAX_ROW_STUBS; i++) {
                if (i < size) {
                    createRow(matches.get(i), i);
                } else {
                    canHideAllRows = hideRow(i);
                    if (!canHideAllRows) break;
                }
            }
        }
    }

    /**
     * Returns the filled row, or null when the slot does not exist or md is null.
     */
    private View createRow(final MatchModel md, int rowIndex) {
        final View rowView = findRow(rowIndex);
        // An index with neither a stub nor an inflated row is skipped silently.
        if (rowView == null) return null;

        // A null entry in the list hides its row.
        if (md == null) {
            rowView.setVisibility(GONE);
            return null;
        }

        rowView.setVisibility(VISIBLE);

        ((FontView) rowView.findViewById(R.id.league_match_home_name)).setText(md.getHomeTeam().getName());
        ((FontView) rowView.findViewById(R.id.league_match_away_name)).setText(md.getAwayTeam().getName());

        // Both team names above are set without null checks, so a home and away team must be
        // present.
        MatchStatusType status = md.getStatusType();
        MatchStatusBadgeView statusBadgeView = (MatchStatusBadgeView) rowView.findViewById(R.id.match_info_status_badge);
        statusBadgeView.setStatus(status);
        // The same pre-game test as the favorite card. A shifted or cancelled game puts a
        // localized label in the time slot; any other game puts its start time there.
        if (status == null || status.ordinal() <= 0 || status == MatchStatusType.GameCancelled
                || status == MatchStatusType.GameShifted) {
            if (status == MatchStatusType.GameShifted) {
                ((FontView) rowView.findViewById(R.id.league_match_time)).setText(getString(R.string.MATCH_STATUS_SHIFTED));
                rowView.findViewById(R.id.league_match_time).setVisibility(VISIBLE);
                rowView.findViewById(R.id.league_match_score_container).setVisibility(GONE);
            } else if (status == MatchStatusType.GameCancelled) {
                ((FontView) rowView.findViewById(R.id.league_match_time)).setText(getString(R.string.MATCH_STATUS_CANCELLED));
                rowView.findViewById(R.id.league_match_time).setVisibility(VISIBLE);
                rowView.findViewById(R.id.league_match_score_container).setVisibility(GONE);
            } else {
                ((FontView) rowView.findViewById(R.id.league_match_time)).setText(md.getTime());
                rowView.findViewById(R.id.league_match_time).setVisibility(VISIBLE);
                rowView.findViewById(R.id.league_match_score_container).setVisibility(GONE);
            }

        } else {
            // The scores are written only when both are non-null. Negative values are not filtered
            // out here, unlike on the favorite card.
            if (md.getHomeScore() != null && md.getAwayScore() != null) {
                ((TextView) rowView.findViewById(R.id.league_match_home_score)).setText(md.getHomeScore().toString());
                ((TextView) rowView.findViewById(R.id.league_match_away_score)).setText(md.getAwayScore().toString());

                // The helper receives the match, so it can decide from md whether the separator
                // should blink.
                MatchViewUtils.startBlinkingIfLive(md, rowView.findViewById(R.id.score_separator));
            }
            rowView.findViewById(R.id.league_match_time).setVisibility(GONE);
            rowView.findViewById(R.id.league_match_score_container).setVisibility(VISIBLE);

        }

        // Odd/Even row background
        if (rowIndex % 2 != 0) {
            // rowIndex starts at 0, so the first row (row one when counting from one) gets the
            // "odd" colour.
            rowView.setBackgroundResource(R.color.table_row_data_even);
        } else {
            rowView.setBackgroundResource(R.color.table_row_data_odd);
        }

        // The click reports the row view and the match id rather than the MatchModel. md is
        // captured from this bind.
        rowView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnRowClickListener != null) {
                    mOnRowClickListener.onCardClick(rowView, md.getMatchId());
                }
            }
        });

        return rowView;
    }

    // Hides the row if it is shown; returns false when there was nothing to hide
    private boolean hideRow(int rowIndex) {
        // Looks only for inflated rows: a slot whose stub was never inflated is not found and
        // counts as nothing to hide.
        int id = this.getResources().getIdentifier("schedule_row_" + rowIndex, "id", this.getContext().getPackageName());
        View row = this.findViewById(id);

        // A row that is already GONE returns false, and that ends the hiding loop in setView.
        if (row != null && row.getVisibility() != View.GONE) {
            row.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    // Inflate the row stub if present, otherwise return the already inflated row
    private View findRow(int rowIndex) {
        String packageName = this.getContext().getPackageName();
        // The id is resolved by name at runtime; for index 3 the name is
        // "league_matches_row_stub_3".
        int stubResId = getResources().getIdentifier("league_matches_row_stub_" + rowIndex, "id", packageName);
        ViewStub rowStub = (ViewStub) this.findViewById(stubResId);
        // An inflated stub leaves the hierarchy, so later calls fall back to schedule_row_N. This
        // requires the inflated row to carry that id.
        return (rowStub != null) ? rowStub.inflate() : this.findViewById(getResources().getIdentifier("schedule_row_" + rowIndex, "id", packageName));
    }
}
