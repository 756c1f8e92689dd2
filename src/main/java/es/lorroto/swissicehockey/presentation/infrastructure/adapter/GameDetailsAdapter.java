/*
 * Feeds a RecyclerView with a flat list of match-event models, mapping each model's class,
 * position parity and home/away side to a RowType view type. onCreateViewHolder builds an entry,
 * header or status view from that type, and for event rows fixes the alternating background colour
 * when the view is created. onBindViewHolder pushes the model into the view through
 * MatchEventRowViewInterface and slides newly reached rows in. updateItems swaps the list contents
 * and sends range notifications sized from the old and new lengths. The constructor keeps the
 * given list by reference, so updateItems rewrites the caller's list too.
 */
package es.lorroto.swissicehockey.presentation.infrastructure.adapter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import androidx.recyclerview.widget.RecyclerView;

import es.lorroto.swissicehockey.R;
import es.lorroto.swissicehockey.domain.model.match.MatchEvent;
import es.lorroto.swissicehockey.presentation.match.details.view.MatchEventBaseModel;
import es.lorroto.swissicehockey.presentation.match.details.view.MatchEventEntryView;
import es.lorroto.swissicehockey.presentation.match.details.view.MatchEventEntryViewHeader;
import es.lorroto.swissicehockey.presentation.match.details.view.MatchEventHeaderModel;
import es.lorroto.swissicehockey.presentation.match.details.view.MatchEventRowModel;
import es.lorroto.swissicehockey.presentation.match.details.view.MatchEventRowViewInterface;
import es.lorroto.swissicehockey.presentation.match.details.view.MatchEventStatusModel;
import es.lorroto.swissicehockey.presentation.match.details.view.MatchEventStatusViewHeader;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter class for the Game Details table
 */
public class GameDetailsAdapter extends RecyclerView.Adapter<GameDetailsAdapter.BaseRowViewHolder> {

    protected List<MatchEventBaseModel> mDataList;
    /**
     * Highest position animated so far. It starts at -1 so position 0 animates on first bind, and
     * updateItems does not reset it, so after a refresh only positions beyond the old maximum
     * slide in.
     */
    private int mLastPosition = -1;

    /**
     * Ordinals double as RecyclerView view type ints: getItemViewType returns them and
     * onCreateViewHolder indexes back through values(), so reordering constants changes the
     * mapping. Parity lives in the type because the row colour is set only when a view is created.
     * HOME and AWAY build identical views but stay separate types, so holders are never recycled
     * across sides.
     */
    public enum RowType {
        GAME_DETAILS_HEADER, //Header
        GAME_DETAILS_ODD_HOME,
        GAME_DETAILS_ODD_AWAY,
        GAME_DETAILS_EVEN_HOME,
        GAME_DETAILS_EVEN_AWAY,
        GAME_DETAILS_STATUS,
    }

    public GameDetailsAdapter(List<MatchEventBaseModel> dataList) {
        mDataList = dataList;
    }

    public GameDetailsAdapter() {
        this(new ArrayList<>());
    }

    public class BaseRowViewHolder extends RecyclerView.ViewHolder {
        public MatchEventRowViewInterface view;
        public BaseRowViewHolder(View itemView) {
            super(itemView);
            // Every view built in onCreateViewHolder must implement MatchEventRowViewInterface, or
            // this cast throws ClassCastException.
            view = (MatchEventRowViewInterface) itemView;
        }

        /**
         * @param model
         */
        public void setData(MatchEventBaseModel model) {
            view.setData(model);
        }
    }

    @Override
    public GameDetailsAdapter.BaseRowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType gives -1 for a model that is none of the three known classes, and such a
        // position gets a null holder here.
        if (viewType < 0) return null;

        View v = null;

        switch (RowType.values()[viewType]) {
            case GAME_DETAILS_ODD_HOME:
            case GAME_DETAILS_ODD_AWAY:
                v = new MatchEventEntryView(parent.getContext());
                v.setBackgroundColor(parent.getResources().getColor(R.color.table_row_data_odd));
                break;

            case GAME_DETAILS_EVEN_HOME:
            case GAME_DETAILS_EVEN_AWAY:
                v = new MatchEventEntryView(parent.getContext());
                v.setBackgroundColor(parent.getResources().getColor(R.color.table_row_data_even));
                break;

            case GAME_DETAILS_HEADER:
                v = new MatchEventEntryViewHeader(parent.getContext());
                break;
            case GAME_DETAILS_STATUS:
                v = new MatchEventStatusViewHeader(parent.getContext());
                break;
        }

        return new BaseRowViewHolder(v);
    }

    @Override
    public void onBindViewHolder(GameDetailsAdapter.BaseRowViewHolder holder, int position) {
        // The model is bound before the animation, so if the height has to be measured it reflects
        // the new content.
        holder.setData(mDataList.get(position));
        setAnimation(holder.itemView, position);
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        MatchEventBaseModel model = mDataList.get(position);

        if (model instanceof MatchEventRowModel) {
            // Positions 0, 2, 4 take the ODD types and the table_row_data_odd colour, because rows
            // are counted from one. Headers and status rows also take positions, so they shift the
            // parity of the event rows after them.
            if ((position % 2) == 0) {   // Odd Row
                if (((MatchEventRowModel) model).getSide() == MatchEvent.MatchEventSide.Home) {
                    return RowType.GAME_DETAILS_ODD_HOME.ordinal();
                } else {
                    return RowType.GAME_DETAILS_ODD_AWAY.ordinal();
                }
            } else { // Even Row
                if (((MatchEventRowModel) model).getSide() == MatchEvent.MatchEventSide.Home) {
                    return RowType.GAME_DETAILS_EVEN_HOME.ordinal();
                } else {
                    return RowType.GAME_DETAILS_EVEN_AWAY.ordinal();
                }
            }
        } else if (model instanceof MatchEventHeaderModel) {
            return RowType.GAME_DETAILS_HEADER.ordinal();
        } else if (model instanceof MatchEventStatusModel) {
            return RowType.GAME_DETAILS_STATUS.ordinal();
        }

        return -1;
    }

    /**
     *
     * @param newList
     */
    public void updateItems(List<? extends MatchEventBaseModel> newList) {
        // Both sizes are taken before the list is replaced, and a null or empty list counts as 0.
        final int currentSize = (mDataList != null) && (mDataList.size() > 0) ? mDataList.size() : 0;
        final int updatedSize = (newList != null) && (newList.size() > 0) ? newList.size() : 0;

        mDataList.clear();
        mDataList.addAll(newList);

        // Example: 5 old and 3 new gives changed(0,3) then removed(3,2). 2 old and 6 new falls to
        // the last branch, giving changed(0,2) and inserted(2,4). Two empty lists also land there
        // and send zero-length notifications.
        if (currentSize == updatedSize && updatedSize != 0) {
            notifyItemRangeChanged(0, currentSize);
        } else if (currentSize > updatedSize) {
            if (updatedSize == 0) {
                notifyItemRangeRemoved(0, currentSize);
            } else {
                notifyItemRangeChanged(0, updatedSize);
                notifyItemRangeRemoved(updatedSize, currentSize - updatedSize);
            }
        } else {
            notifyItemRangeChanged(0, currentSize);
            notifyItemRangeInserted(currentSize, updatedSize - currentSize);
        }
    }

    private void setAnimation(View viewToAnimate, int position) {
        // If the bound view wasn't previously displayed on screen, it's animated
        if (position > mLastPosition) {
            int animations = 2;
            Animator[] anims = new Animator[animations];
            ObjectAnimator animationOne = ObjectAnimator.ofFloat(viewToAnimate, "alpha", 0.5f, 1.0f);
            anims[0] = animationOne;

            int height = viewToAnimate.getMeasuredHeight();
            // A view not yet laid out reports 0. Measuring it with UNSPECIFIED specs gives its
            // natural height, so the slide distance is not zero.
            if (height == 0) {
                int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                viewToAnimate.measure(unspecified, unspecified);
                height = viewToAnimate.getMeasuredHeight();
            }
            ObjectAnimator animationTwo = ObjectAnimator.ofFloat(viewToAnimate, "translationY", height, 0);
            anims[1] = animationTwo;

            for (Animator a : anims) {
                a.setDuration(300).start();
                a.setInterpolator(new DecelerateInterpolator());
            }

            mLastPosition = position;
        }
    }
}
