/*
 * Carries the ordered stat columns the header row shows. The presenter uses the same list to pick
 * each player row's stats, so the header and the rows line up.
 */
package es.lorroto.swissicehockey.presentation.scorerlist.list.view;

import es.lorroto.swissicehockey.domain.model.player.StatsType;
import es.lorroto.swissicehockey.presentation.infrastructure.adapter.viewmodel.BaseRowHeaderViewModel;

import java.util.List;

public class ScorerEntryHeaderModel extends BaseRowHeaderViewModel {
  private List<StatsType> columns;

  public ScorerEntryHeaderModel(List<StatsType> columns) {
    super();
    setColumns(columns);
  }

  public List<StatsType> getColumns() {
    return columns;
  }

  public void setColumns(List<StatsType> columns) {
    this.columns = columns;
  }
}
