/*
 * Row view for the header that separates past from upcoming matches in the team schedule. Each
 * constructor inflates the header layout into this view and binds the title view. setData keeps
 * the row model and shows a fixed localized title; nothing in the model is read.
 */
package es.lorroto.swissicehockey.presentation.team.schedule.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import es.lorroto.swissicehockey.App;
import es.lorroto.swissicehockey.R;
import es.lorroto.swissicehockey.presentation.infrastructure.adapter.viewmodel.BaseRowViewModel;
import es.lorroto.swissicehockey.presentation.infrastructure.views.RowViewInterface;

public class TeamScheduleRowHeader extends RelativeLayout implements RowViewInterface {

	@BindView(R.id.schedule_header_title) protected TextView mTvTitle;
	protected TeamScheduleRowHeaderModel mData;

	public TeamScheduleRowHeader(Context context) {
		super(context);
		init();
	}

	public TeamScheduleRowHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TeamScheduleRowHeader(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	protected void init() {
		inflate(getContext(), R.layout.team_schedule_header, this);
		// onFinishInflate is called by hand so ButterKnife binds mTvTitle after the layout is
		// inflated in code; setData relies on that binding.
		onFinishInflate();
	}

	@Override protected void onFinishInflate() {
		super.onFinishInflate();
		ButterKnife.bind(this);
	}

	@Override public TeamScheduleRowHeaderModel getData() {
		return mData;
	}

	@Override
	public void setData(BaseRowViewModel row) {
		mData = (TeamScheduleRowHeaderModel) row;
		// The title string comes from the application context, not from this view's context.
		mTvTitle.setText(App.getAppContext().getString(R.string.TEAM_SCHEDULE_NEXTMATCHES));
	}
}
