/*
 * Assigns each bound field of MatchScheduleRowView by id from a source view and nulls them all on
 * unbind. The one-argument constructor uses the row itself as the source. That fits the row's own
 * bind call, which runs after the layout is inflated into it.
 */
package es.lorroto.swissicehockey.presentation.infrastructure.views.matchschedule;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import es.lorroto.hallelujah.views.FontView;
import es.lorroto.swissicehockey.R;
import es.lorroto.swissicehockey.presentation.infrastructure.views.MatchStatusBadgeView;

public class MatchScheduleRowView_ViewBinding implements Unbinder {
  private MatchScheduleRowView target;

  public MatchScheduleRowView_ViewBinding(MatchScheduleRowView target) {
    this(target, target);
  }

  public MatchScheduleRowView_ViewBinding(MatchScheduleRowView target, View source) {
    this.target = target;

    // The two containers are looked up as plain Views, since only their visibility changes. The
    // others are cast to their field types and fail when the binding is built if the id is missing
    // or belongs to another view type.
    target.scoreLayout = Utils.findRequiredView(source, R.id.match_score_container, "field 'scoreLayout'");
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
    MatchScheduleRowView target = this.target;
    // Clearing target before the fields makes a repeated unbind throw rather than run twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the row's references to its child views.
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
