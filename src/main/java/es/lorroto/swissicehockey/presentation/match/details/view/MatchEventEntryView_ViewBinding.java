/*
 * Finds the title, subtitle, time and icon views by id in the source view and assigns them to the
 * entry view's fields. unbind nulls all four fields and the target, and a second call throws
 * IllegalStateException. Because the entry view calls ButterKnife.bind again after each
 * reinflation, each binding points its fields at the views of the layout inflated last.
 */
package es.lorroto.swissicehockey.presentation.match.details.view;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import es.lorroto.hallelujah.views.IconView;
import es.lorroto.swissicehockey.R;

public class MatchEventEntryView_ViewBinding implements Unbinder
{
	private MatchEventEntryView target;

	@UiThread
	public MatchEventEntryView_ViewBinding(MatchEventEntryView target) {
		// Uses the target itself as the root in which the ids are looked up.
		this(target, target);
	}

	@UiThread
	public MatchEventEntryView_ViewBinding(MatchEventEntryView target, View source) {
		this.target = target;

		// Each lookup fails with an exception if the id is missing from the inflated layout or has
		// a different view type, so both left and right layouts must contain all four ids.
		target.tvTitle = Utils.findRequiredViewAsType(source, R.id.match_event_top, "field 'tvTitle'", TextView.class);
		target.tvSubtitle = Utils.findRequiredViewAsType(source, R.id.match_event_bottom, "field 'tvSubtitle'", TextView.class);
		target.tvTime = Utils.findRequiredViewAsType(source, R.id.match_event_time, "field 'tvTime'", TextView.class);
		target.iconView = Utils.findRequiredViewAsType(source, R.id.match_event_image, "field 'iconView'", IconView.class);
	}

	@Override
	public void unbind() {
		MatchEventEntryView target = this.target;
		// Clearing the target first marks this binding as used up before the fields are released.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.tvTitle = null;
		target.tvSubtitle = null;
		target.tvTime = null;
		target.iconView = null;
	}
}
