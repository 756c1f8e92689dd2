/*
 * Binds the badge's status TextView as a required view, throwing when the layout lacks it, and
 * clears the field again in unbind.
 */
package es.lorroto.swissicehockey.presentation.infrastructure.views;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import es.lorroto.swissicehockey.R;

public class MatchStatusBadgeView_ViewBinding implements Unbinder {
    private MatchStatusBadgeView target;

    public MatchStatusBadgeView_ViewBinding(MatchStatusBadgeView target) {
        this(target, target);
    }

    public MatchStatusBadgeView_ViewBinding(MatchStatusBadgeView target, View source) {
        this.target = target;

        target.tvStatus = Utils.findRequiredViewAsType(source, R.id.match_info_status, "field 'tvStatus'", TextView.class);
    }

    @Override
    public void unbind() {
        MatchStatusBadgeView target = this.target;
        // A second unbind throws because the target is already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvStatus = null;
    }
}
