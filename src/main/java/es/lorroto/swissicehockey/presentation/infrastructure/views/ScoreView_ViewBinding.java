/*
 * Fills ScoreView's three TextView fields by id from a source view and clears them again on
 * unbind; each lookup is required, so a missing id or a wrong view type fails when the binding is
 * built.
 */
package es.lorroto.swissicehockey.presentation.infrastructure.views;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import es.lorroto.swissicehockey.R;

public class ScoreView_ViewBinding implements Unbinder {
  private ScoreView target;

  public ScoreView_ViewBinding(ScoreView target) {
    // Using the view as its own source looks the ids up among the children inflated into it.
    this(target, target);
  }

  public ScoreView_ViewBinding(ScoreView target, View source) {
    this.target = target;

    target.tvHomeScore = Utils.findRequiredViewAsType(source, R.id.match_home_score, "field 'tvHomeScore'", TextView.class);
    target.tvAwayScore = Utils.findRequiredViewAsType(source, R.id.match_away_score, "field 'tvAwayScore'", TextView.class);
    target.tvScoreSeparator = Utils.findRequiredViewAsType(source, R.id.score_separator, "field 'tvScoreSeparator'", TextView.class);
  }

  @Override
  public void unbind() {
    ScoreView target = this.target;
    // Because target is nulled on the first call, a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvHomeScore = null;
    target.tvAwayScore = null;
    target.tvScoreSeparator = null;
  }
}
