package es.lorroto.swissicehockey.presentation.match.lineup.view;

import android.view.Gravity;

import es.lorroto.swissicehockey.presentation.infrastructure.adapter.viewmodel.BaseRowHeaderViewModel;

/**
 * Section header of the match lineup: a team or referee title and its alignment, centred unless
 * set otherwise.
 */
public class LineupHeaderModel extends BaseRowHeaderViewModel {

    private String title;
    private int gravity = Gravity.CENTER;

    public LineupHeaderModel(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public int getGravity() {
        return gravity;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }
}
