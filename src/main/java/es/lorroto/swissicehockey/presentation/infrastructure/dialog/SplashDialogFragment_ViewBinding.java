/*
 * Butter Knife binding for SplashDialogFragment. The constructor finds iv_splash_advertisement in
 * the source view and assigns it to advertisementIv, and throws if it is missing or not an
 * ImageView. unbind clears that field and the target, and a second call throws
 * IllegalStateException.
 */
package es.lorroto.swissicehockey.presentation.infrastructure.dialog;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import es.lorroto.swissicehockey.R;

// Generated code from Butter Knife. Do not modify!
public class SplashDialogFragment_ViewBinding implements Unbinder {
  private SplashDialogFragment target;

  public SplashDialogFragment_ViewBinding(SplashDialogFragment target, View source) {
    this.target = target;

    target.advertisementIv = Utils.findRequiredViewAsType(source, R.id.iv_splash_advertisement, "field 'advertisementIv'", ImageView.class);
  }

  @Override
  public void unbind() {
    SplashDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.advertisementIv = null;
  }
}
