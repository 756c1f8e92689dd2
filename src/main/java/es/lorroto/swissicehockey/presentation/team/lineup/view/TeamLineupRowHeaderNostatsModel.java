/*
 * Same title-and-position shape as the goalkeeper and skater headers, minus the column list; both
 * values go through the setters and may be null.
 */
package es.lorroto.swissicehockey.presentation.team.lineup.view;

import es.lorroto.swissicehockey.domain.model.player.PositionType;
import es.lorroto.swissicehockey.presentation.infrastructure.adapter.viewmodel.BaseRowHeaderViewModel;

/**
 * Header of a section whose rows carry no stats (coaches and other staff): a title only.
 */
public class TeamLineupRowHeaderNostatsModel extends BaseRowHeaderViewModel {

    private String title;
    /**
     * Stored as given; nothing here checks it against the title.
     */
    private PositionType position;

    public TeamLineupRowHeaderNostatsModel(String title, PositionType position) {
        super();
        setTitle(title);
        setPosition(position);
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
}
