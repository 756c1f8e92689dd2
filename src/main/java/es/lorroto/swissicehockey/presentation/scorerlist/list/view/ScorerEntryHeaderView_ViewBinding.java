/*
 * Wires ScorerEntryHeaderView's mColumns field to the view with id scorer_entry_columns, failing
 * in findRequiredViewAsType if that view is missing or of another type; unbind clears the field
 * and may run only once.
 */
package es.lorroto.swissicehockey.presentation.scorerlist.list.view;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import es.lorroto.swissicehockey.R;

public class ScorerEntryHeaderView_ViewBinding implements Unbinder {
  private ScorerEntryHeaderView target;

  public ScorerEntryHeaderView_ViewBinding(ScorerEntryHeaderView target) {
    this(target, target);
  }

  public ScorerEntryHeaderView_ViewBinding(ScorerEntryHeaderView target, View source) {
    this.target = target;

    target.mColumns = Utils.findRequiredViewAsType(source, R.id.scorer_entry_columns, "field 'mColumns'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ScorerEntryHeaderView target = this.target;
    // The target is nulled on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mColumns = null;
  }
}
