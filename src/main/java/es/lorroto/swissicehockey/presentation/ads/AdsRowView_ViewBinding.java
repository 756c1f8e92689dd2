/*
 * Binds AdsRowView's adsView field to the required ImageView with id ads_item in the given source
 * view, failing if it is missing or of another type; unbind clears the field once and throws
 * IllegalStateException if called again.
 */
package es.lorroto.swissicehockey.presentation.ads;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import es.lorroto.swissicehockey.R;

public class AdsRowView_ViewBinding implements Unbinder {
  private AdsRowView target;

  public AdsRowView_ViewBinding(AdsRowView target) {
    this(target, target);
  }

  public AdsRowView_ViewBinding(AdsRowView target, View source) {
    this.target = target;

    target.adsView = Utils.findRequiredViewAsType(source, R.id.ads_item, "field 'adsView'", ImageView.class);
  }

  @Override
  public void unbind() {
    AdsRowView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.adsView = null;
  }
}
