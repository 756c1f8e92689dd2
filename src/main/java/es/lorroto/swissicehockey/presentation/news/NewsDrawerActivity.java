package es.lorroto.swissicehockey.presentation.news;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.viewpager.widget.ViewPager;

import es.lorroto.hallelujah.tabbedpager.TabFragmentBundle;
import es.lorroto.hallelujah.tabbedpager.TabbedPager;
import es.lorroto.swissicehockey.App;
import es.lorroto.swissicehockey.R;
import es.lorroto.swissicehockey.presentation.infrastructure.activity.BaseNavigationDrawerActivity;

import java.util.List;

/**
 * Drawer screen that shows the news tabs listed in the app configuration.
 */
public class NewsDrawerActivity extends BaseNavigationDrawerActivity implements TabbedPager {

    public static final String EXTRA_OPEN_NEWS = "EXTRA_OPEN_NEWS";
    public static final String EXTRA_OPEN_SOCIAL = "EXTRA_OPEN_SOCIAL";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Use drawer no image layout
        setContentViewDrawerNoImage();

        ViewPager viewPager = setupViewPager();
        // Only the presence of the extras matters, not their values. If both are set, the news tab
        // wins; if neither is set, the deep-link scheme's tab opens (the first one without a link).
        // Indexes 0 and 1 assume the configured tab order.
        if (getIntent() != null && getIntent().hasExtra(EXTRA_OPEN_NEWS)) {
            viewPager.setCurrentItem(0);
        } else if (getIntent() != null && getIntent().hasExtra(EXTRA_OPEN_SOCIAL)) {
            viewPager.setCurrentItem(1);
        } else if (baseScheme != null) {
            viewPager.setCurrentItem(baseScheme.getTabToOpen());
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu items are inflated for this screen
        return true;
    }

    @Override
    public List<TabFragmentBundle> getTabFragmentList() {
        // The tabs come from the app configuration
        return App.getConfig().getNewsTabList();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected int getActivityId() {
        return R.id.drawer_news;
    }
}
