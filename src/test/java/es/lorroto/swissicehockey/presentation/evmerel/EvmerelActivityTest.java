/*
 * Runs the app's fan zone screen end to end. It starts the Game Center against the replacement
 * server and waits for the splash to mark the fan zone valid and add its drawer entry. It then
 * opens the screen from the drawer, checks that the home list follows the server's configuration,
 * and taps a row to check the intent sent to the fan-zone module's own activity. Each activity
 * started here is kept and driven through its teardown after the test, and the module's state is
 * cleared before and after.
 */
package es.lorroto.swissicehockey.presentation.evmerel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.evmerel.Evmerel.FNPEventController;
import com.evmerel.Evmerel.FNPLiveController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import es.lorroto.swissicehockey.AppRun;
import es.lorroto.swissicehockey.R;
import es.lorroto.swissicehockey.presentation.module.gamecenter.GameCenterActivity;
import replacement.ReplacementServer;

/** The fan zone from the drawer: the app's EvmerelActivity shows the fan-zone home once configure and the event cache succeed. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class EvmerelActivityTest {

    /**
     * Controllers of every activity started through start, so leaveScreens can pause, stop and
     * destroy each one.
     */
    private final List<ActivityController<?>> open = new ArrayList<>();

    @Before
    public void freshModule() {
        // The fully qualified name points to the module's own test class of the same simple name,
        // whose clearModuleState resets the module.
        com.evmerel.Evmerel.EvmerelActivityTest.clearModuleState();
    }

    @After
    public void leaveScreens() {
        for (ActivityController<?> controller : open) {
            // Follows the lifecycle order, since each controller was brought up to resumed by
            // setup().
            controller.pause().stop().destroy();
        }
        com.evmerel.Evmerel.EvmerelActivityTest.clearModuleState();
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume, so it is shown before the
        // test reads its views.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        open.add(controller);
        return controller.get();
    }

    /** The row of the home list that shows this title, scrolled into view. */
    public static View row(Activity activity, String title) {
        ListView list = activity.findViewById(R.id.fanzoneListView);
        // A ListView only has child views for visible rows, so each position is selected to scroll
        // it into view and the children are searched after a short run; the first child showing
        // the title is returned.
        for (int position = 0; position < list.getCount(); position++) {
            list.setSelection(position);
            AppRun.runFor(100);
            for (int i = 0; i < list.getChildCount(); i++) {
                if (AppRun.findText(list.getChildAt(i), title) != null) {
                    return list.getChildAt(i);
                }
            }
        }
        throw new AssertionError("No row " + title);
    }

    /** Taps the row of the home list that shows this title. */
    public static void tapRow(Activity activity, String title) {
        ListView list = activity.findViewById(R.id.fanzoneListView);
        View row = row(activity, title);
        // The position comes from the found child and the id from the adapter, so the click
        // reaches the list's item listener as a real tap would.
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        AppRun.runFor(100);
    }

    static int imageWidth(View row, int id) {
        ImageView image = row.findViewById(id);
        // Gives 0 when the image is hidden or holds no bitmap, so 0 means no downloaded picture is
        // shown.
        return image.isShown() && image.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() : 0;
    }

    @Test
    public void drawerItemOpensTheFanZoneHomeBuiltFromTheServersConfiguration() {
        ReplacementServer server = AppRun.server();
        GameCenterActivity gameCenter = start(GameCenterActivity.class, AppRun.launcherIntent(GameCenterActivity.class));
        // Both conditions are needed: the stored flag and the drawer item that appears once the
        // fan zone is configured.
        assertTrue(AppRun.runUntil(() -> PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getBoolean("evmerelValid", false)
                && gameCenter.findViewById(R.id.drawer_evmerel) != null, 30000));      // the splash configured the fan zone
        ((DrawerLayout) gameCenter.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        AppRun.runFor(200);
        AppRun.clickText(gameCenter, "Fan Zone");
        Intent next = shadowOf(gameCenter).getNextStartedActivity();
        assertEquals(EvmerelActivity.class.getName(), next.getComponent().getClassName());

        EvmerelActivity fanzone = start(EvmerelActivity.class, next);
        assertTrue(AppRun.runUntil(() -> AppRun.findText(fanzone.getWindow().getDecorView(), "Lichtshow") != null, 30000));
        // Requests are recorded as host, method and path.
        assertTrue(server.requests.contains("storage.googleapis.com GET /static-config.example/appmanager/v1/event-group/lorroto-hockey/fanzone.json"));

        // The server's configuration (version 2) replaced the bundled one: its texts, icon, sponsor and header.
        View lightshow = row(fanzone, "Lichtshow");
        assertTrue(AppRun.texts(lightshow).contains("Dein Handy leuchtet mit"));
        assertEquals(96, imageWidth(lightshow, R.id.fanzoneElementIcon));                // downloaded icon, not the built-in one
        assertEquals(0, imageWidth(lightshow, R.id.fanzoneElementSponsorIcon));
        View bingo = row(fanzone, "Online-Bingo");
        assertTrue(AppRun.texts(bingo).contains("Play without sound"));                  // subtitle given as a string resource name
        assertEquals(160, imageWidth(bingo, R.id.fanzoneElementSponsorIcon));
        assertTrue(AppRun.texts(row(fanzone, "Fan bingo")).contains("Win prizes during the game"));   // built-in texts
        assertTrue(AppRun.texts(row(fanzone, "Fanshop")).contains("Trikots und Schals"));
        ImageView header = fanzone.findViewById(R.id.fanzoneHeaderView);
        // The header bitmap is 360 wide, the screen's width set by the w360dp qualifier.
        assertEquals(360, ((BitmapDrawable) header.getDrawable()).getBitmap().getWidth());
        assertTrue(header.isShown());
        assertFalse(fanzone.findViewById(R.id.closeButton).isShown());                  // the fan zone is the screen's whole content

        tapRow(fanzone, "Online-Bingo");
        Intent show = shadowOf(fanzone).getNextStartedActivity();
        // The tap leaves the app's screen for the module's activity, passing the selectors, client
        // mode and states it should run with.
        assertEquals(com.evmerel.Evmerel.EvmerelActivity.class.getName(), show.getComponent().getClassName());
        assertEquals("lorroto-hockey-android", show.getStringExtra("appSelector"));
        assertEquals("lorroto-hockey", show.getStringExtra("eventGroupSelector"));
        assertEquals(FNPEventController.EvmerelClientMode.Network, show.getSerializableExtra("clientMode"));
        assertEquals(EnumSet.of(FNPLiveController.EvmerelState.Fanbingo), show.getSerializableExtra("supportedStates"));
        // A default of true makes the check prove that the extra was sent as false.
        assertFalse(show.getBooleanExtra("hideCloseButton", true));
    }
}
