/*
 * Lets an implementer supply the tab bundles that make up its pages.
 */
package es.lorroto.hallelujah.tabbedpager;

import java.util.List;

public interface TabbedPager {
    List<TabFragmentBundle> getTabFragmentList();
}
