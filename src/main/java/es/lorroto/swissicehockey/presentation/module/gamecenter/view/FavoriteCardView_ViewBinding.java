/*
 * Fills the three FavoriteCardView fields from the card's own view tree after the base binding has
 * run, and clears them before the base unbind. These lookups are optional, so a missing id leaves
 * the field null rather than failing, unlike the match holder binding.
 */
package es.lorroto.swissicehockey.presentation.module.gamecenter.view;

import android.view.View;
import android.view.ViewGroup;

import butterknife.internal.Utils;

import es.lorroto.hallelujah.views.FontView;
import es.lorroto.swissicehockey.R;
import es.lorroto.swissicehockey.presentation.infrastructure.views.BaseCardView_ViewBinding;

public class FavoriteCardView_ViewBinding extends BaseCardView_ViewBinding {
  private FavoriteCardView target;

  public FavoriteCardView_ViewBinding(FavoriteCardView target) {
    // With one argument, the card itself is the root that is searched.
    this(target, target);
  }

  public FavoriteCardView_ViewBinding(FavoriteCardView target, View source) {
    // The base class binds its own fields first, from the same source.
    super(target, source);
    this.target = target;

    target.lastMatchView = Utils.findOptionalViewAsType(source, R.id.favorite_team_last_match_container, "field 'lastMatchView'", ViewGroup.class);
    target.nextMatchView = Utils.findOptionalViewAsType(source, R.id.favorite_team_next_match_container, "field 'nextMatchView'", ViewGroup.class);
    target.mNextGameTitle = Utils.findOptionalViewAsType(source, R.id.favorite_team_next_match_header, "field 'mNextGameTitle'", FontView.class);
  }

  @Override
  public void unbind() {
    FavoriteCardView target = this.target;
    // A repeated unbind throws, because the target is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lastMatchView = null;
    target.nextMatchView = null;
    target.mNextGameTitle = null;

    // The base fields are cleared last, in the reverse order of binding.
    super.unbind();
  }
}
