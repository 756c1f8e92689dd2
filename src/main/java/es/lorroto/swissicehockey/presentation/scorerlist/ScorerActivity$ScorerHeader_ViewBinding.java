/*
 * Connects the two header fields of ScorerActivity.ScorerHeader to the mood image and the scorer
 * name inside a given view. unbind nulls both fields and the target again.
 */
package es.lorroto.swissicehockey.presentation.scorerlist;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import es.lorroto.hallelujah.views.FontView;
import es.lorroto.swissicehockey.R;

public class ScorerActivity$ScorerHeader_ViewBinding implements Unbinder {
  private ScorerActivity.ScorerHeader target;

  public ScorerActivity$ScorerHeader_ViewBinding(ScorerActivity.ScorerHeader target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the quoted field if the id is absent or the view
    // has a different type.
    target.mMood = Utils.findRequiredViewAsType(source, R.id.scorer_mood_image, "field 'mMood'", ImageView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.scorer_name, "field 'mTitle'", FontView.class);
  }

  @Override
  public void unbind() {
    ScorerActivity.ScorerHeader target = this.target;
    // The target is cleared after the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMood = null;
    target.mTitle = null;
  }
}
