/*
 * Assigns the header's period title view, found by id in the source view, to its field. unbind
 * clears that field and drops the target, so a second unbind throws IllegalStateException.
 */
package es.lorroto.swissicehockey.presentation.match.details.view;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import es.lorroto.hallelujah.views.FontView;
import es.lorroto.swissicehockey.R;

public class MatchEventEntryViewHeader_ViewBinding implements Unbinder
{
	private MatchEventEntryViewHeader target;

	@UiThread
	public MatchEventEntryViewHeader_ViewBinding(MatchEventEntryViewHeader target) {
		// The one-argument form searches the target view's own children for the bound id.
		this(target, target);
	}

	@UiThread
	public MatchEventEntryViewHeader_ViewBinding(MatchEventEntryViewHeader target, View source) {
		this.target = target;

		// Fails with an exception if no view with this id exists or it is not a FontView.
		target.fvTitle = Utils.findRequiredViewAsType(source, R.id.game_details_period_title, "field 'fvTitle'", FontView.class);
	}

	@Override
	public void unbind() {
		MatchEventEntryViewHeader target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.fvTitle = null;
	}
}
