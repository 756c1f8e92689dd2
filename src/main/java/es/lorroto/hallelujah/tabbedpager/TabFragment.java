/*
 * A fragment implements this to be told its tab was selected, with the tab's index.
 */
package es.lorroto.hallelujah.tabbedpager;

public interface TabFragment {
    void onTabSelected(int index);
}
