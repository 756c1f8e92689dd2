/*
 * Renders one ranking entry from a RankingEntryModel. Every constructor inflates the entry layout
 * and then looks up the child views through onFinishInflate. setData stores the model and fills
 * each cell, using empty text for missing values. It loads the team logo through Glide with the
 * placeholder as fallback, and then sets a click handler. The click handler reads the row listener
 * only when a click happens, so setOnRowClickListener can be called before or after setData.
 */
package es.lorroto.swissicehockey.presentation.league.ranking.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import es.lorroto.swissicehockey.R;
import es.lorroto.swissicehockey.domain.model.league.RankingEntry;
import es.lorroto.swissicehockey.domain.model.team.Team;
import es.lorroto.swissicehockey.presentation.infrastructure.adapter.viewmodel.BaseRowViewModel;
import es.lorroto.swissicehockey.presentation.infrastructure.util.ScaledImage;
import es.lorroto.swissicehockey.presentation.infrastructure.views.OnRowClickListener;
import es.lorroto.swissicehockey.presentation.infrastructure.views.RowViewInterface;

/**
 * Row for one ranking entry: rank, team logo and name, matches played, goals ratio and points.
 * Also used for the rows of the ranking cards.
 */
public class RankingEntryView extends LinearLayout implements RowViewInterface {

  protected TextView tvNumber;
  protected ImageView imgLogo;
  protected TextView tvTeam;
  protected TextView tvMatches;
  protected TextView tvGoals;
  protected TextView tvPoints;

  /**
   * Set only by setData and null until then. Clicks send this model to the listener.
   */
  protected RankingEntryModel mData;
  /**
   * May be null; clicks are then ignored.
   */
  private OnRowClickListener mOnRowClickListener;

  public RankingEntryView(Context context) {
    super(context);
    init();
  }

  public RankingEntryView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public RankingEntryView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  protected void init() {
    inflate(getContext(), R.layout.league_ranking_entry_item, this);
    // Called by hand so the fields get set when the view is built in code.
    onFinishInflate();
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    tvNumber = (TextView) findViewById(R.id.ranking_entry_number);
    imgLogo = (ImageView) findViewById(R.id.ranking_entry_logo);
    tvTeam = (TextView) findViewById(R.id.ranking_entry_team);
    tvMatches = (TextView) findViewById(R.id.ranking_entry_matches);
    tvGoals = (TextView) findViewById(R.id.ranking_entry_goals);
    tvPoints = (TextView) findViewById(R.id.ranking_entry_points);
  }

  @Override
  public RankingEntryModel getData() {
    return mData;
  }

  @Override
  public void setData(BaseRowViewModel row) {
    // Passing anything other than a RankingEntryModel makes this cast throw. The model and its
    // entry must be non-null, because setView reads them right away.
    mData = (RankingEntryModel) row;
    setView();
  }

  private void setView() {
    RankingEntry entry = mData.getEntry();
    // The team may be null: the name cell then stays empty and the logo request gets a null URL.
    Team team = entry.getTeam();

    // Missing counts are shown as empty cells rather than "null".
    tvNumber.setText(toText(entry.getNumber()));
    tvTeam.setText(team != null && team.getName() != null ? team.getName() : "");
    tvMatches.setText(toText(entry.getMatches()));
    // The goals ratio is already text and is shown as given.
    tvGoals.setText(entry.getGoalsRatio() != null ? entry.getGoalsRatio() : "");
    tvPoints.setText(toText(entry.getPoints()));

    // A missing logo URL shows the placeholder; SOURCE caches the downloaded original.
    Glide.with(getContext())
            .load(ScaledImage.fromURL(team != null ? team.getLogoUrl() : null))
            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
            .fitCenter()
            .placeholder(R.drawable.team_placeholder)
            .fallback(R.drawable.team_placeholder)
            .error(R.drawable.team_placeholder)
            .animate(R.anim.fade_in)
            .into(imgLogo);

    // The handler is set again on every bind and reads mData and the listener only when clicked,
    // so it always reports the model currently bound.
    setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (mOnRowClickListener != null) mOnRowClickListener.OnRowClick(v, mData);
      }
    });
  }

  /**
   * Turns a count into cell text: 12 gives "12" and null gives "".
   */
  private static String toText(Integer value) {
    return value != null ? String.valueOf(value) : "";
  }

  public void setOnRowClickListener(OnRowClickListener l) {
    mOnRowClickListener = l;
  }
}
