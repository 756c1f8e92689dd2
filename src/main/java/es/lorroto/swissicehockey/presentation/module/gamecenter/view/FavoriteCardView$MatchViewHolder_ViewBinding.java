/*
 * Binds the twelve fields of a favorite-card match holder to views found by resource id under one
 * root view, and clears those fields again on unbind. ButterKnife.bind(holder, container) in
 * FavoriteCardView reaches this class through its name, so the lookups are scoped to that
 * container. Every lookup is required, so a missing id or a view of the wrong type fails binding
 * at once. Unbind nulls each field and can run only once.
 */
package es.lorroto.swissicehockey.presentation.module.gamecenter.view;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import es.lorroto.hallelujah.views.FontView;
import es.lorroto.swissicehockey.R;
import es.lorroto.swissicehockey.presentation.infrastructure.views.MatchStatusBadgeView;

public class FavoriteCardView$MatchViewHolder_ViewBinding implements Unbinder {
  /**
   * Kept so unbind can reach the holder; set to null by unbind, which marks this binding as spent.
   */
  private FavoriteCardView.MatchViewHolder target;

  public FavoriteCardView$MatchViewHolder_ViewBinding(FavoriteCardView.MatchViewHolder target,
      View source) {
    this.target = target;

    // findRequiredView throws if the id is absent under source, and the quoted field name goes
    // into that error. Both containers are bound as plain View because the card only toggles their
    // visibility.
    target.scoreLayout = Utils.findRequiredView(source, R.id.match_score_container, "field 'scoreLayout'");
    // The typed lookup also fails when the view exists but is not an ImageView, or a FontView in
    // the lines below.
    target.imgHomeLogo = Utils.findRequiredViewAsType(source, R.id.match_home_logo, "field 'imgHomeLogo'", ImageView.class);
    target.tvHomeScore = Utils.findRequiredViewAsType(source, R.id.match_home_score, "field 'tvHomeScore'", FontView.class);
    target.tvHomeName = Utils.findRequiredViewAsType(source, R.id.match_home_name, "field 'tvHomeName'", FontView.class);
    target.imgAwayLogo = Utils.findRequiredViewAsType(source, R.id.match_away_logo, "field 'imgAwayLogo'", ImageView.class);
    target.tvAwayScore = Utils.findRequiredViewAsType(source, R.id.match_away_score, "field 'tvAwayScore'", FontView.class);
    target.tvAwayName = Utils.findRequiredViewAsType(source, R.id.match_away_name, "field 'tvAwayName'", FontView.class);
    target.tvScoreSeparator = Utils.findRequiredViewAsType(source, R.id.score_separator, "field 'tvScoreSeparator'", FontView.class);
    target.datetimeLayout = Utils.findRequiredView(source, R.id.match_datetime_container, "field 'datetimeLayout'");
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.match_date, "field 'tvDate'", FontView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.match_time, "field 'tvTime'", FontView.class);
    target.statusBadge = Utils.findRequiredViewAsType(source, R.id.match_info_status_badge, "field 'statusBadge'", MatchStatusBadgeView.class);
  }

  @Override
  public void unbind() {
    FavoriteCardView.MatchViewHolder target = this.target;
    // A second unbind throws instead of passing silently, because the target reference is already
    // gone.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scoreLayout = null;
    target.imgHomeLogo = null;
    target.tvHomeScore = null;
    target.tvHomeName = null;
    target.imgAwayLogo = null;
    target.tvAwayScore = null;
    target.tvAwayName = null;
    target.tvScoreSeparator = null;
    target.datetimeLayout = null;
    target.tvDate = null;
    target.tvTime = null;
    target.statusBadge = null;
  }
}
