/*
 * Row view showing the match status text. The constructor inflates the status layout and binds it.
 * setData casts the model to MatchEventStatusModel, writes the title and makes the text blink when
 * the match is live.
 */
package es.lorroto.swissicehockey.presentation.match.details.view;

import android.content.Context;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import es.lorroto.hallelujah.views.FontView;
import es.lorroto.swissicehockey.R;
import es.lorroto.swissicehockey.presentation.infrastructure.util.ViewAnimations;

public class MatchEventStatusViewHeader extends RelativeLayout implements MatchEventRowViewInterface
{
	@BindView(R.id.match_event_status) protected FontView fvTitle;

	protected MatchEventStatusModel mData;

	public MatchEventStatusViewHeader(Context context) {
		super(context);
		init();
	}

	protected void init() {
		inflate(getContext(), R.layout.match_event_status_header, this);
		// Runs onFinishInflate directly, because inflating into an existing view does not call it,
		// and ButterKnife binds there.
		onFinishInflate();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		ButterKnife.bind(this);
	}

	@Override
	public MatchEventStatusModel getData() {
		return mData;
	}

	@Override
	public void setData(MatchEventBaseModel baseData) {
		mData = (MatchEventStatusModel) baseData;
		setView();
	}

	private void setView() {
		fvTitle.setText(String.valueOf(mData.getTitle()));

		// The fadeBlink animation is only started for a live status, so a finished match shows
		// static text.
		if (mData.isLive()) {
			ViewAnimations.fadeBlink(fvTitle);
		}
	}
}
