/*
 * Binds TeamLineupRowNoStats' single ButterKnife field: the constructor finds the name label by id
 * in the source view, which defaults to the target, and unbind clears it.
 */
package es.lorroto.swissicehockey.presentation.team.lineup.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import es.lorroto.hallelujah.views.FontView;
import es.lorroto.swissicehockey.R;

public class TeamLineupRowNoStats_ViewBinding implements Unbinder {

  private TeamLineupRowNoStats target;

  public TeamLineupRowNoStats_ViewBinding(TeamLineupRowNoStats target) {
    this(target, target);
  }

  public TeamLineupRowNoStats_ViewBinding(TeamLineupRowNoStats target, View source) {
    this.target = target;

    target.fvPlayerName = Utils.findRequiredViewAsType(source, R.id.team_lineup_player_name, "field 'fvPlayerName'", FontView.class);
  }

  @Override
  public void unbind() {
    TeamLineupRowNoStats target = this.target;
    // unbind works once: the first call clears target, and any later call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fvPlayerName = null;
  }
}
