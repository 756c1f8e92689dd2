/*
 * Displays one lineup row: a player's number and name, followed by one column cell per stat value.
 * Row clicks are forwarded, with the row's model, to an optional listener. Each constructor
 * inflates the layout and binds the views before setData can be called, and setData then rebuilds
 * the columns from the model each time.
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

public class TeamLineupRowPlayer extends LinearLayout implements RowViewInterface {

    @BindView(R.id.team_lineup_player_name)
    protected FontView fvPlayerName;

    @BindView(R.id.team_lineup_entry_columns)
    protected LinearLayout mColumns;

    protected TeamLineupRowPlayerModel mData;

    private OnRowClickListener mOnRowClickListener;

    public void setOnRowClickListener(OnRowClickListener onRowClickListener) {
        this.mOnRowClickListener = onRowClickListener;
    }

    public TeamLineupRowPlayer(Context context) {
        super(context);
        init();
    }

    public TeamLineupRowPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TeamLineupRowPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflating into this view does not run this view's own onFinishInflate, so it is called here
     * to bind the ButterKnife fields; without it fvPlayerName and mColumns stay null and setData
     * fails.
     */
    protected void init() {
        inflate(getContext(), R.layout.team_lineup_player, this);
        onFinishInflate();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
    }

    @Override
    public TeamLineupRowPlayerModel getData() {
        return mData;
    }

    @Override
    public void setData(BaseRowViewModel data) {

        // The cast requires a TeamLineupRowPlayerModel; any other row model throws
        // ClassCastException.
        mData = (TeamLineupRowPlayerModel) data;
        fvPlayerName.setText(Html.fromHtml(mData.getPlayerNumberAndName()));


        // Old cells are removed first, so setting data again on the same row replaces the columns
        // instead of appending to them.
        mColumns.removeAllViews();
        LayoutInflater layoutInflater = (LayoutInflater) App.getAppContext().getSystemService(Context
                .LAYOUT_INFLATER_SERVICE);

        for (Stats statValue : mData.getStats()) {
            FontView fontView = (FontView) layoutInflater.inflate(R.layout.column_item, mColumns, false);
            // The #.## pattern keeps up to two decimals and drops trailing zeros: 2.0 shows as 2
            // and 3.456 as 3.46.
            fontView.setText(new DecimalFormat("#.##").format(statValue.getValue()));
            mColumns.addView(fontView);
        }

        // The listener is looked up at click time, so setOnRowClickListener may be called before
        // or after setData.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnRowClickListener != null) {
                    mOnRowClickListener.OnRowClick(v, mData);
                }
            }
        });
    }
}
