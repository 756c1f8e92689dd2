/*
 * Feeds a RecyclerView from one list of row models, giving each model class its own view type and,
 * for table rows, a separate type for alternating positions. getItemViewType maps a model to a
 * RowType ordinal. onCreateViewHolder turns that ordinal back into a RowType, builds the matching
 * custom view, colours striped rows and attaches the shared click listener. onBindViewHolder hands
 * the model to the view through BaseRowViewHolder and then may play an entry animation.
 * updateItems replaces the list contents in place and sends range notifications sized only from
 * the old and new counts, while mLastPosition persists across binds so that only rows further down
 * than any seen before animate.
 */
package es.lorroto.swissicehockey.presentation.infrastructure.adapter;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import androidx.recyclerview.widget.RecyclerView;

import es.lorroto.swissicehockey.R;
import es.lorroto.swissicehockey.presentation.ads.AdsRowView;
import es.lorroto.swissicehockey.presentation.ads.AdsRowViewModel;
import es.lorroto.swissicehockey.presentation.infrastructure.adapter.viewmodel.BaseRowHeaderViewModel;
import es.lorroto.swissicehockey.presentation.infrastructure.adapter.viewmodel.BaseRowViewModel;
import es.lorroto.swissicehockey.presentation.infrastructure.views.OnRowClickListener;
import es.lorroto.swissicehockey.presentation.infrastructure.views.RowViewInterface;
import es.lorroto.swissicehockey.presentation.infrastructure.views.matchschedule.MatchScheduleRowModel;
import es.lorroto.swissicehockey.presentation.infrastructure.views.matchschedule.MatchScheduleRowView;
import es.lorroto.swissicehockey.presentation.league.ranking.view.RankingEntryHeaderModel;
import es.lorroto.swissicehockey.presentation.league.ranking.view.RankingEntryHeaderView;
import es.lorroto.swissicehockey.presentation.league.ranking.view.RankingEntryModel;
import es.lorroto.swissicehockey.presentation.league.ranking.view.RankingEntryView;
import es.lorroto.swissicehockey.presentation.league.schedule.view.ScheduleItemHeaderView;
import es.lorroto.swissicehockey.presentation.league.schedule.view.ScheduleRowHeaderModel;
import es.lorroto.swissicehockey.presentation.match.lineup.view.Lineup2ColumnsView;
import es.lorroto.swissicehockey.presentation.match.lineup.view.LineupCenterView;
import es.lorroto.swissicehockey.presentation.match.lineup.view.LineupHeader2ColumnsView;
import es.lorroto.swissicehockey.presentation.match.lineup.view.LineupHeaderCenterView;
import es.lorroto.swissicehockey.presentation.match.lineup.view.LineupHeaderModel;
import es.lorroto.swissicehockey.presentation.match.lineup.view.LineupHeaderView;
import es.lorroto.swissicehockey.presentation.match.lineup.view.PositionLineHeaderModel;
import es.lorroto.swissicehockey.presentation.match.lineup.view.PositionLineModel;
import es.lorroto.swissicehockey.presentation.scorerlist.list.view.ScorerEntryHeaderModel;
import es.lorroto.swissicehockey.presentation.scorerlist.list.view.ScorerEntryHeaderView;
import es.lorroto.swissicehockey.presentation.scorerlist.list.view.ScorerEntryModel;
import es.lorroto.swissicehockey.presentation.scorerlist.list.view.ScorerEntryView;
import es.lorroto.swissicehockey.presentation.team.lineup.view.TeamLineupRowGoalKeeper;
import es.lorroto.swissicehockey.presentation.team.lineup.view.TeamLineupRowGoalKeeperModel;
import es.lorroto.swissicehockey.presentation.team.lineup.view.TeamLineupRowHeaderGoalkeeper;
import es.lorroto.swissicehockey.presentation.team.lineup.view.TeamLineupRowHeaderGoalkeeperModel;
import es.lorroto.swissicehockey.presentation.team.lineup.view.TeamLineupRowHeaderNostats;
import es.lorroto.swissicehockey.presentation.team.lineup.view.TeamLineupRowHeaderNostatsModel;
import es.lorroto.swissicehockey.presentation.team.lineup.view.TeamLineupRowHeaderPlayer;
import es.lorroto.swissicehockey.presentation.team.lineup.view.TeamLineupRowHeaderPlayerModel;
import es.lorroto.swissicehockey.presentation.team.lineup.view.TeamLineupRowNoStats;
import es.lorroto.swissicehockey.presentation.team.lineup.view.TeamLineupRowNoStatsModel;
import es.lorroto.swissicehockey.presentation.team.lineup.view.TeamLineupRowPlayer;
import es.lorroto.swissicehockey.presentation.team.lineup.view.TeamLineupRowPlayerModel;
import es.lorroto.swissicehockey.presentation.team.schedule.view.TeamScheduleRowHeader;
import es.lorroto.swissicehockey.presentation.team.schedule.view.TeamScheduleRowHeaderModel;

import java.util.ArrayList;
import java.util.List;

public class BaseAdapter extends RecyclerView.Adapter<BaseAdapter.BaseRowViewHolder> {

    /**
     * Highest adapter position animated so far; starting at -1 lets position 0 animate on its
     * first bind.
     */
    private int mLastPosition = -1;
    /**
     * Passed to clickable row views only when they are created in onCreateViewHolder, so it must
     * be set before the RecyclerView creates its rows; a later call does not reach views already
     * built and being recycled.
     */
    private OnRowClickListener mOnRowClickListener;

    /**
     * Keeps the given list itself, not a copy, so updateItems later clears and refills the
     * caller's list object.
     */
    public BaseAdapter(List<BaseRowViewModel> dataList) {
        mDataList = dataList;
    }

    /**
     * Each constant's ordinal is the RecyclerView view-type integer and is turned back into a
     * constant with values(), so declaration order sets the numbering in both directions. Striped
     * rows have separate _ODD and _EVEN constants so views with different background colours are
     * never recycled into each other's slots.
     */
    public enum RowType {
        RANKING_ENTRY_HEADER,
        RANKING_ENTRY_ODD,
        RANKING_ENTRY_EVEN,
        SCHEDULE_TABLE_HEADER,
        SCHEDULE_MATCH_ODD,
        SCHEDULE_MATCH_EVEN,
        LINEUP_HEADER,
        LINEUP_HEADER_CENTER,
        LINEUP_HEADER_2COLUMN,
        LINEUP_CENTER,
        LINEUP_2COLUMN,
        TEAM_SCHEDULE_ROW_ODD,
        TEAM_SCHEDULE_ROW_EVEN,
        TEAM_SCHEDULE_HEADER,
        TEAM_LINEUP_PLAYER_ROW_ODD,
        TEAM_LINEUP_PLAYER_ROW_EVEN,
        TEAM_LINEUP_PLAYER_HEADER,
        TEAM_LINEUP_GOALKEEPER_ROW_ODD,
        TEAM_LINEUP_GOALKEEPER_ROW_EVEN,
        TEAM_LINEUP_GOALKEEPER_HEADER,
        TEAM_LINEUP_NOSTATS_ROW_ODD,
        TEAM_LINEUP_NOSTATS_ROW_EVEN,
        TEAM_LINEUP_NOSTATS_HEADER,
        SCORER_TABLE_HEADER,
        SCORER_ROW_ODD,
        SCORER_ROW_EVEN,
        ADS_ROW
    }

    /**
     * Read by position in getItemViewType and onBindViewHolder; its size is the item count.
     */
    protected List<BaseRowViewModel> mDataList;

    public void setOnRowClickListener(OnRowClickListener listener) {
        mOnRowClickListener = listener;
    }

    /**
     * Starts with an empty ArrayList owned by the adapter, meant to be filled through updateItems.
     */
    public BaseAdapter() {
        this(new ArrayList<>());
    }

    @Override
    public int getItemViewType(int position) {
        // Model classes are tested in sequence and the first match wins. Table rows choose by
        // parity: positions 0, 2, 4 get the _ODD constant and 1, 3, 5 the _EVEN one, so a
        // RankingEntryModel at position 3 gives RANKING_ENTRY_EVEN and one at position 4 gives
        // RANKING_ENTRY_ODD.
        BaseRowViewModel rowItem = mDataList.get(position);
        if (rowItem instanceof RankingEntryModel) {
            if ( (position % 2) == 0) {
                return RowType.RANKING_ENTRY_ODD.ordinal();
            } else {
                return RowType.RANKING_ENTRY_EVEN.ordinal();
            }
        }

        if (rowItem instanceof MatchScheduleRowModel) {
            if ( (position % 2) == 0) {
                return RowType.SCHEDULE_MATCH_ODD.ordinal();
            } else {
                return RowType.SCHEDULE_MATCH_EVEN.ordinal();
            }
        }

        if (rowItem instanceof ScorerEntryModel) {
            if ( (position % 2) == 0) {
                return RowType.SCORER_ROW_ODD.ordinal();
            } else {
                return RowType.SCORER_ROW_EVEN.ordinal();
            }
        }

        // Lineup lines pick their layout from the model's have2Columns flag instead of the
        // position, so they get no stripe variants.
        if (rowItem instanceof PositionLineModel) { //Check if its line lineup model
            PositionLineModel item = (PositionLineModel) rowItem;
            if (item.have2Columns()) {
                return RowType.LINEUP_2COLUMN.ordinal();
            } else {
                return RowType.LINEUP_CENTER.ordinal();
            }
        }

        if (rowItem instanceof MatchScheduleRowModel) {
            if ( (position % 2) == 0) {
                return RowType.TEAM_SCHEDULE_ROW_ODD.ordinal();
            } else {
                return RowType.TEAM_SCHEDULE_ROW_EVEN.ordinal();
            }
        }

        // Team lineup rows (player, goalkeeper, no-stats) use the same parity rule as the table
        // rows above, each with its own pair of types.
        if (rowItem instanceof TeamLineupRowPlayerModel) {
            if ( (position % 2) == 0) {
                return RowType.TEAM_LINEUP_PLAYER_ROW_ODD.ordinal();
            } else {
                return RowType.TEAM_LINEUP_PLAYER_ROW_EVEN.ordinal();
            }
        }

        if (rowItem instanceof TeamLineupRowGoalKeeperModel) {
            if ( (position % 2) == 0) {
                return RowType.TEAM_LINEUP_GOALKEEPER_ROW_ODD.ordinal();
            } else {
                return RowType.TEAM_LINEUP_GOALKEEPER_ROW_EVEN.ordinal();
            }
        }

        if (rowItem instanceof TeamLineupRowNoStatsModel) {
            if ( (position % 2) == 0) {
                return RowType.TEAM_LINEUP_NOSTATS_ROW_ODD.ordinal();
            } else {
                return RowType.TEAM_LINEUP_NOSTATS_ROW_EVEN.ordinal();
            }
        }

        // Ad rows have a single type whatever their position.
        if(rowItem instanceof AdsRowViewModel) {
            return RowType.ADS_ROW.ordinal();
        }

        // Header models are matched by concrete subclass inside this block; a header of any other
        // subclass falls through to -1.
        if (rowItem instanceof BaseRowHeaderViewModel) {
            if (rowItem instanceof RankingEntryHeaderModel) {
                return RowType.RANKING_ENTRY_HEADER.ordinal();
            }

            if (rowItem instanceof ScheduleRowHeaderModel) {
                return RowType.SCHEDULE_TABLE_HEADER.ordinal();
            }

            if (rowItem instanceof LineupHeaderModel) {
                return RowType.LINEUP_HEADER.ordinal();
            }

            if (rowItem instanceof TeamScheduleRowHeaderModel) {
                return RowType.TEAM_SCHEDULE_HEADER.ordinal();
            }

            if (rowItem instanceof TeamLineupRowHeaderPlayerModel) {
                return RowType.TEAM_LINEUP_PLAYER_HEADER.ordinal();
            }

            if (rowItem instanceof TeamLineupRowHeaderGoalkeeperModel) {
                return RowType.TEAM_LINEUP_GOALKEEPER_HEADER.ordinal();
            }

            if (rowItem instanceof TeamLineupRowHeaderNostatsModel) {
                return RowType.TEAM_LINEUP_NOSTATS_HEADER.ordinal();
            }

            if (rowItem instanceof ScorerEntryHeaderModel) {
                return RowType.SCORER_TABLE_HEADER.ordinal();
            }

            // Same have2Columns choice as for lineup lines, applied to the position-line header.
            if (rowItem instanceof PositionLineHeaderModel) {
                PositionLineHeaderModel item = (PositionLineHeaderModel) rowItem;
                if (item.have2Columns()) {
                    return RowType.LINEUP_HEADER_2COLUMN.ordinal();
                } else {
                    return RowType.LINEUP_HEADER_CENTER.ordinal();
                }
            }
        }

        // -1 marks a model that matched no case; onCreateViewHolder returns null for that type.
        return -1;
    }

    @Override
    public BaseRowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Negative types come only from the -1 fallback in getItemViewType; returning here also
        // keeps values() from being indexed with a negative number.
        if (viewType < 0) return null;

        View row = null;
        // Reverses the ordinal encoding from getItemViewType, so any integer it receives must be
        // an ordinal produced there.
        RowType type = RowType.values()[viewType];
        switch (type) {
            // Striped rows get their background colour once, at creation; because the colour is
            // fixed per view type, binding never has to reset it.
            case RANKING_ENTRY_ODD:
                row = new RankingEntryView(parent.getContext());
                row.setBackgroundColor(parent.getResources().getColor(R.color.table_row_data_odd));
                ((RankingEntryView)row).setOnRowClickListener(mOnRowClickListener);
                break;
            case RANKING_ENTRY_EVEN:
                row = new RankingEntryView(parent.getContext());
                row.setBackgroundColor(parent.getResources().getColor(R.color.table_row_data_even));
                ((RankingEntryView)row).setOnRowClickListener(mOnRowClickListener);
                break;
            case RANKING_ENTRY_HEADER:
                row = new RankingEntryHeaderView(parent.getContext());
                break;

            case SCHEDULE_MATCH_ODD:
                row = new MatchScheduleRowView(parent.getContext());
                row.setBackgroundColor(parent.getResources().getColor(R.color.table_row_data_odd));
                ((MatchScheduleRowView)row).setOnRowClickListener(mOnRowClickListener);
                break;
            case SCHEDULE_MATCH_EVEN:
                row = new MatchScheduleRowView(parent.getContext());
                row.setBackgroundColor(parent.getResources().getColor(R.color.table_row_data_even));
                ((MatchScheduleRowView)row).setOnRowClickListener(mOnRowClickListener);
                break;
            case SCHEDULE_TABLE_HEADER:
                row = new ScheduleItemHeaderView(parent.getContext());
                break;

            // Lineup views and all header views get neither a background colour nor the click
            // listener here.
            case LINEUP_HEADER:
                row = new LineupHeaderView(parent.getContext());
                break;
            case LINEUP_HEADER_CENTER:
                row = new LineupHeaderCenterView(parent.getContext());
                break;
            case LINEUP_HEADER_2COLUMN:
                row = new LineupHeader2ColumnsView(parent.getContext());
                break;
            case LINEUP_CENTER:
                row = new LineupCenterView(parent.getContext());
                break;
            case LINEUP_2COLUMN:
                row = new Lineup2ColumnsView(parent.getContext());
                break;

                //TEAMS
            case TEAM_SCHEDULE_HEADER:
                row = new TeamScheduleRowHeader(parent.getContext());
                break;

            // Team schedule types build the same MatchScheduleRowView with the same colours and
            // listener as the league schedule rows, under their own type numbers.
            case TEAM_SCHEDULE_ROW_ODD:
                row = new MatchScheduleRowView(parent.getContext());
                row.setBackgroundColor(parent.getResources().getColor(R.color.table_row_data_odd));
                ((MatchScheduleRowView)row).setOnRowClickListener(mOnRowClickListener);
                break;

            case TEAM_SCHEDULE_ROW_EVEN:
                row = new MatchScheduleRowView(parent.getContext());
                row.setBackgroundColor(parent.getResources().getColor(R.color.table_row_data_even));
                ((MatchScheduleRowView)row).setOnRowClickListener(mOnRowClickListener);
                break;

            case TEAM_LINEUP_NOSTATS_HEADER:
                row = new TeamLineupRowHeaderNostats(parent.getContext());
                break;
            case TEAM_LINEUP_GOALKEEPER_HEADER:
                row = new TeamLineupRowHeaderGoalkeeper(parent.getContext());
                break;
            case TEAM_LINEUP_PLAYER_HEADER:
                row = new TeamLineupRowHeaderPlayer(parent.getContext());
                break;

            case TEAM_LINEUP_NOSTATS_ROW_ODD:
                row = new TeamLineupRowNoStats(parent.getContext());
                row.setBackgroundColor(parent.getResources().getColor(R.color.table_row_data_odd));
                ((TeamLineupRowNoStats)row).setOnRowClickListener(mOnRowClickListener);
                break;
            case TEAM_LINEUP_NOSTATS_ROW_EVEN:
                row = new TeamLineupRowNoStats(parent.getContext());
                row.setBackgroundColor(parent.getResources().getColor(R.color.table_row_data_even));
                ((TeamLineupRowNoStats)row).setOnRowClickListener(mOnRowClickListener);
                break;
            case TEAM_LINEUP_GOALKEEPER_ROW_ODD:
                row = new TeamLineupRowGoalKeeper(parent.getContext());
                row.setBackgroundColor(parent.getResources().getColor(R.color.table_row_data_odd));
                ((TeamLineupRowGoalKeeper)row).setOnRowClickListener(mOnRowClickListener);
                break;
            case TEAM_LINEUP_GOALKEEPER_ROW_EVEN:
                row = new TeamLineupRowGoalKeeper(parent.getContext());
                row.setBackgroundColor(parent.getResources().getColor(R.color.table_row_data_even));
                ((TeamLineupRowGoalKeeper)row).setOnRowClickListener(mOnRowClickListener);
                break;
            case TEAM_LINEUP_PLAYER_ROW_ODD:
                row = new TeamLineupRowPlayer(parent.getContext());
                row.setBackgroundColor(parent.getResources().getColor(R.color.table_row_data_odd));
                ((TeamLineupRowPlayer)row).setOnRowClickListener(mOnRowClickListener);
                break;
            case TEAM_LINEUP_PLAYER_ROW_EVEN:
                row = new TeamLineupRowPlayer(parent.getContext());
                row.setBackgroundColor(parent.getResources().getColor(R.color.table_row_data_even));
                ((TeamLineupRowPlayer)row).setOnRowClickListener(mOnRowClickListener);
                break;

            case SCORER_TABLE_HEADER:
                row = new ScorerEntryHeaderView(parent.getContext());
                break;

            case SCORER_ROW_ODD:
                row = new ScorerEntryView(parent.getContext());
                row.setBackgroundColor(parent.getResources().getColor(R.color.table_row_data_odd));
                ((ScorerEntryView)row).setOnRowClickListener(mOnRowClickListener);
                break;

            case SCORER_ROW_EVEN:
                row = new ScorerEntryView(parent.getContext());
                row.setBackgroundColor(parent.getResources().getColor(R.color.table_row_data_even));
                ((ScorerEntryView)row).setOnRowClickListener(mOnRowClickListener);
                break;

            // Ad rows get no click listener and no background colour.
            case ADS_ROW:
                row = new AdsRowView(parent.getContext());
                break;
        }

        // BaseRowViewHolder casts every view built above to RowViewInterface, so each row class
        // added to this switch must implement that interface.
        return new BaseRowViewHolder(row);
    }


    @Override
    public void onBindViewHolder(BaseRowViewHolder holder, int position) {
        // The model reaches the view through the holder's RowViewInterface; whether the row
        // animates depends only on its position, not on the model.
        BaseRowViewModel rowData = mDataList.get(position);
        holder.setData(rowData);
        setAnimation(holder.itemView, position);
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public class BaseRowViewHolder extends RecyclerView.ViewHolder {

        /**
         * The same object as itemView, held through the interface so setData can be called without
         * knowing the concrete row class.
         */
        public RowViewInterface view;

        public BaseRowViewHolder(View view) {
            super(view);
            // Throws ClassCastException at creation time if the row view does not implement
            // RowViewInterface.
            this.view = (RowViewInterface) view;
        }

        /**
         * Forwards the model unchanged; each row view is responsible for casting it to the model
         * class it expects.
         */
        public void setData(BaseRowViewModel model) {
            this.view.setData(model);
        }
    }

    public void updateItems(List<? extends BaseRowViewModel> newItems) {

        // Copies newItems before mDataList is cleared, so passing mDataList itself still works;
        // without the copy, clear() would empty the source too and the adapter would end with no
        // rows.
        List<BaseRowViewModel> newItemsList = new ArrayList<>(newItems);

        // Both sizes are taken before the list is changed; the notifications below are worked out
        // only from these two counts, so every kept position is reported as changed rather than
        // diffed by item.
        final int oldItemsSize = mDataList.size();
        final int newItemsSize = newItemsList.size();

        // clear followed by addAll keeps the same list object, so any other holder of this
        // reference sees the new contents.
        mDataList.clear();
        mDataList.addAll(newItemsList);

        if (oldItemsSize == newItemsSize && newItemsSize != 0) {
            // Exactly same # of elements. Do a simple range change.
            notifyItemRangeChanged(0, oldItemsSize);
        } else if (oldItemsSize > newItemsSize) {
            // removing 1 or more elements
            if (newItemsSize == 0) {
                // if all data was cleared, notify the whole range as removed
                notifyItemRangeRemoved(0, oldItemsSize);
            } else {
                // if only part was removed, update the changes, and then the removed ones.
                // we need to be sure not to change more than the current amount
                notifyItemRangeChanged(0, newItemsSize);
                // With 5 old and 3 new items this sends changed(0, 3) then removed(3, 2), covering
                // old positions 0 to 4 once each.
                notifyItemRangeRemoved(newItemsSize, oldItemsSize - newItemsSize);
            }
        } else {
            // adding elements
            // update as many as we previously had, then insert the remaining ones.
            notifyItemRangeChanged(0, oldItemsSize);
            // With 3 old and 5 new items this sends changed(0, 3) then inserted(3, 2). When both
            // counts are 0, the non-zero check above sends control here and both calls receive a
            // count of 0.
            notifyItemRangeInserted(oldItemsSize, newItemsSize - oldItemsSize);
        }
    }

    /**
     * Only positions beyond mLastPosition animate, so scrolling down animates each newly reached
     * row once, while scrolling back up does not. mLastPosition is assigned only here, so after
     * updateItems replaces the list, rows at or below the old maximum bind without animation.
     */
    private void setAnimation(View viewToAnimate, int position) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > mLastPosition) {
            // The row fades from half to full opacity while sliding up from one view height below
            // its slot to its resting place.
            ObjectAnimator alpha = ObjectAnimator.ofFloat(viewToAnimate, "alpha", .5f, 1f);
            // The start offset is the view's measured height at bind time, so it is whatever size
            // the view last measured.
            ObjectAnimator translationY = ObjectAnimator.ofFloat(viewToAnimate, "translationY", viewToAnimate.getMeasuredHeight(), 0f);

            ObjectAnimator objectAnimator;
            ObjectAnimator[] objectAnimators = new ObjectAnimator[]{alpha, translationY};

            int len = objectAnimators.length;
            // Both animators get a 300 ms duration and a decelerating interpolator and run side by
            // side.
            for (int i = 0; i < len; i++) {
                objectAnimator = objectAnimators[i];
                objectAnimator.setDuration(300).start();
                objectAnimator.setInterpolator(new DecelerateInterpolator());
            }

            // Recording the position keeps a later rebind of this row, or of any earlier one, from
            // animating again.
            mLastPosition = position;
        }
    }
}
