/*
 * Displays the header row above skater lineup rows: a title and one short stat-name label per
 * column type from the header model. Construction inflates team_lineup_header_player into this
 * layout and binds mTvTitle and mColumns through ButterKnife. setData then casts the model and
 * rebuilds the labels. It has no click handling.
 */
package es.lorroto.swissicehockey.presentation.team.lineup.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import es.lorroto.hallelujah.views.FontView;
import es.lorroto.swissicehockey.App;
import es.lorroto.swissicehockey.R;
import es.lorroto.swissicehockey.domain.model.player.StatsType;
import es.lorroto.swissicehockey.presentation.infrastructure.adapter.viewmodel.BaseRowViewModel;
import es.lorroto.swissicehockey.presentation.infrastructure.views.RowViewInterface;

public class TeamLineupRowHeaderPlayer extends LinearLayout implements RowViewInterface {

    @BindView(R.id.team_lineup_header_title)
    protected TextView mTvTitle;

    @BindView(R.id.team_lineup_entry_columns)
    protected LinearLayout mColumns;

    protected TeamLineupRowHeaderPlayerModel mData;

    public TeamLineupRowHeaderPlayer(Context context) {
        super(context);
        init();
    }

    public TeamLineupRowHeaderPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TeamLineupRowHeaderPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    protected void init() {
        inflate(getContext(), R.layout.team_lineup_header_player, this);
        // Runs the ButterKnife binding right after the children are added, so the bound fields are
        // set whichever constructor was used.
        onFinishInflate();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
    }

    @Override
    public TeamLineupRowHeaderPlayerModel getData() {
        return mData;
    }

    @Override
    public void setData(BaseRowViewModel baseRowViewModel) {

        // Throws ClassCastException if the adapter passes any other model type.
        mData = (TeamLineupRowHeaderPlayerModel) baseRowViewModel;

        // Set fields to UI
        mTvTitle.setText(mData.getTitle());

        // Header stats column texts
        mColumns.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) App.getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Labels are rebuilt into the emptied container on every call, one per StatsType in list
        // order, each inflated unattached and then added; an empty column list leaves only the
        // title.
        for (StatsType statType : mData.getColumns()) {
            FontView fv = (FontView) inflater.inflate(R.layout.column_header, mColumns, false);
            fv.setText(statType.getShortName());
            mColumns.addView(fv);
        }
    }
}
