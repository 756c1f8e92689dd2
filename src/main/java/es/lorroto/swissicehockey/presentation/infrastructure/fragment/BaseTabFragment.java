package es.lorroto.swissicehockey.presentation.infrastructure.fragment;

import es.lorroto.hallelujah.tabbedpager.TabFragment;

/**
 * Implementation of BaseFragment for the tabs.
 *
 */
public abstract class BaseTabFragment extends BaseFragment implements TabFragment {
}
