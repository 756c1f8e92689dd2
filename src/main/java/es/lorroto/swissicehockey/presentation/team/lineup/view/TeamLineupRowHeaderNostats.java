/*
 * Displays a header row that carries only a title and no stat columns. Construction inflates
 * team_lineup_header_nostats into this layout and binds mTvTitle through ButterKnife, which must
 * happen before setData. setData is the only place the title is filled, taken from the cast
 * TeamLineupRowHeaderNostatsModel.
 */
package es.lorroto.swissicehockey.presentation.team.lineup.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import es.lorroto.swissicehockey.R;
import es.lorroto.swissicehockey.presentation.infrastructure.adapter.viewmodel.BaseRowViewModel;
import es.lorroto.swissicehockey.presentation.infrastructure.views.RowViewInterface;

public class TeamLineupRowHeaderNostats extends LinearLayout implements RowViewInterface {

    @BindView(R.id.team_lineup_header_title)
    protected TextView mTvTitle;

    protected TeamLineupRowHeaderNostatsModel mData;

    public TeamLineupRowHeaderNostats(Context context) {
        super(context);
        init();
    }

    public TeamLineupRowHeaderNostats(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TeamLineupRowHeaderNostats(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    protected void init() {
        inflate(getContext(), R.layout.team_lineup_header_nostats, this);
        // Runs the ButterKnife binding right after the children are added, so mTvTitle is set
        // whichever constructor was used.
        onFinishInflate();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
    }

    @Override
    public TeamLineupRowHeaderNostatsModel getData() {
        return mData;
    }

    @Override
    public void setData(BaseRowViewModel baseRowViewModel) {

        // Throws ClassCastException if the adapter passes any other model type.
        mData = (TeamLineupRowHeaderNostatsModel) baseRowViewModel;

        // Set fields to UI
        mTvTitle.setText(mData.getTitle());
    }
}
