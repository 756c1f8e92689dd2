/*
 * Binds a lineup header row from a LineupHeaderModel, applying both its title text and its text
 * gravity to the title view of the lineup_header layout.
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
 * This class allow to show a header for the team lineup
 */
public class LineupHeaderView  extends RelativeLayout implements RowViewInterface {

    private LineupHeaderModel mData;

    public LineupHeaderView(Context context) {
        super(context);
        init();
    }

    public LineupHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LineupHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    protected void init() {
        inflate(getContext(), R.layout.lineup_header, this);
    }

    @Override
    public void setData(BaseRowViewModel data) {
        // The cast fails with ClassCastException for any model that is not a LineupHeaderModel.
        mData = (LineupHeaderModel) data;

        TextView title = (TextView) findViewById(R.id.title);
        // Gravity is applied on every bind before the text, so a view bound again takes the new
        // model's alignment rather than keeping the last one.
        title.setGravity(mData.getGravity());
        title.setText(mData.getTitle());
    }

    @Override
    public BaseRowViewModel getData() {
        return mData;
    }
}
