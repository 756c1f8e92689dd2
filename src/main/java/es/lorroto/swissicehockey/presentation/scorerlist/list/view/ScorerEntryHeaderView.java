/*
 * Renders the header row. It inflates its layout into itself, binds the columns container, and on
 * setData fills that container with one header cell per stat column, showing each column's short
 * name. Every constructor goes through init, so the view is usable however it is created.
 */
package es.lorroto.swissicehockey.presentation.scorerlist.list.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import es.lorroto.hallelujah.views.FontView;
import es.lorroto.swissicehockey.App;
import es.lorroto.swissicehockey.R;
import es.lorroto.swissicehockey.domain.model.player.StatsType;
import es.lorroto.swissicehockey.presentation.infrastructure.adapter.viewmodel.BaseRowViewModel;
import es.lorroto.swissicehockey.presentation.infrastructure.views.RowViewInterface;

public class ScorerEntryHeaderView extends LinearLayout implements RowViewInterface {

  @BindView(R.id.scorer_entry_columns)
  protected LinearLayout mColumns;

  public ScorerEntryHeaderView(Context context) {
    super(context);
    init();
  }

  public ScorerEntryHeaderView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public ScorerEntryHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  protected void init() {
    inflate(getContext(), R.layout.scorer_entry_header, this);
    // onFinishInflate is called by hand so the bindings are made right after inflating into this
    // view.
    onFinishInflate();
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    ButterKnife.bind(this);
  }

  @Override
  public BaseRowViewModel getData() {
    // The header keeps no row model, so nothing is returned here.
    return null;
  }

  @Override
  public void setData(BaseRowViewModel row) {
    ScorerEntryHeaderModel rowData = (ScorerEntryHeaderModel) row;

    // Cells are cleared first; a recycled view would otherwise keep the previous columns and add
    // the new ones after them.
    mColumns.removeAllViews();

    LayoutInflater inflater = (LayoutInflater) App.getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    for (StatsType column : rowData.getColumns()) {
      // Add view for this column
      FontView columnView = (FontView) inflater.inflate(R.layout.column_header, mColumns, false);
      columnView.setText(column.getShortName());
      mColumns.addView(columnView);
    }
  }
}
