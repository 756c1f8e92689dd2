/*
 * Binds a centred header row by writing the model's single title into the title view of the
 * lineup_header_center layout.
 */
package es.lorroto.swissicehockey.presentation.match.lineup.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import es.lorroto.swissicehockey.R;
import es.lorroto.swissicehockey.presentation.infrastructure.adapter.viewmodel.BaseRowViewModel;
import es.lorroto.swissicehockey.presentation.infrastructure.views.RowViewInterface;

/**
 * This class show a centered team lineup header
 *
 */
public class LineupHeaderCenterView extends RelativeLayout implements RowViewInterface {

    private PositionLineHeaderModel mData;

    public LineupHeaderCenterView(Context context) {
        super(context);
        init();
    }

    public LineupHeaderCenterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LineupHeaderCenterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    protected void init() {
        inflate(getContext(), R.layout.lineup_header_center, this);
    }

    @Override
    public void setData(BaseRowViewModel data) {
        // Any model other than PositionLineHeaderModel throws ClassCastException; for a two-column
        // model getTitle returns slot 0, the left title.
        mData = (PositionLineHeaderModel) data;

        TextView title = (TextView) findViewById(R.id.title);
        // Unlike the two-column header, this view is never hidden here, so an empty title still
        // leaves the row's space.
        title.setText(mData.getTitle());

    }

    @Override
    public BaseRowViewModel getData() {
        return mData;
    }
}
