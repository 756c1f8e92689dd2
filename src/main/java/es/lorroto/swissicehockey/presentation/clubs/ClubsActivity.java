/*
 * Hosts the clubs screen as a navigation-drawer activity whose view pager shows the tabs supplied
 * by the app configuration, and opens on the second tab when launched with EXTRA_OPEN_REGIO.
 */
package es.lorroto.swissicehockey.presentation.clubs;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import es.lorroto.hallelujah.tabbedpager.TabFragmentBundle;
import es.lorroto.hallelujah.tabbedpager.TabbedPager;
import es.lorroto.swissicehockey.App;
import es.lorroto.swissicehockey.R;
import es.lorroto.swissicehockey.presentation.infrastructure.activity.BaseNavigationDrawerActivity;

import java.util.List;

public class ClubsActivity extends BaseNavigationDrawerActivity implements TabbedPager {

    public static final String EXTRA_OPEN_REGIO = "EXTRA_OPEN_REGIO";

    @Override
    protected int getActivityId() {
        return R.id.drawer_clubs;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewDrawerNoImage();
        ViewPager pager = setupViewPager();
        // Only the presence of the extra is checked, never its value; setupViewPager must already
        // have filled the pager for index 1 to select the second configured tab.
        if(getIntent() != null && getIntent().hasExtra(EXTRA_OPEN_REGIO)){
            pager.setCurrentItem(1);
        }
    }

    @Override
    public List<TabFragmentBundle> getTabFragmentList() {
        return App.getConfig().getClubTabList();
    }
}
