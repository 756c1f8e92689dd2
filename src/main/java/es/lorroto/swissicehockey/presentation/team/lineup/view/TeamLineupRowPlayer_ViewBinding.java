/*
 * Connects the two view fields of TeamLineupRowPlayer to their children by id and clears them
 * again on unbind. The lookup throws when either view is missing or of another type.
 */
package es.lorroto.swissicehockey.presentation.team.lineup.view;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import es.lorroto.hallelujah.views.FontView;
import es.lorroto.swissicehockey.R;

public class TeamLineupRowPlayer_ViewBinding implements Unbinder {
  private TeamLineupRowPlayer target;

  public TeamLineupRowPlayer_ViewBinding(TeamLineupRowPlayer target) {
    this(target, target);
  }

  public TeamLineupRowPlayer_ViewBinding(TeamLineupRowPlayer target, View source) {
    this.target = target;

    target.fvPlayerName = Utils.findRequiredViewAsType(source, R.id.team_lineup_player_name,
        "field 'fvPlayerName'", FontView.class);
    target.mColumns = Utils.findRequiredViewAsType(source, R.id.team_lineup_entry_columns,
        "field 'mColumns'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    TeamLineupRowPlayer target = this.target;
    // A second unbind throws, since target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fvPlayerName = null;
    target.mColumns = null;
  }
}
