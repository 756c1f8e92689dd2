/*
 * Acts as the outside screenshooter app against this app. It broadcasts a request, runs the
 * service the app starts in response, and reads the reply's package name, languages and JSON list
 * of deep links. Each link, opened with screenShot=true, must load its screen, save a JPEG under
 * lorroto/ in external storage and finish the activity. One ScreenShotTaken broadcast per picture
 * must name GameCenterActivity as callback. Two further cases check that no picture and no
 * broadcast come when storage permission is denied or the screen is left early. The @Before method
 * gives every case a fresh list of received ScreenShotTaken broadcasts.
 */
package es.lorroto.swissicehockey.domain.infrastructure.screenshots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import es.lorroto.swissicehockey.AppRun;
import es.lorroto.swissicehockey.presentation.match.MatchActivity;
import es.lorroto.swissicehockey.presentation.module.gamecenter.GameCenterActivity;
import es.lorroto.swissicehockey.presentation.player.PlayerActivity;
import es.lorroto.swissicehockey.presentation.team.TeamActivity;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class CheckScreenshotsServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theScreenshootersRequestIsAnsweredAndEachLinkSavesThePictureOfItsLoadedScreen() throws Exception {
        // The screens' data is answered by the server AppRun starts.
        AppRun.server();
        Intent reply = requestScreenshots();
        assertEquals("es.lorroto.swissicehockey", reply.getStringExtra("packageName"));
        assertNotNull(reply.getStringArrayExtra("languages"));
        // The screenShots extra is a JSON array string; its order must match the screens table
        // entry by entry.
        JSONArray links = new JSONArray(reply.getStringExtra("screenShots"));

        // Permission is granted before any link is opened; the second case shows that without it
        // nothing is written.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Each link (this build's scheme), its screen, the name of its picture and a text of its loaded content.
        Object[][] screens = {{"hockeyapp://gamecenter", GameCenterActivity.class, "GameCenter", "EHC Bergtal - NLA"},
                {"hockeyapp://player/112068", PlayerActivity.class, "Player", "#19 Reto Schmid"},
                {"hockeyapp://match/20166105000022", MatchActivity.class, "Match", "1:0 #19 Reto Schmid"},
                {"hockeyapp://team/1", TeamActivity.class, "Team", "SC Rheinfall"}};
        // Equal lengths make every links index in the loop valid and leave no link unchecked.
        assertEquals(screens.length, links.length());
        for (int i = 0; i < screens.length; i++) {
            assertEquals(screens[i][0], links.getString(i));
            // The query parameter is appended as the screenshooter would add it, and open also
            // checks that the manifest routes the bare link to this activity.
            Activity screen = open(links.getString(i) + "?screenShot=true", (Class<? extends Activity>) screens[i][1]);
            // A screen finishes itself once its picture is taken, so finishing within 30000 ms
            // marks the picture as done.
            assertTrue(links.getString(i), AppRun.runUntil(screen::isFinishing, 30000));
            // The failure message carries the screen's texts, so a wrong or empty screen shows
            // what was loaded.
            assertTrue(links.getString(i) + " " + AppRun.texts(screen), AppRun.texts(screen).contains(screens[i][3]));
            // The picture name joins the fixed prefix with the table's name, e.g. "Player" gives
            // lorroto/Hockey - en - Player.jpg.
            assertJpeg(picture("Hockey - en - " + screens[i][2]));
        }
        // Every picture reports the same callback, whichever screen took it.
        for (Intent shot : shots) {
            assertEquals(GameCenterActivity.class.getName(), shot.getStringExtra("callback"));
        }
        // One broadcast per link: four links, four broadcasts.
        assertEquals(4, shots.size());
    }

    @Test
    public void withoutStoragePermissionTheScreenLoadsAndStaysOpenWithoutAPicture() {
        AppRun.server();
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity gameCenter = open("hockeyapp://gamecenter?screenShot=true", GameCenterActivity.class);
        // The wait ends on loaded content, so the check below runs on a ready screen and not on
        // one still loading.
        assertTrue(AppRun.runUntil(() -> AppRun.texts(gameCenter).contains("EHC Bergtal - NLA"), 20000));
        // Running five more seconds gives a due picture time to be taken before the absence is
        // checked.
        AppRun.runFor(5000);
        // Without a picture the screen does not finish itself.
        assertFalse(gameCenter.isFinishing());
        assertFalse(picture("Hockey - en - GameCenter").exists());
        assertEquals(0, shots.size());
    }

    @Test
    public void aScreenLeftBeforeItsPictureIsDueTakesNone() {
        AppRun.server();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The intent is built here instead of through open, so the controller keeps hold of the
        // lifecycle and can leave the screen.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("hockeyapp://gamecenter?screenShot=true")).setClassName(app, GameCenterActivity.class.getName());
        // setup runs create, start and resume, as a real launch would.
        ActivityController<GameCenterActivity> controller = Robolectric.buildActivity(GameCenterActivity.class, intent).setup();
        assertTrue(AppRun.runUntil(() -> AppRun.texts(controller.get()).contains("EHC Bergtal - NLA"), 20000));
        controller.pause().stop().destroy();                                                    // left within the three seconds
        // The extra run lets any pending picture task fire; none must write a file or broadcast.
        AppRun.runFor(5000);
        assertFalse(picture("Hockey - en - GameCenter").exists());
        assertEquals(0, shots.size());
    }

    /** What the outside screenshooter app does: broadcast its request and wait for the app's answer. */
    private Intent requestScreenshots() {
        // The listener is registered before the request is sent, so an early reply is not missed.
        List<Intent> replies = AppRun.received("es.lorroto.screenshooter.RESPONSE_RECEIVER");
        app.sendBroadcast(new Intent("es.lorroto.screenshooter.REQUEST_SCREENSHOTS"));
        // Idling delivers the request broadcast to the app's receiver, which starts the service.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Under Robolectric a started service is only recorded, so the case builds it from that
        // intent and runs its command itself.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(CheckScreenshotsService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(CheckScreenshotsService.class, started).create().startCommand(0, 1);
        // The reply arrives asynchronously; up to 10000 ms are allowed.
        assertTrue(AppRun.runUntil(() -> !replies.isEmpty(), 10000));
        return replies.get(0);
    }

    /** Starts the activity the manifest routes the link to, as the screenshooter's VIEW intent would. */
    private Activity open(String link, Class<? extends Activity> expected) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // Resolving first proves the manifest's intent filter sends the link to the expected
        // activity; pinning the class then lets AppRun.start launch exactly that one.
        assertEquals(expected.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        intent.setClassName(app, expected.getName());
        return AppRun.start(expected, intent);
    }

    /** The ScreenShotTaken broadcasts, as the screenshooter receives them. */
    private List<Intent> shots;

    @Before
    public void listenForScreenshots() {
        // Re-created before each case, so counts never carry over between cases.
        shots = AppRun.received("es.lorroto.ScreenShotTaken");
    }

    private static File picture(String name) {
        return new File(Environment.getExternalStorageDirectory(), "lorroto/" + name + ".jpg");
    }

    /**
     * Checks the file exists and begins with the JPEG start-of-image marker bytes FF D8.
     */
    private static void assertJpeg(File file) throws IOException {
        assertTrue(file + " missing", file.isFile());
        try (InputStream in = new FileInputStream(file)) {
            assertEquals(0xFF, in.read());
            assertEquals(0xD8, in.read());
        }
    }
}
