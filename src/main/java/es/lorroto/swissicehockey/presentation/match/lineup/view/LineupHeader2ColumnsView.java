/*
 * Binds a two-column header row. setData casts the model to PositionLineHeaderModel and shows its
 * left and right titles in the titleLeft and titleRight views of the lineup_header_2columns
 * layout. Each side is handled the same way and on its own, so one column can show a title while
 * the other is removed.
 */
package es.lorroto.swissicehockey.presentation.match.lineup.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import es.lorroto.swissicehockey.R;
import es.lorroto.swissicehockey.presentation.infrastructure.adapter.viewmodel.BaseRowViewModel;
import es.lorroto.swissicehockey.presentation.infrastructure.views.RowViewInterface;

/**
 * This class show the header for the two columns of the team lineup
 */
public class LineupHeader2ColumnsView extends RelativeLayout implements RowViewInterface {

    private PositionLineHeaderModel mData;

    public LineupHeader2ColumnsView(Context context) {
        super(context);
        init();
    }

    public LineupHeader2ColumnsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LineupHeader2ColumnsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    protected void init() {
        inflate(getContext(), R.layout.lineup_header_2columns, this);
    }

    @Override
    public void setData(BaseRowViewModel data) {
        mData = (PositionLineHeaderModel) data;

        TextView title = (TextView) findViewById(R.id.titleLeft);
        // An empty or null title makes the view GONE, freeing its space; a single-column model
        // returns null for both sides, so both titles are removed.
        if (TextUtils.isEmpty(mData.getLeftTitle())) {
            title.setVisibility(GONE);
        } else {
            title.setText(mData.getLeftTitle());
            title.setVisibility(VISIBLE);
        }

        title = (TextView) findViewById(R.id.titleRight);
        if (TextUtils.isEmpty(mData.getRightTitle())) {
            title.setVisibility(GONE);
        } else {
            // Visibility is set back to VISIBLE each time, undoing a GONE left from an earlier
            // bind.
            title.setText(mData.getRightTitle());
            title.setVisibility(VISIBLE);
        }
    }

    @Override
    public BaseRowViewModel getData() {
        return mData;
    }
}
