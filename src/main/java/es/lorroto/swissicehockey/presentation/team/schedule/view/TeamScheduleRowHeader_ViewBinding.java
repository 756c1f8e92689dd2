/*
 * Assigns and clears the header row's title view on behalf of ButterKnife.
 */
package es.lorroto.swissicehockey.presentation.team.schedule.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import es.lorroto.swissicehockey.R;

public class TeamScheduleRowHeader_ViewBinding implements Unbinder {
  private TeamScheduleRowHeader target;

  public TeamScheduleRowHeader_ViewBinding(TeamScheduleRowHeader target) {
    this(target, target);
  }

  /**
   * The title is looked up in source as a required TextView under schedule_header_title; the
   * one-argument constructor uses the view itself as source.
   */
  public TeamScheduleRowHeader_ViewBinding(TeamScheduleRowHeader target, View source) {
    this.target = target;

    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.schedule_header_title, "field 'mTvTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    TeamScheduleRowHeader target = this.target;
    // A second unbind throws, because the target reference is cleared after the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
  }
}
