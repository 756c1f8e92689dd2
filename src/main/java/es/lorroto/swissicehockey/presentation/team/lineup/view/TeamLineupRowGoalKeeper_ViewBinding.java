/*
 * Binds TeamLineupRowGoalKeeper's ButterKnife fields: the constructor finds the name label and the
 * column container by id in the source view and stores them in the target. The one-argument form
 * uses the target itself as the source, and unbind clears both fields.
 */
package es.lorroto.swissicehockey.presentation.team.lineup.view;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import es.lorroto.hallelujah.views.FontView;
import es.lorroto.swissicehockey.R;

public class TeamLineupRowGoalKeeper_ViewBinding implements Unbinder {

  private TeamLineupRowGoalKeeper target;

  public TeamLineupRowGoalKeeper_ViewBinding(TeamLineupRowGoalKeeper target) {
    this(target, target);
  }

  public TeamLineupRowGoalKeeper_ViewBinding(TeamLineupRowGoalKeeper target, View source) {
    this.target = target;

    target.fvPlayerName = Utils.findRequiredViewAsType(source, R.id.team_lineup_player_name, "field 'fvPlayerName'", FontView.class);

    target.mColumns = Utils.findRequiredViewAsType(source, R.id.team_lineup_entry_columns, "field 'mColumns'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    TeamLineupRowGoalKeeper target = this.target;
    // unbind works once: the first call clears target, and any later call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fvPlayerName = null;
    target.mColumns = null;
  }
}
