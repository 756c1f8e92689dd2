package es.lorroto.swissicehockey.presentation.infrastructure.fragment;

import es.lorroto.hallelujah.tabbedpager.TabFragment;

/**
 * Implementation of BaseListFragment for the tabs.
 *
 */
public abstract class BaseTabListFragment extends BaseListFragment implements TabFragment {
}
