/*
 * Wires ScorerEntryView's player label, team label and columns container to the views with ids
 * scorer_entry_player, scorer_entry_team and scorer_entry_columns. Each is looked up and
 * type-checked by findRequiredViewAsType, so a missing or wrong view fails at binding. unbind
 * nulls the three fields and is allowed only once.
 */
package es.lorroto.swissicehockey.presentation.scorerlist.list.view;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import es.lorroto.hallelujah.views.FontView;
import es.lorroto.swissicehockey.R;

public class ScorerEntryView_ViewBinding implements Unbinder {
  private ScorerEntryView target;

  /**
   * The view serves as both the target and the root searched for the ids.
   */
  public ScorerEntryView_ViewBinding(ScorerEntryView target) {
    this(target, target);
  }

  public ScorerEntryView_ViewBinding(ScorerEntryView target, View source) {
    this.target = target;

    target.fvPlayer = Utils.findRequiredViewAsType(source, R.id.scorer_entry_player, "field 'fvPlayer'", FontView.class);
    target.fvTeam = Utils.findRequiredViewAsType(source, R.id.scorer_entry_team, "field 'fvTeam'", FontView.class);
    target.mColumns = Utils.findRequiredViewAsType(source, R.id.scorer_entry_columns, "field 'mColumns'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ScorerEntryView target = this.target;
    // Once cleared, the target is null, so a repeated unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fvPlayer = null;
    target.fvTeam = null;
    target.mColumns = null;
  }
}
