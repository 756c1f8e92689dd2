/*
 * Binds the match header's views into a MatchActivity.MatchViewHolder and releases them again. The
 * constructor looks up sixteen views by id inside the source view and stores each one in the
 * holder's matching field. unbind drops the stored holder, nulls every one of those fields, and
 * can run only once.
 */
package es.lorroto.swissicehockey.presentation.match;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import es.lorroto.swissicehockey.R;

public class MatchActivity$MatchViewHolder_ViewBinding implements Unbinder {
  private MatchActivity.MatchViewHolder target;

  public MatchActivity$MatchViewHolder_ViewBinding(MatchActivity.MatchViewHolder target,
      View source) {
    this.target = target;

    // Each lookup names its field in the message so that a failure points at that field.
    // findRequiredViewAsType fails when the id is absent from source or the view is not of the
    // given class, so the inflated header must contain all these ids with these widget types.
    target.mMood = Utils.findRequiredViewAsType(source, R.id.game_details_image, "field 'mMood'", ImageView.class);
    target.mScoreHome = Utils.findRequiredViewAsType(source, R.id.game_details_score_home, "field 'mScoreHome'", TextView.class);
    target.mScoreAway = Utils.findRequiredViewAsType(source, R.id.game_details_score_away, "field 'mScoreAway'", TextView.class);
    target.mNameHome = Utils.findRequiredViewAsType(source, R.id.game_details_name_home, "field 'mNameHome'", TextView.class);
    target.mNameAway = Utils.findRequiredViewAsType(source, R.id.game_details_name_away, "field 'mNameAway'", TextView.class);
    target.mLogoHome = Utils.findRequiredViewAsType(source, R.id.game_details_logo_home, "field 'mLogoHome'", ImageView.class);
    target.mLogoAway = Utils.findRequiredViewAsType(source, R.id.game_details_logo_away, "field 'mLogoAway'", ImageView.class);
    target.mPeriodBlock4 = Utils.findRequiredViewAsType(source, R.id.game_details_period_4, "field 'mPeriodBlock4'", RelativeLayout.class);
    target.mProgress1 = Utils.findRequiredViewAsType(source, R.id.game_details_progress1, "field 'mProgress1'", ProgressBar.class);
    target.mProgress2 = Utils.findRequiredViewAsType(source, R.id.game_details_progress2, "field 'mProgress2'", ProgressBar.class);
    target.mProgress3 = Utils.findRequiredViewAsType(source, R.id.game_details_progress3, "field 'mProgress3'", ProgressBar.class);
    target.mProgress4 = Utils.findRequiredViewAsType(source, R.id.game_details_progress4, "field 'mProgress4'", ProgressBar.class);
    target.mScorePeriod1 = Utils.findRequiredViewAsType(source, R.id.game_details_score_period1, "field 'mScorePeriod1'", TextView.class);
    target.mScorePeriod2 = Utils.findRequiredViewAsType(source, R.id.game_details_score_period2, "field 'mScorePeriod2'", TextView.class);
    target.mScorePeriod3 = Utils.findRequiredViewAsType(source, R.id.game_details_score_period3, "field 'mScorePeriod3'", TextView.class);
    target.mScorePeriod4 = Utils.findRequiredViewAsType(source, R.id.game_details_score_period4, "field 'mScorePeriod4'", TextView.class);
  }

  @Override
  public void unbind() {
    MatchActivity.MatchViewHolder target = this.target;
    // A second unbind finds target already null and throws, so each binding is unbound at most
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding drops its reference before clearing the fields, so the holder can no longer be
    // reached through it.
    this.target = null;

    target.mMood = null;
    target.mScoreHome = null;
    target.mScoreAway = null;
    target.mNameHome = null;
    target.mNameAway = null;
    target.mLogoHome = null;
    target.mLogoAway = null;
    target.mPeriodBlock4 = null;
    target.mProgress1 = null;
    target.mProgress2 = null;
    target.mProgress3 = null;
    target.mProgress4 = null;
    target.mScorePeriod1 = null;
    target.mScorePeriod2 = null;
    target.mScorePeriod3 = null;
    target.mScorePeriod4 = null;
  }
}
