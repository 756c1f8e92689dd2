/*
 * Base screen for the app's activities. It builds a shared layout shell (toolbar, optional header
 * image, content container, tabs and a debug button), applies the chosen language, and shows a
 * splash dialog on a launcher start or after two hours away. It also passes app bar scroll offsets
 * to registered listeners, turns errors into a snackbar or dialog, and manages one loading dialog.
 * Subclasses first call one setContentView* variant, which fills mContainer, mToolbar and
 * mToolbarTitle. Only after that can they use setContentFragment, inflateContent, inflateHeader,
 * setTitle or setupViewPager, since those methods read these fields without null checks.
 */
package es.lorroto.swissicehockey.presentation.infrastructure.activity;

import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.transition.Fade;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;

import es.lorroto.hallelujah.debugLog.DebugDialogFragment;
import es.lorroto.hallelujah.tabbedpager.TabHelper;
import es.lorroto.hallelujah.tabbedpager.TabbedPager;
import es.lorroto.hallelujah.views.FontView;
import es.lorroto.swissicehockey.App;
import es.lorroto.swissicehockey.R;
import es.lorroto.swissicehockey.domain.actions.settings.SettingsInteractor;
import es.lorroto.swissicehockey.domain.infrastructure.preference.SplashPreferences;
import es.lorroto.swissicehockey.domain.infrastructure.preference.exception.MaxFavoriteTeamsException;
import es.lorroto.swissicehockey.domain.infrastructure.util.Logg;
import es.lorroto.swissicehockey.domain.infrastructure.webservice.exception.NetworkRequestException;
import es.lorroto.swissicehockey.domain.infrastructure.webservice.exception.NoInternetConnectionException;
import es.lorroto.swissicehockey.domain.infrastructure.webservice.exception.ParseResponseException;
import es.lorroto.swissicehockey.domain.infrastructure.webservice.exception.RequestNotCachedException;
import es.lorroto.swissicehockey.domain.infrastructure.webservice.exception.RequestTimeOutException;
import es.lorroto.swissicehockey.domain.model.cms.AppSettings;
import es.lorroto.swissicehockey.presentation.infrastructure.Navigator;
import es.lorroto.swissicehockey.presentation.infrastructure.dialog.MessageDialogFragment;
import es.lorroto.swissicehockey.presentation.infrastructure.dialog.SplashDialogFragment;
import es.lorroto.swissicehockey.presentation.infrastructure.presenter.BaseViewInterface;
import es.lorroto.swissicehockey.presentation.infrastructure.util.ContextWrapper;
import es.lorroto.swissicehockey.presentation.infrastructure.util.ScaledImage;
import es.lorroto.swissicehockey.presentation.infrastructure.util.URLSchemeHub;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Abstract because every concrete screen must implement onAppSettingsUpdated. It is registered as
 * the AppBarLayout offset listener only between onResume and onPause.
 */
public abstract class BaseActivity extends AppCompatActivity implements AppBarLayout.OnOffsetChangedListener,
        BaseViewInterface {
    /**
     * Static, so every instance shares it. Each onCreate replaces it with a new Scheme, so the
     * most recently created activity's link state is what onResume reads in all instances.
     */
    public static URLSchemeHub.Scheme baseScheme;
    public FirebaseAnalytics baseAnalyticsTracker;
    /**
     * Captured once in onCreate and used for the launcher and deep-link checks there.
     */
    public Intent baseIntent;
    public static final String TAG = "BaseActivity";

    // We can pass optional title in the static Intent
    public static final String EXTRA_TITLE = "EXTRA_TITLE";
    public static final String APP_CONFIG_UPDATED = "APP_CONFIG_UPDATED";

    // Two hours between splash screens
    private static final long MIN_TIME_MILLIS_BETWEEN_RETURN_TO_SHOW_SPLASH_SCREEN = 1000 * 60 * 60 * 2;

    /** Child activities can use these views for further customization **/
    protected Toolbar mToolbar;
    /**
     * Assigned in setupToolbar; setTitle(CharSequence) writes into it, so it must be set before
     * any title is applied.
     */
    protected FontView mToolbarTitle;
    /**
     * Host for fragments and inflated content layouts; assigned by every setContentView* variant.
     */
    protected FrameLayout mContainer;
    /**
     * Receives the view built by inflateHeader; layouts without R.id.toolbar_container leave it
     * null.
     */
    protected FrameLayout mHeaderContainer;
    /**
     * Looked up in the setContentView override, so it is null whenever the layout has no
     * R.id.appbar, and onResume and onPause then skip listener registration.
     */
    protected AppBarLayout mAppBarLayout;
    /**
     * Assigned only by setHeaderImage(String) or setHeaderImageV2(String);
     * setHeaderImageClickListener needs one of them to have run first.
     */
    protected ImageView mHeaderImage;
    /**
     * Set by inflateContent or setupViewPager from R.id.viewpager_stub, and may be null when the
     * content layout has no such view.
     */
    protected ViewPager mViewPager;
    /**
     * Only inflateBasicViews assigns this, so screens built with setContentViewWithImage or
     * setContentViewWithImageNews keep it null and never show it.
     */
    private FloatingActionButton mDebugButton;
    /**
     * Set by inflateHeader; setupWindowAnimations checks it to decide whether to install fade
     * transitions.
     */
    protected RelativeLayout bgViewGroup;
    /**
     * Holds the single loading dialog; showLoading replaces it only when no dialog is currently
     * showing.
     */
    protected ProgressDialog loadingDialog;
    /**
     * Created lazily by getNavigator and then reused for this activity.
     */
    private Navigator navigator;

    /**
     * Stays null until the first setAppBarOnOffsetChangedListener call. Entries are never removed
     * here, and the same listener added twice is called twice.
     */
    private List<OnAppBarOffsetChangedListener> onAppBarOffsetChangedListenerList;
    //holder for tab layout
    private TabLayout tabLayout;

    //flag for changing the status bar tint
    private boolean changeStatusBarColor = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Lets grab our Intent
        baseIntent = this.getIntent();

        // True only for a start from the launcher (ACTION_MAIN with CATEGORY_LAUNCHER). Other
        // intents, such as deep links or internal navigation, never show the splash here.
        if (baseIntent.getAction() != null
                && baseIntent.getCategories() != null
                && baseIntent.getAction().equals(Intent.ACTION_MAIN)
                && baseIntent.getCategories().contains(Intent.CATEGORY_LAUNCHER)) {
            // Stored before the splash is shown, so the two-hour check in onResume sees a fresh
            // timestamp and does not open a second splash right after this one.
            SplashPreferences.storeAppLastVisibleTimestamp(System.currentTimeMillis());
            DialogFragment dialogFragment = SplashDialogFragment.getInstance();
            dialogFragment.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_SwissIceHockey_Main);
            // Shown without a frame using the main theme. The onResume splash uses a normal style
            // with its own background instead.
            dialogFragment.show(getFragmentManager().beginTransaction(), SplashDialogFragment.TAG);
        }

        // Screen state filter; it is not registered
        new IntentFilter(Intent.ACTION_SCREEN_ON).addAction(Intent.ACTION_SCREEN_OFF);

        //use static method to check for a synced deep link
        baseScheme = new URLSchemeHub.Scheme();
        // ACTION_VIEW marks a deep link. Any other intent keeps the fresh default Scheme, so an
        // earlier link's state does not carry over.
        if (Intent.ACTION_VIEW.equals(baseIntent.getAction())) {
            // The intent and a default tab of 0 are set first, so URLSchemeHub.handle always
            // receives a complete Scheme; the Scheme it returns replaces the shared one.
            baseScheme.setIntent(baseIntent);

            //default to zero
            baseScheme.setTabToOpen(0);

            //handle link and possible screen shot
            baseScheme = URLSchemeHub.handle(baseScheme, this);
        }

        //initialize our Analytics Tracker
        baseAnalyticsTracker = App.getDefaultTracker();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        // Language is reapplied on every resume, so a language change made on another screen takes
        // effect when the user returns here.
        super.onResume();

        //reload language for better localization support
        changeLanguage(new SettingsInteractor(this).getLanguage());

        //register for offset changes
        if (mAppBarLayout != null) {
            // Added here and removed in onPause, so the activity gets offsets only while in the
            // foreground and is never registered twice.
            mAppBarLayout.addOnOffsetChangedListener(this);
        }

        // Reads the last time a splash was recorded. In this class that value is written only when
        // a splash is shown, in onCreate or just below.
        Long currentAppLastVisibleTimestamp = SplashPreferences.currentAppLastVisibleTimestamp();
        Long currentTimeMillis = System.currentTimeMillis();
        // The threshold is 1000 * 60 * 60 * 2 = 7,200,000 ms. If the stored time is 10:00 and the
        // user resumes at 12:00:01, the stored time is older than now minus two hours, so the
        // splash shows. A finishing activity is skipped.
        if (!isFinishing()
                && currentAppLastVisibleTimestamp < currentTimeMillis - MIN_TIME_MILLIS_BETWEEN_RETURN_TO_SHOW_SPLASH_SCREEN) {
            // Show splash screen again after a long absence
            SplashPreferences.storeAppLastVisibleTimestamp(System.currentTimeMillis());
            DialogFragment dialogFragment = SplashDialogFragment.getInstance();
            dialogFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.SplashFragmentBackground);
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.add(dialogFragment, SplashDialogFragment.TAG);
            // Added through a transaction committed with commitAllowingStateLoss, which does not
            // throw if the activity state has already been saved.
            fragmentTransaction.commitAllowingStateLoss();
        }

        //show debug button for debugging releases
        if (!baseScheme.takeScreenShot() && App.showDebug() && mDebugButton != null) {
            // The debug button appears only when the current link is not a screenshot request,
            // debug mode is on and the layout has the button. Otherwise its layout default
            // visibility stays.
            mDebugButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (null != mAppBarLayout) {
            // Paired with the registration in onResume, so no offsets arrive while paused.
            mAppBarLayout.removeOnOffsetChangedListener(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Drawer screens leave all items, including home, to the superclass so the drawer toggle
        // can handle them.
        if (this instanceof BaseNavigationDrawerActivity) {
            return super.onOptionsItemSelected(item);
        }

        // On other screens the toolbar up arrow that setupToolbar enables acts like the back key,
        // and the item is reported as consumed.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        // Forwards every offset to each non-null listener in registration order. AppBarLayout
        // reports 0 when fully expanded and negative values as it collapses.
        if (onAppBarOffsetChangedListenerList != null && onAppBarOffsetChangedListenerList.size() > 0) {
            for (OnAppBarOffsetChangedListener onAppBarOffsetChangedListener : onAppBarOffsetChangedListenerList) {
                if (onAppBarOffsetChangedListener != null) {
                    onAppBarOffsetChangedListener.onAppBarOffsetChanged(appBarLayout, offset);
                }
            }
        }
    }

    /**
     * setContentView that also looks up the app bar layout
     *
     * @param layoutResID
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);

        // Every layout set through this override also refreshes the app bar reference. The cast
        // yields null when R.id.appbar is missing.
        mAppBarLayout = (AppBarLayout) findViewById(R.id.appbar);
    }

    /**
     * Navigation drawer layout without header image
     */
    public void setContentViewDrawerNoImage() {
        // Window animations are configured before the layout. They take effect only if
        // inflateHeader already ran, because setupWindowAnimations needs bgViewGroup.
        setupWindowAnimations();
        setContentView(R.layout.activity_base_nav_drawer_no_image);
        inflateBasicViews();
        // inflateBasicViews runs before setupToolbar so the container and debug button exist.
        // setupStatusBar runs last so its white-primary check can override the transparent bar.
        setupToolbar();
        setupStatusBar();
    }

    /**
     * Handle both drawer & image
     */
    public void setContentViewDrawerWithImage() {
        setupWindowAnimations();
        setContentView(R.layout.activity_base_nav_drawer_image);
        inflateBasicViews();
        setupToolbar();
        // Starts an asynchronous mood image load; the image arrives later on the main thread.
        setHeaderImage();
        setupStatusBar();
    }

    /**
     * Handle both status bar & image
     */
    public void setContentViewWithImage() {
        setupWindowAnimations();
        setContentView(R.layout.activity_base_image);
        // This variant looks up only the two containers instead of calling inflateBasicViews, so
        // there is no debug button.
        mHeaderContainer = (FrameLayout) findViewById(R.id.toolbar_container);
        mContainer = (FrameLayout) findViewById(R.id.container);
        setupToolbar();
        setHeaderImage();
        // Lets the layout draw behind the status bar so the header image fills the top of the
        // screen.
        fixStatusBar();
        setupStatusBar();
    }

    /**
     * Like setContentViewWithImage but without starting a header load. A caller can use
     * setHeaderImageV2 to fill the image.
     */
    public void setContentViewWithImageNews() {
        setupWindowAnimations();
        setContentView(R.layout.activity_base_image_v2);
        mHeaderContainer = (FrameLayout) findViewById(R.id.toolbar_container);
        mContainer = (FrameLayout) findViewById(R.id.container);
        setupToolbar();
        fixStatusBar();
        setupStatusBar();
    }

    public void setContentViewWithHeaderLayout() {
        setupWindowAnimations();
        setContentView(R.layout.activity_base_custom_header);
        inflateBasicViews();
        setupToolbar();
        // The custom header layout replaces the toolbar title, so the title view is hidden.
        mToolbarTitle.setVisibility(View.GONE);
        fixStatusBar();
        setupStatusBar();
    }

    /**
     * Requires R.id.debug in the current layout; without it the listener call fails on a null
     * button.
     */
    public void inflateBasicViews() {
        mHeaderContainer = (FrameLayout) findViewById(R.id.toolbar_container);
        mContainer = (FrameLayout) findViewById(R.id.container);
        mDebugButton = (FloatingActionButton) findViewById(R.id.debug);
        mDebugButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The debug dialog uses the platform fragment manager, not the support one.
                DialogFragment dialogFragment = DebugDialogFragment.getInstance();
                dialogFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_SwissIceHockey_Main);
                dialogFragment.show(getFragmentManager().beginTransaction(), DebugDialogFragment.TAG);
            }
        });
    }

    /**
     * Override us to take over the default fragment transaction
     *
     * @param mFragment
     */
    protected void setContentFragment(Fragment mFragment, String tag) {
        // Does nothing when the activity is finishing or the fragment is null, so no transaction
        // is queued on a dying screen.
        if (isFinishing() || mFragment == null) {
            return;
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment oldFragment = fragmentManager.findFragmentByTag(tag);

        Fragment currentFragment;
        // Reuses a fragment already registered under the tag if it has the same class and is not
        // visible. For example, a hidden instance of the same class under "news" is put back in
        // place of the new one.
        if (oldFragment != null && oldFragment.getClass() == mFragment.getClass() && !oldFragment.isVisible()) {
            currentFragment = oldFragment;
        } else {
            currentFragment = mFragment;
        }

        // The container may be hidden by its layout, so it is shown before the fragment is placed
        // in it.
        mContainer.setVisibility(View.VISIBLE);

        //flush pending fragment transactions
        fragmentManager.executePendingTransactions();

        //commit our current Fragment without the back stack
        fragmentManager
                .beginTransaction()
                .replace(R.id.container, currentFragment, tag)
                .commitAllowingStateLoss();
    }

    /**
     * Override us to take over the default fragment transaction
     *
     * @param mFragment
     */
    protected void setContentFragment(android.app.Fragment mFragment, String tag) {
        // Platform-fragment version of the method above. It differs in adding the replacement to
        // the back stack under the tag, so back returns to the previous fragment. Its plain commit
        // throws if the activity state was already saved.
        if (isFinishing() || mFragment == null) {
            return;
        }

        android.app.FragmentManager fragmentManager = getFragmentManager();
        android.app.Fragment oldFragment = fragmentManager.findFragmentByTag(tag);

        android.app.Fragment currentFragment;
        if (oldFragment != null && oldFragment.getClass() == mFragment.getClass() && !oldFragment.isVisible()) {
            currentFragment = oldFragment;
        } else {
            currentFragment = mFragment;
        }

        // Same visibility step as in the support version.
        mContainer.setVisibility(View.VISIBLE);

        //commit our current Fragment onto the back stack
        fragmentManager
                .beginTransaction()
                .replace(R.id.container, currentFragment, tag)
                .addToBackStack(tag)
                .commit();
    }

    public void inflateContent(int contentLayoutID) {
        // -1 means no content layout; the container is then left untouched.
        if (contentLayoutID != -1) {

            //remove all views before adding newly inflated
            mContainer.removeAllViews();
            // Old content is cleared first so repeated calls do not stack layouts inside the
            // container.
            mContainer.setVisibility(View.VISIBLE);

            //inflate with our layout
            getLayoutInflater().inflate(contentLayoutID, mContainer, true);

            //setup default viewPager hookup
            mViewPager = (ViewPager) findViewById(R.id.viewpager_stub);
            // The tab pager stub stays hidden until setupViewPager shows it for TabbedPager
            // screens.
            if (null != mViewPager) {
                mViewPager.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Initialize the toolbar, consumed by each child with different layout & inflation types
     */
    protected void setupToolbar() {
        //setup our toolbar with action bar as {@link @mToolbar}
        mToolbar = (Toolbar) findViewById(R.id.toolbar);

        //set Title
        mToolbarTitle = (FontView) mToolbar.findViewById(R.id.toolbar_title);

        // Attaching the layout to the toolbar object
        setSupportActionBar(mToolbar);
        // With the toolbar set as the action bar, the up arrow is enabled; onOptionsItemSelected
        // maps it to back on non-drawer screens. The built-in title is disabled because
        // mToolbarTitle shows the title.
        if (getSupportActionBar() != null) {
            // By default display the back button
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            //remove hard title
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        // By default the title is there but we override it with the one from the Intent
        mToolbar.setTitle("");
        // Applies the title from the intent extra, or the app name if there is none.
        setTitle();
    }

    /**
     * Resolve any provided Intent title
     */
    public void setTitle() {
        // A missing extra yields -1. Only positive resource ids are used, so -1 or 0 falls back to
        // R.string.app_name.
        int resourceID = getIntent().getIntExtra(EXTRA_TITLE, -1);
        setTitle(getString(resourceID > 0? resourceID : R.string.app_name));
    }

    @Override
    public void setTitle(CharSequence title) {
        // Overrides Activity.setTitle(CharSequence), so any title set through the framework goes
        // to the custom toolbar title view.
        mToolbarTitle.setText(title);
    }

    /**
     * Default status bar to match image
     */
    protected void setupStatusBar() {
        // Status bar color APIs exist only from Lollipop, so older devices keep their theme's bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Transparent by default, so a header drawn behind the bar shows through.
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.transparent));

            //change the change status bar color
            if (ContextCompat.getColor(this, R.color.primary) == Color.WHITE) {
                window.setStatusBarColor(ContextCompat.getColor(this, R.color.primaryForeGround));
                //disable status bar color
                changeStatusBarColor = false;
            }
        }
    }

    protected void fixStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // LAYOUT_FULLSCREEN with LAYOUT_STABLE lays content out under the status bar while
            // keeping insets stable when bars show or hide.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    protected void setStatusbarColor(int newColor) {
        // Below Lollipop this does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(newColor);
        }
    }

    public TabLayout getTabLayout() {
        // Looked up once and cached. If the layout has no R.id.tabs the result stays null and the
        // lookup repeats on each call.
        if (tabLayout == null) {
            tabLayout = (TabLayout) findViewById(R.id.tabs);
        }

        return tabLayout;
    }
    /**
     * Get an optional view pager inflation, can be called from children
     */
    public ViewPager setupViewPager() {

        // Get the ViewPager and set it's PagerAdapter so that it can display items
        if (this instanceof TabbedPager) {
            // Only screens that implement TabbedPager get tabs; all others get null from this
            // method.
            TabbedPager tabbedPager = (TabbedPager)this;

            /** Setup the view pager **/
            getTabLayout().setVisibility(View.VISIBLE);
            mViewPager = (ViewPager) findViewById(R.id.viewpager_stub);
            mViewPager.setVisibility(View.VISIBLE);
            // TabHelper wires the tab layout to the pager using the screen's fragment list, with
            // primaryForeGround as the tab color.
            return TabHelper.setupViewPager(this, getTabLayout(), mViewPager,
                    tabbedPager.getTabFragmentList(), ContextCompat.getColor(this, R.color.primaryForeGround));
        }

        return null;
    }

    /**
     * Inflate a header layout, placed into a container to be handled for offset scrolling offsets
     */
    public View inflateHeader(int headerLayoutResourceID) {
        // Inflated against the container for its layout params but not attached, then added
        // explicitly. The layout root must be a RelativeLayout or the cast fails.
        bgViewGroup = (RelativeLayout) getLayoutInflater().inflate(headerLayoutResourceID,
                mHeaderContainer, false);
        mHeaderContainer.addView(bgViewGroup);
        mHeaderContainer.setVisibility(View.VISIBLE);
        return bgViewGroup;
    }

    public void setHeaderImage() {
        // The settings lookup runs on the io scheduler. Results are delivered on the main thread
        // because setHeaderImage(String) changes views.
        getMoodImage()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(String imageUrl) {
                        // Called for each URL the observable emits; this may be an empty string
                        // when no mood pictures exist.
                        setHeaderImage(imageUrl);
                    }
                });
    }

    public void setHeaderImageV2() {
        getMoodImage()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(String imageUrl) {
                        // Same as setHeaderImage() but routes to the V2 loader, which does not
                        // center-crop.
                        setHeaderImageV2(imageUrl);
                    }
                });
    }

    @Override
    public Navigator getNavigator() {
        // Created on first use and then reused by the header click listener and callers through
        // BaseViewInterface.
        if (navigator == null) {
            navigator = new Navigator(this);
        }

        return navigator;
    }

    public void setHeaderImageClickListener(final String headerImage) {
        // Requires mHeaderImage, so one of the setHeaderImage(String) variants must have run
        // first. A tap opens the image viewer with this URL.
        mHeaderImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getNavigator().openImageViewActivity(headerImage);
            }
        });
    }

    public void setHeaderImage(String headerImage) {
        // The image arrives asynchronously and may come after the activity is destroyed; this
        // returns before touching views or starting Glide on a dead activity.
        if (isDestroyed()) {
            return;
        }
        mHeaderImage = (ImageView) findViewById(R.id.image);

        //dynamic toolbar
        if (isColorDark(ContextCompat.getColor(this, R.color.primaryForeGround))) {
            int color = ContextCompat.getColor(this, R.color.primary);
            int alpha = 200; //0 to 255
            int transparentColor = Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
            mToolbar.setBackgroundColor(transparentColor);
        }

        //create our color filter
        int newColorFilter = ContextCompat.getColor(this, R.color.grey_darker);
        // An OVERLAY filter with grey_darker tones the image, which helps keep toolbar content
        // readable.
        ColorFilter colorFilter = new PorterDuffColorFilter(newColorFilter, PorterDuff.Mode.OVERLAY);
        mHeaderImage.setColorFilter(colorFilter);

        // RESULT caches the transformed image on disk, so later loads reuse the center-cropped
        // bitmap.
        Glide.with(this)
                .load(ScaledImage.fromURL(headerImage))
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .centerCrop()
                .into(mHeaderImage);
    }

    public void setHeaderImageV2(String headerImage) {
        // Same guard and toolbar handling as setHeaderImage(String). This version has no
        // centerCrop, so the ImageView's own scale type applies.
        if (!isDestroyed()) {
            mHeaderImage = (ImageView) findViewById(R.id.image);

            //dynamic toolbar
            if (isColorDark(ContextCompat.getColor(this, R.color.primaryForeGround))) {
                int color = ContextCompat.getColor(this, R.color.primary);
                int alpha = 200; //0 to 255
                int transparentColor = Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
                mToolbar.setBackgroundColor(transparentColor);
            }

            //create our color filter
            int newColorFilter = ContextCompat.getColor(this, R.color.grey_darker);
            ColorFilter colorFilter = new PorterDuffColorFilter(newColorFilter, PorterDuff.Mode.OVERLAY);
            mHeaderImage.setColorFilter(colorFilter);

            Glide.with(this)
                    .load(ScaledImage.fromURL(headerImage))
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(mHeaderImage);
        }
    }

    /**
     * Detect a dark color
     */
    public boolean isColorDark(int rgb) {
        // Weighted brightness from 0 (black) to 1 (white) is subtracted from 1. White gives 0, so
        // it is light. Pure red gives 1 - 0.299 = 0.701, so it is dark. Grey 128,128,128 gives
        // about 0.498, so it is still light.
        double darkness = 1 - (0.299 * Color.red(rgb) + 0.587 * Color.green(rgb) +
                0.114 * Color.blue(rgb)) / 255;
        if (darkness < 0.5) {
            return false; // It's a light color
        } else {
            return true; // It's a dark color
        }
    }


    /**
     * Take the toolbar & set the buttons programatically
     */
    public void setToolbarButtonBackground() {
        //tint the background of the toolbar's image buttons
        for (int i = 0; i < mToolbar.getChildCount(); i++) {
            // Only ImageButton children, such as the up arrow, are restyled; the title and other
            // views keep their backgrounds.
            View o = mToolbar.getChildAt(i);
            if (o instanceof ImageButton) {
                int color = ContextCompat.getColor(this, R.color.primary);
                int alpha = 200; //0 to 255
                int transparentColor = Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));

                //grab our background
                Drawable mDrawable = ContextCompat.getDrawable(this, R.drawable.toolbar_button_with_padding);
                // SRC mode replaces the drawable's pixels with the translucent primary color, the
                // same 200-alpha value the header toolbar uses.
                mDrawable.setColorFilter(transparentColor, PorterDuff.Mode.SRC);

                // setBackground exists only from Jelly Bean; older devices use the
                // setBackgroundDrawable call.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    o.setBackground(mDrawable);
                } else {
                    o.setBackgroundDrawable(mDrawable);
                }
            }
        }
    }

    public void changeLanguage(String lang) {

        // Sets the JVM default locale too, so locale-dependent formatting follows the chosen
        // language as well as resources.
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Resources activityResources = App.getAppContext().getResources();
        Configuration newConfigActivity = activityResources.getConfiguration();
        // From Nougat a configuration context is created and installed as the app context, so
        // later App.getAppContext() string lookups use the new locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            newConfigActivity.setLocale(locale);
            Context updatedContext = App.getAppContext().createConfigurationContext(newConfigActivity);
            App.setAppContext(updatedContext);
        } else {
            newConfigActivity.locale = locale;
        }

        // Updating the application resources runs on every version, so strings fetched through
        // App.getAppContext() follow the language. showError and showLoading use those strings.
        App.getAppContext().getResources().updateConfiguration(newConfigActivity, App.getAppContext().getResources().getDisplayMetrics());
    }

    /**
     * Wrap the base context with the selected language locale
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        // Runs before onCreate, when the activity cannot yet serve as a Context, so the singleton
        // interactor is used instead of new SettingsInteractor(this).
        String language = SettingsInteractor.getInstance().getLanguage();
        super.attachBaseContext(ContextWrapper.wrap(newBase, new Locale(language)));
    }

    public boolean changeStatusBarTint() {
        // False only after setupStatusBar found a white primary color; subclasses can check it
        // before recoloring the status bar.
        return changeStatusBarColor;
    }

    public Observable<String> getMoodImage() {
        // Each AppSettings emission becomes one URL. With three mood URLs, nextInt(3) picks index
        // 0, 1 or 2. Null settings, a null list or an empty list produce an empty string instead.
        return App.getCmsUseCase().getAppSettingsObservable().flatMap(new Func1<AppSettings, Observable<String>>() {
            @Override
            public Observable<String> call(AppSettings appSettings) {
                Random random = new Random();

                if (appSettings != null &&
                        appSettings.getMoodPictureUrls() != null &&
                        appSettings.getMoodPictureUrls().size() > 0) {
                    int index = random.nextInt(appSettings.getMoodPictureUrls().size());
                    return Observable.just(appSettings.getMoodPictureUrls().get(index));
                }
                return Observable.just("");
            }
        });
    }

    public void setAppBarOnOffsetChangedListener(OnAppBarOffsetChangedListener onAppBarOffsetChangedListener) {
        // Listeners are kept in a list created on the first call, so several views can follow the
        // same app bar.
        if (onAppBarOffsetChangedListenerList == null) {
            onAppBarOffsetChangedListenerList = new ArrayList<>();
        }
        onAppBarOffsetChangedListenerList.add(onAppBarOffsetChangedListener);
    }

    /**
     * Implemented by screens or views that react to app bar collapse, for example to fade a
     * header.
     */
    public interface OnAppBarOffsetChangedListener {

        void onAppBarOffsetChanged(AppBarLayout appBarLayout, int verticalOffset);
    }

    @Override
    public void showError(String errorMessage) {
        // Nothing is shown while finishing, so no snackbar is attached to a dying window.
        if (isFinishing()) return;

        // The snackbar is anchored to the first child of the content frame. If the layout has no
        // child yet, the message is dropped.
        ViewGroup contentRoot = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        if (null == contentRoot) return;

        // The long duration plus a close action lets the user dismiss the message early.
        final Snackbar snackBar = Snackbar.make(contentRoot, errorMessage, Snackbar.LENGTH_LONG);
        snackBar.setAction(App.getAppContext().getString(R.string.GLOBAL_CLOSE), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                snackBar.dismiss();
            }
        });
        snackBar.show();
    }

    @Override
    public void showError(Throwable throwable) {

        // The stack trace is logged first, then the error type picks the text: offline and timeout
        // get their own messages. The favorites limit opens a dialog instead of a snackbar, and
        // any other type falls back to the generic error.
        Logg.stackTrace(throwable);
        if (throwable instanceof NetworkRequestException || throwable instanceof RequestNotCachedException) {
            showError(App.getAppContext().getString(R.string.GLOBAL_ERROR_GENERIC));
        } else if (throwable instanceof NoInternetConnectionException) {
            showError(App.getAppContext().getString(R.string.ERROR_OFFLINE_MESSAGE));
        } else if (throwable instanceof ParseResponseException) {
            showError(App.getAppContext().getString(R.string.GLOBAL_ERROR_GENERIC));
        } else if (throwable instanceof RequestTimeOutException) {
            showError(App.getAppContext().getString(R.string.GLOBAL_ERROR_TIMEOUT));
        } else if (throwable instanceof MaxFavoriteTeamsException) {
            MessageDialogFragment dialogFragment = MessageDialogFragment.newInstance(
                    this, "", App.getAppContext().getString(R.string.FAVORITES_MAX_LIMIT_REATCHED_MESSAGE));
            dialogFragment.show(getSupportFragmentManager(), MessageDialogFragment.TAG);
        } else {
            showError(App.getAppContext().getString(R.string.GLOBAL_ERROR_GENERIC));
        }
    }

    /**
     * Each concrete screen must implement this to react to new app settings.
     */
    public abstract void onAppSettingsUpdated(AppSettings appSettings);

    public void setupWindowAnimations() {
        // If we are on Lollipop and a header has been inflated, place in a fade animation
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && bgViewGroup != null) {
            // A 500 ms fade is used for enter, exit and reenter transitions alike.
            Fade fade = new Fade();
            fade.setDuration(500);
            getWindow().setReenterTransition(fade);
            getWindow().setExitTransition(fade);
            getWindow().setEnterTransition(fade);
        }
    }

    @Override
    public void showLoading() {
        // Skipped while a dialog is already showing, so repeated calls never stack several
        // progress dialogs.
        if (!isLoadingVisible()) {
            // The dialog is indeterminate with an empty title. Touches outside it do not close it,
            // so the screen stays blocked until hideLoading.
            loadingDialog = ProgressDialog.show(this, "", App.getAppContext().getString(R.string.GLOBAL_LOADING), true);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        // Dismisses only a showing dialog, so extra hide calls do nothing.
        if (isLoadingVisible()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showBlockLoading() {
        // Blocking loading uses the same dialog, so show and hide calls of both kinds share one
        // dialog state.
        showLoading();
    }

    @Override
    public void hideBlockLoading() {
        hideLoading();
    }

    protected boolean isLoadingVisible() {
        // False before the first dialog exists and after it is dismissed, which lets showLoading
        // create a new one.
        return loadingDialog != null && loadingDialog.isShowing();
    }
}
