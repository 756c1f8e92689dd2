/*
 * Binds TeamLineupRowHeaderPlayer's ButterKnife fields: the constructor finds the title and the
 * column container by id in the source view and stores them in the target. The one-argument form
 * uses the target itself as the source, and unbind clears both fields.
 */
package es.lorroto.swissicehockey.presentation.team.lineup.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import es.lorroto.swissicehockey.R;

public class TeamLineupRowHeaderPlayer_ViewBinding implements Unbinder {

  private TeamLineupRowHeaderPlayer target;

  public TeamLineupRowHeaderPlayer_ViewBinding(TeamLineupRowHeaderPlayer target) {
    this(target, target);
  }

  public TeamLineupRowHeaderPlayer_ViewBinding(TeamLineupRowHeaderPlayer target, View source) {
    this.target = target;

    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.team_lineup_header_title, "field 'mTvTitle'", TextView.class);

    target.mColumns = Utils.findRequiredViewAsType(source, R.id.team_lineup_entry_columns, "field 'mColumns'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    TeamLineupRowHeaderPlayer target = this.target;
    // unbind works once: the first call clears target, and any later call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mColumns = null;
  }
}
