package es.lorroto.swissicehockey.presentation.team.lineup.view;

import es.lorroto.swissicehockey.domain.model.player.PositionType;
import es.lorroto.swissicehockey.domain.model.player.StatsType;
import es.lorroto.swissicehockey.presentation.infrastructure.adapter.viewmodel.BaseRowHeaderViewModel;

import java.util.List;

/**
 * Header of a skater section (defense or offense): a title plus the stat columns. The rows below
 * give their values in the same order.
 */
public class TeamLineupRowHeaderPlayerModel extends BaseRowHeaderViewModel {

    private String title;
    private PositionType position;
    private List<StatsType> columns;

    public TeamLineupRowHeaderPlayerModel(String title, PositionType position, List<StatsType> columns) {
        super();
        setTitle(title);
        setPosition(position);
        setColumns(columns);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public PositionType getPosition() {
        return position;
    }

    public void setPosition(PositionType position) {
        this.position = position;
    }

    public List<StatsType> getColumns() {
        return columns;
    }

    public void setColumns(List<StatsType> columns) {
        this.columns = columns;
    }
}
