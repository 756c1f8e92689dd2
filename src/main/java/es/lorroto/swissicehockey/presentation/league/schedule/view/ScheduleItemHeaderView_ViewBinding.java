/*
 * Binds and releases the header view's title field. The constructor looks up the required TextView
 * by id inside source and stores it on target, and unbind clears that field and drops target.
 */
package es.lorroto.swissicehockey.presentation.league.schedule.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import es.lorroto.swissicehockey.R;

public class ScheduleItemHeaderView_ViewBinding implements Unbinder
{
    private ScheduleItemHeaderView target;

    public ScheduleItemHeaderView_ViewBinding(ScheduleItemHeaderView target)
    {
        // With one argument the header view itself is the root searched for the title id.
        this(target, target);
    }

    public ScheduleItemHeaderView_ViewBinding(ScheduleItemHeaderView target, View source)
    {
        this.target = target;
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.schedule_header_title, "field 'mTvTitle'", TextView.class);
    }

    @Override
    public void unbind()
    {
        ScheduleItemHeaderView target = this.target;
        // target is nulled on the first unbind, so a second call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvTitle = null;
    }
}
