package es.lorroto.swissicehockey;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.bumptech.glide.Glide;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.evmerel.Evmerel.EvmerelActivityTest;

import es.lorroto.hallelujah.debugLog.DebugInterceptor;
import es.lorroto.hallelujah.debugLog.LorrotoLogger;
import es.lorroto.swissicehockey.R;
import es.lorroto.swissicehockey.domain.actions.settings.FavoritesInteractor;
import es.lorroto.swissicehockey.domain.actions.settings.SettingsInteractor;
import es.lorroto.swissicehockey.domain.actions.subscription.SubscriptionsInteractor;
import es.lorroto.swissicehockey.domain.infrastructure.webservice.ApiService;
import es.lorroto.swissicehockey.presentation.match.MatchContentCenterTest;
import replacement.ReplacementServer;

/** What the Android host does for a test or the start: servers up, activities started, the main looper run. */
public final class AppRun {

    private AppRun() {
    }

    /**
     * A new process, as Android gives each start: the app keeps its singletons (settings, favourites, subscriptions,
     * CMS, HTTP cache, debug flag and log, pushed live match data, the fan-zone controllers) in statics, and
     * Robolectric keeps statics from test to test while each test gets a new Application and new preference files.
     */
    public static void freshProcess() {
        try {
            for (Object[] f : new Object[][]{{SettingsInteractor.class, "instance"}, {SubscriptionsInteractor.class, "instance"},
                    {FavoritesInteractor.class, "instance"}, {App.class, "cmsUserCase"}, {ApiService.class, "settings"},
                    {ApiService.class, "cache"}, {LorrotoLogger.class, "INSTANCE"}, {DebugInterceptor.class, "log"}}) {
                Field field = ((Class<?>) f[0]).getDeclaredField((String) f[1]);
                field.setAccessible(true);
                field.set(null, null);
            }
            Field debug = App.class.getDeclaredField("debug");
            debug.setAccessible(true);
            debug.setBoolean(null, false);
            Method glideTearDown = Glide.class.getDeclaredMethod("tearDown");   // its caches and cache folder
            glideTearDown.setAccessible(true);
            glideTearDown.invoke(null);
            Field applicationManager = RequestManagerRetriever.class.getDeclaredField("applicationManager");
            applicationManager.setAccessible(true);
            applicationManager.set(RequestManagerRetriever.get(), null);   // bound to the last test's app
            new MatchContentCenterTest().forgetPushedMatches();   // the live data that earlier pushes merged
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        EvmerelActivityTest.clearModuleState();
    }

    /** A fresh process with the replacement servers up and their memory cleared. */
    public static ReplacementServer server() {
        freshProcess();
        try {
            ReplacementServer server = ReplacementServer.start();
            server.reset();
            return server;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The broadcasts of this action that a receiver registered now gets, on the main thread as Android delivers them. */
    public static List<Intent> received(String action) {
        List<Intent> received = new ArrayList<>();
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter(action), Context.RECEIVER_EXPORTED);
        return received;
    }

    public static Intent launcherIntent(Class<? extends Activity> activity) {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("es.lorroto.swissicehockey", activity.getName());
    }

    public static <T extends Activity> T start(Class<T> activity, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(activity, intent).setup();
        return controller.get();
    }

    /** Runs the main looper (its clock and real background work) until the condition holds; false on timeout. */
    public static boolean runUntil(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }

    /** Runs the main looper for a stretch of clock time, letting background work land. */
    public static void runFor(long millis) {
        runUntil(() -> false, millis);
    }

    /** Every text shown under a view (TextViews, including those of list rows that are laid out). */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The first visible TextView showing exactly this text, or null. */
    public static TextView findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the text as a person would: the nearest view around it that listens for clicks gets the click. */
    public static void clickText(Activity activity, String text) {
        clickText(activity.getWindow().getDecorView(), text);
    }

    public static void clickText(View root, String text) {
        View view = findText(root, text);
        if (view == null) {
            throw new AssertionError("No text on screen: " + text);
        }
        while (!view.hasOnClickListeners()) {
            if (!(view.getParent() instanceof View)) {
                throw new AssertionError("Nothing listens for a tap on: " + text);
            }
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Taps a tab. The pager scrolls to the page and tells its fragment that it is selected once the scroll has
     * settled, which moves on only while the window is drawn: frames are drawn here until then.
     */
    public static void tapTab(Activity activity, String title) {
        ViewPager pager = activity.findViewById(R.id.viewpager_stub);
        boolean[] settled = {false};
        ViewPager.OnPageChangeListener listener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                settled[0] |= state == ViewPager.SCROLL_STATE_IDLE;
            }
        };
        pager.addOnPageChangeListener(listener);
        View view = findText(activity.getWindow().getDecorView(), title);
        while (!(view instanceof TabLayout.TabView)) {
            view = (View) view.getParent();
        }
        view.performClick();
        View root = activity.getWindow().getDecorView();
        Canvas frame = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        if (!runUntil(() -> {
            root.draw(frame);
            return settled[0];
        }, 10000)) {
            throw new AssertionError("tab " + title + " does not settle");
        }
        pager.removeOnPageChangeListener(listener);
    }

    /** Opens the navigation drawer as a swipe would and returns the texts of its items. */
    public static List<String> openDrawer(Activity activity) {
        ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        runFor(300);
        return texts(activity.findViewById(R.id.drawer_items));
    }

    /** Opens the drawer, taps the item once it is there and returns the screen the tap starts. */
    public static Intent fromDrawer(Activity activity, String item) {
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // earlier starts, such as the notification permission request
        }
        openDrawer(activity);
        View menu = activity.findViewById(R.id.drawer_items);
        if (!runUntil(() -> findText(menu, item) != null, 20000)) {
            throw new AssertionError("No drawer item " + item);
        }
        clickText(menu, item);
        return shadowOf(activity).getNextStartedActivity();
    }

    public static File screenshot(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsoluteFile();
    }
}
