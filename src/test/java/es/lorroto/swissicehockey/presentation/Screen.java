package es.lorroto.swissicehockey.presentation;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import es.lorroto.hallelujah.tabbedpager.TabViewFragmentPagerAdapter;
import es.lorroto.swissicehockey.AppRun;

/**
 * What a display and a finger do that the Robolectric host leaves out, for the tests of the tabbed team and player
 * screens (each tab's page stays in the view tree, so texts are looked up in the shown page).
 */
public final class Screen {

    private Screen() {
    }

    /**
     * AppRun.runUntil, drawing the window at each step as the display does: a view pager only scrolls to a tapped
     * tab (and tells the tab's fragment it is selected) while it is drawn.
     */
    public static boolean runUntil(Activity activity, BooleanSupplier condition, long timeoutMillis) {
        View root = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888));
        return AppRun.runUntil(() -> {
            root.draw(canvas);
            return condition.getAsBoolean();
        }, timeoutMillis);
    }

    /** Taps the text under root: the nearest clickable view around it (a tab, a row, a card header) gets the click. */
    public static void tap(View root, String text) {
        View view = AppRun.findText(root, text);
        if (view == null) {
            throw new AssertionError("No text on screen: " + text + " in " + AppRun.texts(root));
        }
        while (!view.isClickable()) {
            if (!(view.getParent() instanceof View)) {
                throw new AssertionError("Nothing listens for a tap on: " + text);
            }
            view = (View) view.getParent();
        }
        tap(view);
    }

    public static void tap(Activity activity, String text) {
        tap(activity.getWindow().getDecorView(), text);
    }

    public static void tap(View view) {
        if (!view.performClick()) {
            throw new AssertionError("Nothing listens for a tap on " + view);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The page of the tab that is shown; null while no pager is shown (a screen may build it on its first answer). */
    public static View page(Activity activity) {
        List<ViewPager> pagers = find(activity.getWindow().getDecorView(), ViewPager.class);
        if (pagers.isEmpty()) {
            return null;
        }
        ViewPager pager = pagers.get(0);
        return ((TabViewFragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
    }

    public static List<String> pageTexts(Activity activity) {
        View page = page(activity);
        return page == null ? new ArrayList<>() : AppRun.texts(page);
    }

    /** Every shown view of this class under root, in drawing order. */
    public static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(root, type, found);
        return found;
    }

    private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }
}
