/*
 * Hosts the cup screen inside the navigation drawer as a tabbed pager whose tabs come from the app
 * config's cup list. On creation it builds the pager and opens the tab named by baseScheme, or the
 * first tab when there is no baseScheme. Each resume reports the screen to analytics under "Cup".
 */
package es.lorroto.swissicehockey.presentation.cup;

import android.os.Bundle;

import es.lorroto.hallelujah.tabbedpager.TabFragmentBundle;
import es.lorroto.hallelujah.tabbedpager.TabbedPager;
import es.lorroto.swissicehockey.App;
import es.lorroto.swissicehockey.R;
import es.lorroto.swissicehockey.domain.infrastructure.util.FirebaseAnalyticsManager;
import es.lorroto.swissicehockey.presentation.infrastructure.activity.BaseNavigationDrawerActivity;

import java.util.List;

public class CupActivity
        extends BaseNavigationDrawerActivity
        implements TabbedPager {

	public static final String TAG = "CupActivity";

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentViewDrawerNoImage();

		setupViewPager().setCurrentItem(baseScheme == null ? 0 : baseScheme.getTabToOpen());
	}

	@Override public void onResume() {
		super.onResume();
		FirebaseAnalyticsManager.registerScreen(baseAnalyticsTracker, this, "Cup");
	}

	@Override protected int getActivityId() {
		return R.id.drawer_cup;
	}

	@Override public List<TabFragmentBundle> getTabFragmentList() {
		return App.getConfig().getCupList();
	}
}
