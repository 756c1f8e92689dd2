/*
 * Checks which fan-zone configuration FNPFanzone.configure puts in place: the bundled one, a copy
 * cached as FNPFanzone.json in the app's private files, or the one fetched from the replacement
 * server. The helpers write that cache before a call and read it back afterwards, so a test can
 * see what configure kept or replaced. The configure helper waits on the main looper until
 * configure's handler reports, while calls with a null handler read the state straight after the
 * synchronous part. AppRun.server() gives each test a fresh process and running servers.
 */
package com.evmerel.Evmerel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import es.lorroto.swissicehockey.AppRun;

/** Which fan-zone configuration configure takes: the bundled asset, the cached copy or the server's. */
@RunWith(RobolectricTestRunner.class)
public class FNPFanzoneTest {

    /**
     * The %s takes the app selector, and its single fanzone element tells this copy apart from the
     * bundled configuration (5 elements) and the server's (6).
     */
    private static final String ELSEWHERE = "{\"version\":1,\"client\":{\"event_group_selector\":\"elsewhere\",\"app_selector\":\"%s\"},"
            + "\"fanzone\":[{\"id\":\"raffle\"}]}";

    /**
     * Runs both before and after each test, so no test sees module state left by another.
     */
    @Before
    @After
    public void freshModule() {
        EvmerelActivityTest.clearModuleState();
    }

    private static void cache(Context context, String json) throws Exception {
        // MODE_PRIVATE truncates the file, so each call replaces the cached copy and never appends
        // to it.
        try (FileOutputStream out = context.openFileOutput("FNPFanzone.json", Context.MODE_PRIVATE)) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static JSONObject cached(Context context) throws Exception {
        // Reads the file that openFileOutput wrote and fails the test if it is missing or is not
        // JSON.
        return new JSONObject(new String(Files.readAllBytes(context.getFileStreamPath("FNPFanzone.json").toPath()), StandardCharsets.UTF_8));
    }

    /** configure, and what its handler reports once the downloads are done. */
    private static boolean configure(Context context) {
        AtomicReference<Boolean> result = new AtomicReference<>();
        // configure must accept the call synchronously, and its handler reports only later.
        assertTrue(FNPFanzone.configure(context, result::set));
        // result stays null until the handler runs, so this runs the looper for up to 20 s of
        // wall-clock time, and the unboxing below relies on it.
        assertTrue(AppRun.runUntil(() -> result.get() != null, 20000));
        return result.get();
    }

    @Test
    public void cachedCopyIsTakenOnlyWhenValidAndOfTheBundledVersionAndTheServersVersionReplacesIt() throws Exception {
        AppRun.server();
        Context context = RuntimeEnvironment.getApplication();
        FNPFanzone fanzone = FNPFanzone.sharedInstance();

        cache(context, String.format(ELSEWHERE, ""));                      // no app selector: invalid
        // With no handler, the assertions see what configure chose synchronously, before any
        // download.
        assertTrue(FNPFanzone.configure(context, null));
        assertEquals("lorroto-hockey", fanzone.getEventGroupSelector());    // the bundled one
        assertEquals(5, fanzone.getFanzoneElements().size());

        assertTrue(configure(context));                                     // the server has version 2
        assertEquals(6, fanzone.getFanzoneElements().size());
        JSONObject cached = cached(context);
        assertEquals(2, cached.getInt("version"));
        assertEquals("file://header-bergtal.png", cached.getJSONObject("appearance").getString("fanzone_sponsor_header_image"));
        assertTrue(context.getFileStreamPath("header-bergtal.png").isFile());
        // The server's appearance is applied at once, not only cached.
        assertEquals(Color.parseColor("#0B2545"), FNPAppearanceController.sharedInstance().backgroundColor);

        // A cached copy of another version gives way to the bundled one (until the server's comes again).
        assertTrue(FNPFanzone.configure(context, null));
        assertEquals(5, fanzone.getFanzoneElements().size());
        // The cache is rewritten with the bundled version 1.
        assertEquals(1, cached(context).getInt("version"));
        // With no handler, the server's version still arrives in the background.
        assertTrue(AppRun.runUntil(() -> fanzone.getFanzoneElements().size() == 6, 20000));

        // A valid cached copy of the bundled version is kept, even for another event group.
        cache(context, String.format(ELSEWHERE, "elsewhere-android"));
        assertFalse(configure(context));                                    // nothing on the server for that group: its event cache fails
        assertEquals("elsewhere", fanzone.getEventGroupSelector());
        assertEquals("elsewhere-android", fanzone.getAppSelector());
        assertEquals(1, fanzone.getFanzoneElements().size());
    }

    @Test
    public void aSponsorImageThatFailsToDownloadLeavesTheOthersCachedPath() throws Exception {
        AppRun.server();
        Context context = RuntimeEnvironment.getApplication();
        String images = "https://storage.googleapis.com/static-config.example/appmanager/v1/event-group/lorroto-hockey/images/";
        cache(context, "{\"version\":1,\"client\":{\"event_group_selector\":\"elsewhere\",\"app_selector\":\"elsewhere-android\"},"
                + "\"appearance\":{\"fanzone_sponsor_header_image\":\"" + images + "header-bergtal.png\","
                + "\"fanzone_sponsor_footer_image\":\"" + images + "missing.png\"},\"fanzone\":[{\"id\":\"raffle\"}]}");
        // The handler's result is not checked, since only the cached image paths matter here.
        configure(context);
        assertEquals("file://header-bergtal.png", cached(context).getJSONObject("appearance").getString("fanzone_sponsor_header_image"));
        // The footer download fails, and its remote URL stays as it was while the header's is
        // still replaced.
        assertEquals(images + "missing.png", cached(context).getJSONObject("appearance").getString("fanzone_sponsor_footer_image"));
    }
}
