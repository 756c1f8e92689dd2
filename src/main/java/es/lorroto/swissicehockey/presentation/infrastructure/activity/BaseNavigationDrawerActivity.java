/*
 * Abstract base for screens with a navigation drawer: on each resume it registers a broadcast
 * receiver for app-config updates and reads the CMS app settings, then fills the drawer fragment
 * with items built from the settings' nav points. getMenuItems turns the nav points for the
 * selected language into drawer items and either uses them alone or merges them into the
 * configured main menu. setupNavigationDrawer then wires the drawer toggle, which needs the
 * toolbar from the base class. The receiver is created lazily, registered in onResume and
 * unregistered in onPause through one shared field. Subclasses supply getActivityId so the drawer
 * highlights their own entry.
 */
package es.lorroto.swissicehockey.presentation.infrastructure.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import es.lorroto.hallelujah.navigationdrawer.NavigationDrawerFragment;
import es.lorroto.hallelujah.navigationdrawer.NavigationDrawerItem;
import es.lorroto.swissicehockey.App;
import es.lorroto.swissicehockey.R;
import es.lorroto.swissicehockey.domain.actions.subscription.SubscriptionsInteractor;
import es.lorroto.swissicehockey.domain.infrastructure.preference.LanguagePreferences;
import es.lorroto.swissicehockey.domain.infrastructure.preference.LeagueMenuPreferences;
import es.lorroto.swissicehockey.domain.infrastructure.preference.RegioleaguePreferences;
import es.lorroto.swissicehockey.domain.infrastructure.util.Logg;
import es.lorroto.swissicehockey.domain.model.cms.AppLocalizedInfo;
import es.lorroto.swissicehockey.domain.model.cms.AppSettings;
import es.lorroto.swissicehockey.domain.model.cms.NavPoint;
import es.lorroto.swissicehockey.domain.model.cms.NavPointType;
import es.lorroto.swissicehockey.presentation.infrastructure.util.NavigationDrawerItemFactory;
import es.lorroto.swissicehockey.test.data.SubscriptionResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public abstract class BaseNavigationDrawerActivity extends BaseActivity implements NavigationDrawerFragment.NavigationDrawerCallbacks {

    public static final String TAG = "BaseNavigationDrawerActivity";
    private NavigationDrawerFragment mDrawerFragment;


    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;

    /**
     * Id of this screen's drawer entry; it is passed to setSelected so the matching item is
     * highlighted.
     */
    protected abstract int getActivityId();

    /**
     * Created once by getCmsConfigUpdateReceiver and kept, so the instance registered in onResume
     * is the same one onPause unregisters.
     */
    public BroadcastReceiver cmsConfigUpdateReceiver;

    @Override
    public void onResume() {
        super.onResume();
        getCmsConfigUpdateReceiver();
        // The getter is called first so the field is non-null here. While resumed, the receiver
        // refreshes all subscriptions whenever an APP_CONFIG_UPDATED broadcast arrives.
        ContextCompat.registerReceiver(getApplicationContext(), cmsConfigUpdateReceiver, new IntentFilter("APP_CONFIG_UPDATED"),  ContextCompat.RECEIVER_NOT_EXPORTED);
        // Settings load on the io scheduler and are delivered on the main thread, where drawer
        // views may be touched; a failure here is dropped silently and the drawer is left as it
        // was.
        App.getCmsUseCase().getAppSettingsObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<AppSettings>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(AppSettings appSettings) {
                BaseNavigationDrawerActivity.this.setupNavigationDrawer(appSettings);
                // mDrawerFragment is assigned synchronously inside setupNavigationDrawer, but the
                // menu items load asynchronously, so this selection can run before setUp; onNext
                // of the menu load selects again once the items arrive.
                if(mDrawerFragment!=null){
                    mDrawerFragment.setSelected(getActivityId());
                }

            }
        });
    }

    /**
     * Needs the drawer fragment under R.id.navigation_drawer and a DrawerLayout under
     * R.id.drawer_layout in the subclass layout. The settings passed in supply only the header
     * picture and the log line; the items come from a separate getMenuItems load.
     */
    public void setupNavigationDrawer(final AppSettings appSettings) {
        Logg.d(getClass(), "setupNavigationDrawer " + appSettings.getClubName());
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        // Uses the platform fragment manager, so the drawer fragment is found only if it was added
        // through that manager rather than the support one.
        mDrawerFragment = (NavigationDrawerFragment) getFragmentManager().findFragmentById(R.id.navigation_drawer);

        getMenuItems()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<NavigationDrawerItem>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed menu load, for example an empty localized info list that makes
                        // get(0) throw, is shown through showError, and setUp is not called.
                        showError(e);
                    }

                    @Override
                    public void onNext(List<NavigationDrawerItem> items) {
                        Logg.d(TAG, "setupNavigationDrawer getMenuItems onNext " + (items != null ? items.size() : "null"));

                        mDrawerFragment.setUp(
                                appSettings.getNavigationMoodPictureUrl(),
                                R.drawable.logo,
                                items,
                                ContextCompat.getColor(App.getAppContext(), R.color.grey),
                                ContextCompat.getColor(App.getAppContext(), R.color.black),
                                ContextCompat.getColor(App.getAppContext(), R.color.menuHighLightBackground),
                                R.drawable.header_placeholder
                        );

                        mDrawerFragment.setSelected(getActivityId());
                        // The layout and toggle are looked up and rebuilt on every successful
                        // load, so each resume replaces the previous toggle as the drawer
                        // listener.
                        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
                        mDrawerToggle =
                                new ActionBarDrawerToggle(BaseNavigationDrawerActivity.this, mDrawerLayout, mToolbar, R.string.app_name, R.string.app_name) {

                                    @Override
                                    public void onDrawerClosed(View view) {
                                        super.onDrawerClosed(view);
                                        // Redraws the action bar menu so onCreateOptionsMenu runs
                                        // again for the new drawer state.
                                        invalidateOptionsMenu();
                                    }

                                    @Override
                                    public void onDrawerOpened(View drawerView) {
                                        super.onDrawerOpened(drawerView);
                                        invalidateOptionsMenu();
                                    }

                                    @Override
                                    public void onDrawerSlide(View drawerView, float slideOffset) {
                                        super.onDrawerSlide(drawerView, slideOffset);
                                        if (changeStatusBarTint()) {
                                            // Darkens the status bar as the drawer slides: alpha
                                            // is slideOffset times 127, so half open gives 63 and
                                            // fully open 127, about half-opaque black.
                                            setStatusbarColor(Color.argb((int) (slideOffset * 127), 0, 0, 0));
                                        }
                                    }
                                };

                        mDrawerLayout.setDrawerListener(mDrawerToggle);
                        mDrawerToggle.syncState();
                    }
                });
    }

    /**
     * Emits one list per settings emission. The nav points come from the localized info whose
     * language matches the selected language, falling back to the first entry, and the complete
     * list is preferred over the plain one.
     */
    public Observable<List<NavigationDrawerItem>> getMenuItems() {
        return App.getCmsUseCase().getAppSettingsObservable()
                .flatMap(new Func1<AppSettings, Observable<List<NavPoint>>>() {
                    @Override
                    public Observable<List<NavPoint>> call(AppSettings appSettings) {
                        String currentLanguage = LanguagePreferences.getSelected();
                        if (appSettings != null && appSettings.getLocalizedInfo() != null) {
                            AppLocalizedInfo appLocalizedInfo = appSettings.getLocalizedInfo().get(0);
                            // The loop does not stop at a match, so if several entries share the
                            // language the last one wins; the comparison ignores case, so "DE"
                            // matches "de".
                            for (AppLocalizedInfo localizedInfo : appSettings.getLocalizedInfo()) {
                                if (localizedInfo.getLanguage().equalsIgnoreCase(currentLanguage)) {
                                    appLocalizedInfo = localizedInfo;
                                }
                            }
                            if (appLocalizedInfo.getNavPointsComplete() != null) {
                                return Observable.just(appLocalizedInfo.getNavPointsComplete());
                            } else if (appLocalizedInfo.getNavPoints() != null) {
                                return Observable.just(appLocalizedInfo.getNavPoints());
                            }
                        }
                        // Without nav points the drawer gets the main menu alone.
                        return Observable.just(new ArrayList<NavPoint>());
                    }
                })
                .flatMap(new Func1<List<NavPoint>, Observable<List<NavigationDrawerItem>>>() {
                    @Override
                    public Observable<List<NavigationDrawerItem>> call(List<NavPoint> navPoints) {
                       List<NavigationDrawerItem> customMenuItems = new ArrayList<>();
                        NavigationDrawerItemFactory navigationDrawerItemFactory = new NavigationDrawerItemFactory();
                        boolean isGamecenterAppSetting = false;
                        // Counts down so each WEBVIEW item gets its own negative id: the first
                        // gets -1, the second -2, and so on.
                        int webviewId = 0;
                        for (NavPoint navPoint : navPoints) {
                            NavigationDrawerItem navigationDrawerItem = navigationDrawerItemFactory.createItem(navPoint);
                            // Nav points the factory returns null for are dropped and do not count
                            // towards the game-center check.
                            if (navigationDrawerItem != null) {
                                if(navPoint.getType() == NavPointType.WEBVIEW){
                                    navigationDrawerItem.setId(--webviewId);
                                }
                                customMenuItems.add(navigationDrawerItem);
                                if (navPoint.getType() != null&&navPoint.getType() == NavPointType.GAMECENTER) {
                                    isGamecenterAppSetting = true;
                                }
                            }
                        }

                        // Any GAMECENTER nav point makes the sorted custom items the whole menu;
                        // otherwise they are merged into the main menu built from the stored
                        // RegioleaguePreferences and LeagueMenuPreferences values.
                        if(isGamecenterAppSetting){
                            Collections.sort(customMenuItems);
                            return Observable.just(customMenuItems);
                        }else{
                            List<NavigationDrawerItem> mainMenuItems = App.getConfig().getMainMenuItems(
                                    RegioleaguePreferences.get(), LeagueMenuPreferences.get()
                            );
                            return Observable.just(mergeMenuItems(mainMenuItems, customMenuItems));
                        }
                    }
                });
    }

    /**
     * Inserts each custom item into mainMenuItems in place and returns that same list.
     * mainMenuItems must be non-empty, since the fallback position is size()-1. Example: with main
     * [A, B, C, D], a custom item with index 2 goes before C, giving [A, B, X, C, D]; one with
     * null, 0 or an index at or past the size goes before the last item, so D stays last.
     */
    public List<NavigationDrawerItem> mergeMenuItems(List<NavigationDrawerItem> mainMenuItems, List<NavigationDrawerItem> customMenuItems ) {

        // Sorting first fixes the insertion order; because each insert grows the list, later
        // indexes count against a list that already holds the earlier custom items.
        Collections.sort(customMenuItems);

        for (NavigationDrawerItem item : customMenuItems) {
            Integer index = item.getCustomIndex();
            if(index != null && index > 0 && index<mainMenuItems.size()){
                mainMenuItems.add(index, item);
            }else{
                mainMenuItems.add(mainMenuItems.size()-1, item);
            }
        }
        return mainMenuItems;
    }

    @Override
    public void onAppSettingsUpdated(AppSettings appSettings) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The toggle exists only after the first menu load has finished.
        if (mDrawerToggle != null)
            mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onNavigationDrawerItemSelected(NavigationDrawerItem item) {
        // Relies on mDrawerLayout, which is set only once menu items have arrived; the drawer is
        // closed before navigating to the selected item's screen.
        mDrawerLayout.closeDrawers();
        getNavigator().startActivityFromDrawerItem(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();

        try {
            // Registration used the application context, so unregistering must use it too. A
            // receiver that is not registered throws IllegalArgumentException, which is logged so
            // pausing does not crash.
            getApplicationContext().unregisterReceiver(cmsConfigUpdateReceiver);
        } catch (Exception e) {
            Logg.stackTrace(e);
        }
    }

    /**
     * Lazily builds the receiver once; onResume calls this only for that side effect and then
     * reads the field directly. On each broadcast the receiver refreshes all subscriptions on the
     * io scheduler, ignores the results and logs any error.
     */
    public BroadcastReceiver getCmsConfigUpdateReceiver() {
        if(cmsConfigUpdateReceiver == null) {
            cmsConfigUpdateReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {

                    // Refresh all subscription data
                    SubscriptionsInteractor.getInstance().updateAll(null)
                            .subscribeOn(Schedulers.io()).
                            observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<SubscriptionResponse>() {
                                @Override
                                public void onCompleted() {
                                }

                                @Override
                                public void onError(Throwable e) {
                                    Logg.stackTrace(e);
                                }

                                @Override
                                public void onNext(SubscriptionResponse subscriptionResponse) {
                                }
                            });

                }
            };
        }
        return cmsConfigUpdateReceiver;
    }

}
