/*
 * Binds TeamLineupRowHeaderNostats' single ButterKnife field: the constructor finds the title by
 * id in the source view, which defaults to the target, and unbind clears it again.
 */
package es.lorroto.swissicehockey.presentation.team.lineup.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import es.lorroto.swissicehockey.R;

public class TeamLineupRowHeaderNostats_ViewBinding implements Unbinder {

  private TeamLineupRowHeaderNostats target;

  public TeamLineupRowHeaderNostats_ViewBinding(TeamLineupRowHeaderNostats target) {
    this(target, target);
  }

  public TeamLineupRowHeaderNostats_ViewBinding(TeamLineupRowHeaderNostats target, View source) {
    this.target = target;

    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.team_lineup_header_title, "field 'mTvTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    TeamLineupRowHeaderNostats target = this.target;
    // unbind works once: the first call clears target, and any later call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
  }
}
