/*
 * Displays one goalkeeper row of a team lineup: a number-and-name label rendered from HTML markup,
 * then one numeric column per stat entry. Each constructor inflates team_lineup_goalkeeper into
 * this layout and binds the child views through ButterKnife, so the bound fields exist before
 * setData runs. setData casts the row model, rebuilds the stat columns from scratch and installs a
 * click handler that reports clicks to the OnRowClickListener, which may be set before or after
 * setData.
 */
package es.lorroto.swissicehockey.presentation.team.lineup.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import es.lorroto.hallelujah.views.FontView;
import es.lorroto.swissicehockey.App;
import es.lorroto.swissicehockey.R;
import es.lorroto.swissicehockey.domain.model.player.Stats;
import es.lorroto.swissicehockey.presentation.infrastructure.adapter.viewmodel.BaseRowViewModel;
import es.lorroto.swissicehockey.presentation.infrastructure.views.OnRowClickListener;
import es.lorroto.swissicehockey.presentation.infrastructure.views.RowViewInterface;

import java.text.DecimalFormat;

public class TeamLineupRowGoalKeeper extends LinearLayout implements RowViewInterface {

    @BindView(R.id.team_lineup_player_name)
    protected FontView fvPlayerName;

    @BindView(R.id.team_lineup_entry_columns)
    protected LinearLayout mColumns;

    protected TeamLineupRowGoalKeeperModel mData;

    private OnRowClickListener mOnRowClickListener;

    public TeamLineupRowGoalKeeper(Context context) {
        super(context);
        init();
    }

    public void setOnRowClickListener(OnRowClickListener onRowClickListener) {
        mOnRowClickListener = onRowClickListener;
    }

    public TeamLineupRowGoalKeeper(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TeamLineupRowGoalKeeper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    protected void init() {
        inflate(getContext(), R.layout.team_lineup_goalkeeper, this);
        // Calling it here runs the ButterKnife binding right after the children are added,
        // whichever constructor was used.
        onFinishInflate();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
    }

    @Override
    public TeamLineupRowGoalKeeperModel getData() {
        return mData;
    }

    @Override
    public void setData(BaseRowViewModel baseRowViewModel) {

        // Throws ClassCastException if the adapter passes any other model type.
        mData = (TeamLineupRowGoalKeeperModel) baseRowViewModel;

        // Set fields to UI
        fvPlayerName.setText(Html.fromHtml(mData.getPlayerNumberAndName()));

        // Lineup player stats columns
        mColumns.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) App.getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The container was emptied just above, so a reused row keeps none of the previous
        // player's columns; each stat becomes one column in list order, inflated with attachToRoot
        // false so it takes mColumns' layout params.
        for (Stats playerStats : mData.getStats()) {
            FontView fv = (FontView) inflater.inflate(R.layout.column_item, mColumns, false);
            // Shows at most two decimals and no trailing zeros: 12.0 shows as 12 and 2.456 as
            // 2.46.
            fv.setText(new DecimalFormat("#.##").format(playerStats.getValue()));
            mColumns.addView(fv);
        }

        // Forward row clicks to the listener
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks with no listener set are ignored; mData is read at click time, so the
                // listener gets the model from the latest setData.
                if (mOnRowClickListener != null)
                    mOnRowClickListener.OnRowClick(v, mData);
            }
        });
    }
}
