/*
 * Assigns the scorer mood image and name views found in a source view to a PlayOOHeader's fields,
 * and clears them again on unbind.
 */
package es.lorroto.swissicehockey.presentation.playoutoff;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import es.lorroto.hallelujah.views.FontView;
import es.lorroto.swissicehockey.R;

public class PlayActivity$PlayOOHeader_ViewBinding implements Unbinder {
  private PlayActivity.PlayOOHeader target;

  public PlayActivity$PlayOOHeader_ViewBinding(PlayActivity.PlayOOHeader target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, if the id is missing or the view has
    // another type.
    target.mMood = Utils.findRequiredViewAsType(source, R.id.scorer_mood_image, "field 'mMood'", ImageView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.scorer_name, "field 'mTitle'", FontView.class);
  }

  @Override
  public void unbind() {
    PlayActivity.PlayOOHeader target = this.target;
    // Unbinding is allowed once; a second call throws because the target is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMood = null;
    target.mTitle = null;
  }
}
