package es.lorroto.swissicehockey.presentation.league.ranking.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import es.lorroto.swissicehockey.R;
import es.lorroto.swissicehockey.presentation.infrastructure.adapter.viewmodel.BaseRowViewModel;
import es.lorroto.swissicehockey.presentation.infrastructure.views.RowViewInterface;

/**
 * Section header above ranking entries; it shows the title of the RankingEntryHeaderModel passed
 * to setData. It uses the same header layout as the schedule sections.
 */
public class RankingEntryHeaderView extends LinearLayout implements RowViewInterface {

  protected TextView mTvTitle;

  private RankingEntryHeaderModel mData;

  public RankingEntryHeaderView(Context context) {
    super(context);
    init();
  }

  public RankingEntryHeaderView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public RankingEntryHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  protected void init() {
    inflate(getContext(), R.layout.league_schedule_entry_header, this);
    // Called by hand so the title view is found when the view is built in code.
    onFinishInflate();
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    mTvTitle = (TextView) findViewById(R.id.schedule_header_title);
  }

  @Override
  public RankingEntryHeaderModel getData() {
    return mData;
  }

  @Override
  public void setData(BaseRowViewModel row) {
    // Any other row model type throws ClassCastException here.
    mData = (RankingEntryHeaderModel) row;
    mTvTitle.setText(mData.getTitle());
  }
}
