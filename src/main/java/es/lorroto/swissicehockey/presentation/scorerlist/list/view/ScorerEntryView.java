/*
 * Renders one player row. setData stores the ScorerEntryModel and fills the player label, the team
 * name and one cell per stat value. A click on the row calls the listener set through
 * setOnRowClickListener with the stored model. Stat cells follow the order of the model's stats,
 * which match the header's columns.
 */
package es.lorroto.swissicehockey.presentation.scorerlist.list.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import es.lorroto.hallelujah.views.FontView;
import es.lorroto.swissicehockey.App;
import es.lorroto.swissicehockey.R;
import es.lorroto.swissicehockey.domain.model.player.Stats;
import es.lorroto.swissicehockey.presentation.infrastructure.adapter.viewmodel.BaseRowViewModel;
import es.lorroto.swissicehockey.presentation.infrastructure.views.OnRowClickListener;
import es.lorroto.swissicehockey.presentation.infrastructure.views.RowViewInterface;

import java.text.DecimalFormat;

public class ScorerEntryView extends LinearLayout implements RowViewInterface {

  @BindView(R.id.scorer_entry_player)
  protected FontView fvPlayer;
  @BindView(R.id.scorer_entry_team)
  protected FontView fvTeam;
  @BindView(R.id.scorer_entry_columns)
  protected LinearLayout mColumns;

  /**
   * Kept so that getData and the click handler report the row currently shown.
   */
  protected ScorerEntryModel mData;
  private OnRowClickListener mOnRowClickListener;

  public ScorerEntryView(Context context) {
    super(context);
    init();
  }

  public ScorerEntryView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public ScorerEntryView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  protected void init() {
    inflate(getContext(), R.layout.scorer_entry_item, this);
    onFinishInflate();
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    ButterKnife.bind(this);
  }

  @Override
  public ScorerEntryModel getData() {
    return mData;
  }

  @Override
  public void setData(BaseRowViewModel row) {
    mData = (ScorerEntryModel) row;
    setView();
  }

  private void setView() {
    // Set details
    fvPlayer.setText(mData.getPlayerNumberAndName());
    fvTeam.setText(mData.getTeamName());

    // Cleared first because a recycled view would otherwise keep the previous player's cells.
    mColumns.removeAllViews();

    LayoutInflater inflater = (LayoutInflater) App.getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    for (Stats stat : mData.getStats()) {
      // Add view for this column
      FontView columnView = (FontView) inflater.inflate(R.layout.column_item, mColumns, false);
      // "#.##" keeps at most two decimals and drops trailing zeros; for example, 3.0 shows "3" and
      // 1.456 shows "1.46".
      columnView.setText(new DecimalFormat("#.##").format(stat.getValue()));
      mColumns.addView(columnView);
    }


    // The handler reads mData and mOnRowClickListener at click time, so a listener set after
    // setData is still used.
    setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (mOnRowClickListener != null) mOnRowClickListener.OnRowClick(v, mData);
      }
    });
  }

  public void setOnRowClickListener(OnRowClickListener l) {
    mOnRowClickListener = l;
  }
}
