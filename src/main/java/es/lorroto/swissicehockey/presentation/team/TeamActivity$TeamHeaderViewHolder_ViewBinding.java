/*
 * Binds the three header views of a TeamActivity.TeamHeaderViewHolder from a source view by
 * resource id, and clears them on unbind. findRequiredViewAsType fails when a view is absent or
 * has the wrong type, and names the field in its message.
 */
package es.lorroto.swissicehockey.presentation.team;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import es.lorroto.hallelujah.views.FontView;
import es.lorroto.swissicehockey.R;

public class TeamActivity$TeamHeaderViewHolder_ViewBinding implements Unbinder {
  private TeamActivity.TeamHeaderViewHolder target;

  public TeamActivity$TeamHeaderViewHolder_ViewBinding(TeamActivity.TeamHeaderViewHolder target,
      View source) {
    this.target = target;

    target.mMood = Utils.findRequiredViewAsType(source, R.id.team_mood_image, "field 'mMood'", ImageView.class);
    target.mTeamLogo = Utils.findRequiredViewAsType(source, R.id.team_logo, "field 'mTeamLogo'", ImageView.class);
    target.mTeamName = Utils.findRequiredViewAsType(source, R.id.team_name, "field 'mTeamName'", FontView.class);
  }

  @Override
  public void unbind() {
    TeamActivity.TeamHeaderViewHolder target = this.target;
    // unbind may succeed only once; target is nulled first, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMood = null;
    target.mTeamLogo = null;
    target.mTeamName = null;
  }
}
