/*
 * Holds the titles of a lineup header row in one or two slots, fixed by the twoColumns flag at
 * construction. The single-column accessors use slot 0. The left and right accessors use slots 0
 * and 1 but act only when the array has two slots; otherwise their setters do nothing and their
 * getters return null.
 */
package es.lorroto.swissicehockey.presentation.match.lineup.view;

import es.lorroto.swissicehockey.presentation.infrastructure.adapter.viewmodel.BaseRowHeaderViewModel;

public class PositionLineHeaderModel extends BaseRowHeaderViewModel {

    private boolean twoColumns;
    private String titles[];

    public PositionLineHeaderModel() {
        this(false);
    }

    /**
     * The no-argument constructor passes false, giving one slot.
     */
    public PositionLineHeaderModel(boolean twoColumns) {
        this.twoColumns = twoColumns;
        if (!twoColumns) {
            titles = new String[1];
        } else {
            titles = new String[2];
        }
    }

    public boolean have2Columns() {
        return twoColumns;
    }

    /**
     * In a two-column model this writes slot 0, the same slot as setLeftTitle, so the later of the
     * two calls wins.
     */
    public void setTitle(String title) {
        if (titles == null || titles.length < 1)
            return;
        titles[0] = title;
    }

    public void setLeftTitle(String title) {
        if (titles == null || titles.length < 2)
            return;
        titles[0] = title;
    }

    public void setRightTitle(String title) {
        if (titles == null || titles.length < 2)
            return;
        titles[1] = title;
    }

    public String getTitle() {
        if (titles == null || titles.length < 1)
            return null;
        return titles[0];
    }

    /**
     * Example: with new PositionLineHeaderModel(false), setLeftTitle("A") is ignored and this
     * returns null, while getTitle returns whatever setTitle stored.
     */
    public String getLeftTitle() {
        if (titles == null || titles.length < 2)
            return null;
        return titles[0];
    }

    public String getRightTitle() {
        if (titles == null || titles.length < 2)
            return null;
        return titles[1];
    }
}
