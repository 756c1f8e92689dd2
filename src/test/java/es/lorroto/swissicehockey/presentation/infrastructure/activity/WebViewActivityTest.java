/*
 * Robolectric check of the drawer's CMS webview entry. From the Game Center it taps the "Tickets"
 * row and checks the intent recorded for WebViewActivity. It then starts that activity with the
 * same intent and checks the loaded URL, the toolbar title and which drawer row is highlighted.
 * The helpers find a drawer row by its label, read its background colour and search the view tree
 * for the WebView.
 */
package es.lorroto.swissicehockey.presentation.infrastructure.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import es.lorroto.swissicehockey.AppRun;
import es.lorroto.swissicehockey.R;
import es.lorroto.swissicehockey.presentation.module.gamecenter.GameCenterActivity;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class WebViewActivityTest {

    /**
     * Expected both as the intent's URL extra and as the last URL the WebView loaded.
     */
    private static final String TICKETS = "https://web.example/club/tickets.html";

    @Test
    public void theCmsWebviewDrawerItemOpensItsPageUnderItsTitleAndTheDrawerMarksIt() {
        // The replacement server is started before any screen, so the Game Center's requests are
        // answered by it.
        AppRun.server();
        GameCenterActivity gameCenter = AppRun.start(GameCenterActivity.class, AppRun.launcherIntent(GameCenterActivity.class));
        // The drawer is opened only after the Game Center content has arrived, and its "Tickets"
        // row is awaited separately.
        assertTrue(AppRun.runUntil(() -> AppRun.texts(gameCenter).contains("EHC Bergtal - NLA"), 20000));
        AppRun.openDrawer(gameCenter);
        assertTrue(AppRun.runUntil(() -> AppRun.texts(gameCenter).contains("Tickets"), 20000));

        AppRun.clickText(gameCenter, "Tickets");
        // Robolectric records the intent instead of launching the activity, so the test starts
        // WebViewActivity itself with this same intent.
        Intent next = shadowOf(gameCenter).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Tickets", next.getStringExtra(WebViewActivity.EXTRA_PAGE_TITLE));
        assertEquals(TICKETS, next.getStringExtra(WebViewActivity.EXTRA_URL));

        WebViewActivity page = AppRun.start(WebViewActivity.class, next);
        // The WebView is not looked up by id; findWebView walks the whole decor view for it.
        assertEquals(TICKETS, shadowOf(findWebView(page.getWindow().getDecorView())).getLastLoadedUrl());
        assertEquals("Tickets", ((TextView) page.findViewById(R.id.toolbar_title)).getText().toString());
        // The drawer marks the page's own entry (the CMS WEBVIEW item, id -1), not Game Center's.
        assertEquals(-1, next.getIntExtra(WebViewActivity.EXTRA_ID, 0));
        AppRun.openDrawer(page);
        // Polled rather than read once, because the drawer rows and their highlight are filled in
        // after openDrawer returns.
        assertTrue(AppRun.runUntil(() -> background(drawerRow(page, "Tickets")) == highlightColor(page), 20000));
        assertNotEquals(highlightColor(page), background(drawerRow(page, page.getString(R.string.VIEW_GAME_CENTER_TITLE))));
    }

    /** The drawer row showing this text, or null while the drawer has no such row. */
    private static View drawerRow(WebViewActivity page, String text) {
        // Null until the drawer layout exists, which makes the polling caller retry instead of
        // throwing.
        View drawer = page.findViewById(R.id.navigation_drawer);
        View view = drawer == null ? null : AppRun.findText(drawer, text);
        // Climbs from the label to the first ancestor that holds a menu_item_background, which is
        // the whole row; it gives null if it runs out of View parents.
        while (view != null && view.findViewById(R.id.menu_item_background) == null) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return view;
    }

    private static int highlightColor(WebViewActivity page) {
        return ContextCompat.getColor(page, R.color.menuHighLightBackground);
    }

    /**
     * A missing row or a background that is not a ColorDrawable reads as 0, so a comparison inside
     * runUntil fails and retries.
     */
    private static int background(View row) {
        if (row == null) {
            return 0;
        }
        View background = row.findViewById(R.id.menu_item_background);
        return background.getBackground() instanceof ColorDrawable ? ((ColorDrawable) background.getBackground()).getColor() : 0;
    }

    /**
     * Depth-first search in child order that returns the first WebView found, or null.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
