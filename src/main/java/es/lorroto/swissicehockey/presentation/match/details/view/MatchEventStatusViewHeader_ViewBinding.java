/*
 * Assigns the status view, found by id in the source view, to the header's title field. unbind
 * clears the field and the target, and calling it twice throws IllegalStateException.
 */
package es.lorroto.swissicehockey.presentation.match.details.view;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import es.lorroto.hallelujah.views.FontView;
import es.lorroto.swissicehockey.R;

public class MatchEventStatusViewHeader_ViewBinding implements Unbinder
{
	private MatchEventStatusViewHeader target;

	@UiThread
	public MatchEventStatusViewHeader_ViewBinding(MatchEventStatusViewHeader target) {
		// Passes the header as its own source, so the id is searched inside the header's inflated
		// layout.
		this(target, target);
	}

	@UiThread
	public MatchEventStatusViewHeader_ViewBinding(MatchEventStatusViewHeader target, View source) {
		this.target = target;

		// Fails with an exception if the id is missing or is not a FontView.
		target.fvTitle = Utils.findRequiredViewAsType(source, R.id.match_event_status, "field 'fvTitle'", FontView.class);
	}

	@Override
	public void unbind() {
		MatchEventStatusViewHeader target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.fvTitle = null;
	}
}
