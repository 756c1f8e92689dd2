/*
 * Displays a lineup row with the player's number-and-name label only, without stat columns. Each
 * constructor inflates team_lineup_nostats and binds fvPlayerName through ButterKnife. setData
 * casts the model, renders its HTML label through Html.fromHtml and installs a click handler that
 * passes this view and the current model to the OnRowClickListener.
 */
package es.lorroto.swissicehockey.presentation.team.lineup.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import es.lorroto.hallelujah.views.FontView;
import es.lorroto.swissicehockey.R;
import es.lorroto.swissicehockey.presentation.infrastructure.adapter.viewmodel.BaseRowViewModel;
import es.lorroto.swissicehockey.presentation.infrastructure.views.OnRowClickListener;
import es.lorroto.swissicehockey.presentation.infrastructure.views.RowViewInterface;

public class TeamLineupRowNoStats extends LinearLayout implements RowViewInterface {

    @BindView(R.id.team_lineup_player_name)
    protected FontView fvPlayerName;

    protected TeamLineupRowNoStatsModel mData;

    private OnRowClickListener mOnRowClickListener;

    public TeamLineupRowNoStats(Context context) {
        super(context);
        init();
    }

    public void setOnRowClickListener(OnRowClickListener onRowClickListener) {
        mOnRowClickListener = onRowClickListener;
    }

    public TeamLineupRowNoStats(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TeamLineupRowNoStats(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    protected void init() {
        inflate(getContext(), R.layout.team_lineup_nostats, this);
        // Runs the ButterKnife binding right after the children are added, so fvPlayerName is set
        // whichever constructor was used.
        onFinishInflate();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
    }

    @Override
    public TeamLineupRowNoStatsModel getData() {
        return mData;
    }

    @Override
    public void setData(BaseRowViewModel baseRowViewModel) {

        // Throws ClassCastException if the adapter passes any other model type.
        mData = (TeamLineupRowNoStatsModel) baseRowViewModel;

        // Set fields to UI
        fvPlayerName.setText(Html.fromHtml(mData.getPlayerNumberAndName()));

        // Forward row clicks to the listener
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks with no listener set do nothing; mData is read at click time, so a reused
                // row reports the model from its latest setData.
                if (mOnRowClickListener != null)
                    mOnRowClickListener.OnRowClick(v, mData);
            }
        });
    }
}
