/*
 * Binds the three header views of PlayerHeaderViewHolder by id from a source view, and clears them
 * again on unbind.
 */
package es.lorroto.swissicehockey.presentation.player;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import es.lorroto.swissicehockey.R;

public class PlayerActivity$PlayerHeaderViewHolder_ViewBinding implements Unbinder {
  private PlayerActivity.PlayerHeaderViewHolder target;

  public PlayerActivity$PlayerHeaderViewHolder_ViewBinding(PlayerActivity.PlayerHeaderViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field if the id is missing or the view
    // has another type.
    target.moodImage = Utils.findRequiredViewAsType(source, R.id.player_mood_image, "field 'moodImage'", ImageView.class);
    target.playerImage = Utils.findRequiredViewAsType(source, R.id.player_image, "field 'playerImage'", ImageView.class);
    target.playerNameTv = Utils.findRequiredViewAsType(source, R.id.player_name, "field 'playerNameTv'", TextView.class);
  }

  @Override
  public void unbind() {
    PlayerActivity.PlayerHeaderViewHolder target = this.target;
    // unbind works once: the target is nulled, so a second call throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.moodImage = null;
    target.playerImage = null;
    target.playerNameTv = null;
  }
}
