/*
 * Row view for one match event, showing a title, a detail line, the play time and an icon. setData
 * casts the model to MatchEventRowModel and picks a layout from its side: the right-aligned layout
 * for Away, the left-aligned one for anything else. init then inflates that layout only when it
 * differs from the current one, and setView fills the bound fields. setView must run after init,
 * because the ButterKnife fields are only assigned once a layout has been inflated and bound.
 */
package es.lorroto.swissicehockey.presentation.match.details.view;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import es.lorroto.hallelujah.views.IconView;
import es.lorroto.swissicehockey.R;

public class MatchEventEntryView extends RelativeLayout implements MatchEventRowViewInterface
{
	@BindView(R.id.match_event_top) protected TextView tvTitle;
	@BindView(R.id.match_event_bottom) protected TextView tvSubtitle;
	@BindView(R.id.match_event_time) protected TextView tvTime;
	@BindView(R.id.match_event_image) protected IconView iconView;

	protected MatchEventRowModel mData;

	/**
	 * Boxed so that null means no layout has been inflated yet; afterwards it holds the resource
	 * id currently shown.
	 */
	private Integer inflatedLayoutRes;


	public MatchEventEntryView(Context context) {
		super(context);
	}

	// Inflates the given layout only if it differs from the one currently shown
	protected void init(@LayoutRes int resId) {
		if (inflatedLayoutRes == null || inflatedLayoutRes != resId) {
			// Removes the previous layout's children so that switching sides does not leave both
			// layouts stacked in this view.
			removeAllViews();
			inflate(getContext(), resId, this);
			inflatedLayoutRes = resId;
			// inflate attaches children to this view but does not fire this view's own
			// onFinishInflate, so it is called here to rebind ButterKnife to the new children.
			onFinishInflate();
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		ButterKnife.bind(this);
	}

	@Override
	public MatchEventRowModel getData() {
		return mData;
	}

	@Override
	public void setData(MatchEventBaseModel baseData) {
		// Throws ClassCastException if a header or status model is passed to this row view.
		mData = (MatchEventRowModel) baseData;
		int layout;
		switch (mData.getSide()) {
            case Away:
                layout = R.layout.match_event_item_right;
                break;
            default:
                layout = R.layout.match_event_item_left;
                break;
		}

		init(layout);
		setView();
	}

	private void setView() {
		tvTitle.setText(String.valueOf(mData.getText()));
		tvSubtitle.setText(mData.getDetail());
		tvTime.setText(String.valueOf(mData.getPlaytime()));
		// Chooses the icon and tint by event type; any type not listed falls back to a black puck.
		switch (mData.getEventType()) {
			case GoalieChange:
				iconView.setImageResource(R.drawable.ic_goalie);
				iconView.setIconColor(ContextCompat.getColor(getContext(), R.color.grey_darker));
				break;
			case Foul:
				iconView.setImageResource(R.drawable.ic_whistle);
				iconView.setIconColor(ContextCompat.getColor(getContext(), R.color.red));
				break;
			case SOGoal:
				iconView.setImageResource(R.drawable.ic_puck);
				iconView.setIconColor(ContextCompat.getColor(getContext(), R.color.red));
				break;
			case SOMiss:
				iconView.setImageResource(R.drawable.ic_puck_miss);
				iconView.setIconColor(ContextCompat.getColor(getContext(), R.color.grey_darker));
				break;
			default:
				iconView.setImageResource(R.drawable.ic_puck);
				iconView.setIconColor(ContextCompat.getColor(getContext(), R.color.black));
				break;
		}
	}
}
