/*
 * Row view showing a period title. The constructor inflates the fixed header layout once and binds
 * it, so setData only has to cast the model to MatchEventHeaderModel and write its title.
 */
package es.lorroto.swissicehockey.presentation.match.details.view;

import android.content.Context;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import es.lorroto.hallelujah.views.FontView;
import es.lorroto.swissicehockey.R;

public class MatchEventEntryViewHeader extends RelativeLayout implements MatchEventRowViewInterface
{
	@BindView(R.id.game_details_period_title) protected FontView fvTitle;

	protected MatchEventHeaderModel mData;

	public MatchEventEntryViewHeader(Context context) {
		super(context);
		init();
	}

	protected void init() {
		inflate(getContext(), R.layout.match_event_item_header, this);
		// Called by hand because inflating into this view does not run its onFinishInflate, and
		// the binding happens there.
		onFinishInflate();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		ButterKnife.bind(this);
	}

	@Override
	public MatchEventHeaderModel getData() {
		return mData;
	}

	@Override
	public void setData(MatchEventBaseModel baseData) {
		mData = (MatchEventHeaderModel) baseData;
		setView();
	}

	private void setView() {
		// String.valueOf turns a null title into the visible text "null" rather than throwing.
		fvTitle.setText(String.valueOf(mData.getTitle()));
	}
}
