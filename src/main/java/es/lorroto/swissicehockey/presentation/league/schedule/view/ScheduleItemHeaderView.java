/*
 * Header row for the league schedule list. Each constructor inflates the header layout into the
 * view itself and then binds the title TextView. setData then casts the row model to
 * ScheduleRowHeaderModel and shows its title, and getData returns the last model that was set.
 */
package es.lorroto.swissicehockey.presentation.league.schedule.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import es.lorroto.swissicehockey.R;
import es.lorroto.swissicehockey.presentation.infrastructure.adapter.viewmodel.BaseRowViewModel;
import es.lorroto.swissicehockey.presentation.infrastructure.views.RowViewInterface;

public class ScheduleItemHeaderView extends RelativeLayout implements RowViewInterface
{
    private ScheduleRowHeaderModel mData;

    @BindView(R.id.schedule_header_title)
    protected TextView mTvTitle;

    public ScheduleItemHeaderView(Context context)
    {
        super(context);
        init();
    }

    public ScheduleItemHeaderView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public ScheduleItemHeaderView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }

    protected void init()
    {
        // onFinishInflate is called by hand right after inflating so that every constructor ends
        // with the title bound; binding before the inflate would find no child with the title id.
        inflate(getContext(), R.layout.league_schedule_entry_header, this);
        onFinishInflate();
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        ButterKnife.bind(this);
    }

@Override
    public void setData(BaseRowViewModel data)
    {
        // The row model passed in must be a ScheduleRowHeaderModel or the cast throws; a null
        // model passes the cast but fails on getTitle.
        mData = (ScheduleRowHeaderModel) data;
        mTvTitle.setText(mData.getTitle());
    }

    @Override
    public BaseRowViewModel getData()
    {
        return mData;
    }
}
