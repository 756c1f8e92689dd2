package es.lorroto.swissicehockey.domain.infrastructure.screenshots;

import static org.junit.Assert.assertArrayEquals;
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
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import es.lorroto.swissicehockey.AppRun;
import es.lorroto.swissicehockey.presentation.module.gamecenter.GameCenterActivity;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class CheckScreenshotsServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theScreenshootersRequestIsAnsweredAndAScreenshotLinkSavesThePictureOfTheLoadedScreen() throws Exception {
        AppRun.server();
        Intent reply = requestScreenshots();
        assertEquals("es.lorroto.swissicehockey", reply.getStringExtra("packageName"));
        assertNotNull(reply.getStringArrayExtra("languages"));
        JSONArray links = new JSONArray(reply.getStringExtra("screenShots"));
        assertEquals(4, links.length());
        assertEquals("hockeyapp://gamecenter", links.getString(0));
        assertTrue(links.getString(1).startsWith("hockeyapp://player/"));
        assertTrue(links.getString(2).startsWith("hockeyapp://match/"));
        assertEquals("hockeyapp://team/1", links.getString(3));

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity gameCenter = open(links.getString(0) + "?screenShot=true", GameCenterActivity.class);
        assertTrue(AppRun.runUntil(gameCenter::isFinishing, 30000));
        assertTrue(AppRun.texts(gameCenter).contains("EHC Bergtal - NLA"));
        assertJpeg(picture("Hockey - en - GameCenter"));
        assertArrayEquals(new String[]{GameCenterActivity.class.getName()}, shotCallbacks());
    }

    @Test
    public void withoutStoragePermissionTheScreenLoadsAndStaysOpenWithoutAPicture() {
        AppRun.server();
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity gameCenter = open("hockeyapp://gamecenter?screenShot=true", GameCenterActivity.class);
        assertTrue(AppRun.runUntil(() -> AppRun.texts(gameCenter).contains("EHC Bergtal - NLA"), 20000));
        AppRun.runFor(5000);
        assertFalse(gameCenter.isFinishing());
        assertFalse(picture("Hockey - en - GameCenter").exists());
        assertEquals(0, shotCallbacks().length);
    }

    /** What the outside screenshooter app does: broadcast its request and wait for the app's answer. */
    private Intent requestScreenshots() {
        app.sendBroadcast(new Intent("es.lorroto.screenshooter.REQUEST_SCREENSHOTS"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(CheckScreenshotsService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(CheckScreenshotsService.class, started).create().startCommand(0, 1);
        Intent[] reply = new Intent[1];
        assertTrue(AppRun.runUntil(() -> {
            for (Intent sent : shadowOf(app).getBroadcastIntents()) {
                if ("es.lorroto.screenshooter.RESPONSE_RECEIVER".equals(sent.getAction())) {
                    reply[0] = sent;
                }
            }
            return reply[0] != null;
        }, 10000));
        return reply[0];
    }

    /** Starts the activity the manifest routes the link to, as the screenshooter's VIEW intent would. */
    private Activity open(String link, Class<? extends Activity> expected) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        assertEquals(expected.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        intent.setClassName(app, expected.getName());
        return AppRun.start(expected, intent);
    }

    private String[] shotCallbacks() {
        return shadowOf(app).getBroadcastIntents().stream()
                .filter(sent -> "es.lorroto.ScreenShotTaken".equals(sent.getAction()))
                .map(sent -> sent.getStringExtra("callback")).toArray(String[]::new);
    }

    private static File picture(String name) {
        return new File(Environment.getExternalStorageDirectory(), "lorroto/" + name + ".jpg");
    }

    private static void assertJpeg(File file) throws IOException {
        assertTrue(file + " missing", file.isFile());
        try (InputStream in = new FileInputStream(file)) {
            assertEquals(0xFF, in.read());
            assertEquals(0xD8, in.read());
        }
    }
}
