/*
 * Builds the tab strip and pager from a list of TabFragmentBundle entries and keeps the two in
 * step. setupViewPager inflates one custom tab per bundle, hands the same list to a new
 * TabViewFragmentPagerAdapter and wires the listeners in both directions. It also calls
 * onTabSelected on a TabFragment page once when the first fragment is created and again whenever
 * scrolling settles. addTabItem adds a single tab view afterwards.
 */
package es.lorroto.hallelujah.tabbedpager;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import es.lorroto.hallelujah.R;

import java.util.List;

public class TabHelper {
    public static void addTabItem(FragmentActivity context, TabLayout tabLayout, TabViewFragmentPagerAdapter pagerAdapter,
                                  TabFragmentBundle item, int colorTextTitles) {
        // Skips a null item and any class already in the adapter's list; only the tab view is
        // added here, not the adapter page.
        if(item!=null && !pagerAdapter.hasFragment(item.getFragmentClass())) {
            View tabView = LayoutInflater.from(context).inflate(R.layout.tab_item, null);
            ((TextView) tabView.findViewById(R.id.tab_text)).setText(item.getTitle());
            ((TextView) tabView.findViewById(R.id.tab_text)).setTextColor(colorTextTitles);
            tabLayout.addTab(tabLayout.newTab().setCustomView(tabView).setContentDescription(item.getTitle()));
        }
    }

    public static ViewPager setupViewPager(FragmentActivity context, TabLayout tabLayout, final ViewPager viewPager,
                                           List<TabFragmentBundle> list, int colorTextTitles) {
        if (list != null) {
            for (TabFragmentBundle item : list) {
                // Tabs are added in list order, so tab index i matches adapter position i; a null
                // list adds no tabs and the adapter count is 0.
                View tabView = LayoutInflater.from(context).inflate(R.layout.tab_item, null);
                ((TextView) tabView.findViewById(R.id.tab_text)).setText(item.getTitle());
                ((TextView) tabView.findViewById(R.id.tab_text)).setTextColor(colorTextTitles);
                tabLayout.addTab(tabLayout.newTab().setCustomView(tabView).setContentDescription(item.getTitle()));
            }
        }

        TabViewFragmentPagerAdapter adapter = new TabViewFragmentPagerAdapter(context.getSupportFragmentManager(), list);
        viewPager.setAdapter(adapter);
        // Tab clicks move the pager, and the page change listener below moves the tab indicator on
        // swipes.
        TabLayout.ViewPagerOnTabSelectedListener tabSelectedListener=new TabLayout.ViewPagerOnTabSelectedListener(viewPager);
        tabLayout.setOnTabSelectedListener(tabSelectedListener);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                // Fires once the scroll has settled; getItem returns the fragment the adapter has
                // already registered for the current position.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                     Fragment f = ((TabViewFragmentPagerAdapter)viewPager.getAdapter())
                                    .getItem(viewPager.getCurrentItem());

                    if (f instanceof TabFragment) {
                        ((TabFragment) f).onTabSelected(viewPager.getCurrentItem());
                    }

                }
            }
        });

        // The initial page appears without a settled scroll, so the first created fragment is
        // reported here instead.
        adapter.setOnFirstItemCreatedListener(new TabViewFragmentPagerAdapter.FirstItemCreatedListener() {
            @Override
            public void onFirstItemCreated(Object item) {
                if (item instanceof TabFragment) {
                    ((TabFragment) item).onTabSelected(viewPager.getCurrentItem());
                }
            }
        });

        return viewPager;
    }

}
