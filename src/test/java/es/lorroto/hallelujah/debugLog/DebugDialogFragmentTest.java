/*
 * Exercises debug mode from end to end. Once the debug flag is switched on, server exchanges are
 * recorded in LorrotoLogger as ServerEvents. The debug dialog then pages through them behind an "i
 * of n" counter, and its report button writes the log to a file under Downloads and offers it
 * through a chooser as a mail attachment. AppRun.freshProcess before and after each test clears
 * the debug flag, the logger and the other statics, so the log starts empty and debug mode does
 * not carry over.
 */
package es.lorroto.hallelujah.debugLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import es.lorroto.swissicehockey.App;
import es.lorroto.swissicehockey.AppRun;
import replacement.ReplacementServer;
import es.lorroto.swissicehockey.R;
import es.lorroto.swissicehockey.presentation.module.gamecenter.GameCenterActivity;
import es.lorroto.swissicehockey.presentation.settings.SettingsTest;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class DebugDialogFragmentTest {

    @Before
    @After
    public void forget() {
        AppRun.freshProcess();
    }

    /**
     * Every recorded event must be a ServerEvent, or this cast fails the test.
     */
    private static String url(Event event) {
        return ((ServerEvent) event).getUrl();
    }

    @Test
    public void debugModeRecordsEachExchangeTheDialogPagesThemAndReportSendsTheLogFile() throws Exception {
        ReplacementServer server = AppRun.server();
        App.switchDebugMode();                                   // what ten taps on the Settings logo do
        GameCenterActivity activity = SettingsTest.launch(server);
        // Two seconds of looper time let the first Game Center load and the goal subscription
        // finish and be logged.
        AppRun.runFor(2000);
        List<Event> events = LorrotoLogger.get().getEvents();
        assertTrue(events.stream().anyMatch(e -> url(e).endsWith("/json/GameCenter/clubid/1/lang/de")));
        // The subscription for club 1 must be logged with its request body and a 200 status.
        assertTrue(events.stream().anyMatch(e -> url(e).endsWith("NotificationService.svc/SubscribeToGoalsAndResults")
                && ((ServerEvent) e).getRequestBody().contains("\"teams\":[\"1\"]") && ((ServerEvent) e).getStatusCode() == 200));

        assertEquals(View.VISIBLE, activity.findViewById(R.id.debug).getVisibility());
        activity.findViewById(R.id.debug).performClick();
        // Lets the fragment transaction commit so that findFragmentByTag finds the dialog.
        AppRun.runFor(200);
        DebugDialogFragment dialog = (DebugDialogFragment) activity.getFragmentManager().findFragmentByTag(DebugDialogFragment.TAG);
        View view = dialog.getView();
        TextView counter = view.findViewById(es.lorroto.hallelujah.R.id.debug_counter);
        TextView text = view.findViewById(es.lorroto.hallelujah.R.id.debugtext);
        // The dialog opens on the newest event, so with 12 events the counter reads "12 of 12".
        int size = events.size();
        assertEquals(size + " of " + size, counter.getText().toString());
        // The event text is filled in asynchronously, so this waits for it instead of reading it
        // at once.
        assertTrue(AppRun.runUntil(() -> text.getText().toString().contains(url(events.get(size - 1))), 10000));

        // Next from the last event wraps round to the first, so the counter reads "1 of 12".
        view.findViewById(es.lorroto.hallelujah.R.id.debug_next).performClick();
        assertEquals("1 of " + events.size(), counter.getText().toString());
        assertTrue(AppRun.runUntil(() -> text.getText().toString().contains(url(events.get(0))), 10000));
        // Previous from the first event wraps back round to the last.
        view.findViewById(es.lorroto.hallelujah.R.id.debug_prev).performClick();
        assertEquals(events.size() + " of " + events.size(), counter.getText().toString());
        assertTrue(AppRun.runUntil(() -> text.getText().toString().contains(url(events.get(events.size() - 1))), 10000));

        // The report writes to shared storage, so it needs the write permission and mounted
        // storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());   // Downloads under the storage root, as on a device
        view.findViewById(es.lorroto.hallelujah.R.id.debug_report).performClick();

        // The report button starts a chooser that wraps an ACTION_SEND intent.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("android.errors@reports.example", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // The mail app reads the file through the app's provider, under the grant the intent carries.
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // For the package es.lorroto.swissicehockey this is
        // Downloads/DEBUG_LOG_es.lorroto.swissicehockey.txt.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "DEBUG_LOG_" + RuntimeEnvironment.getApplication().getPackageName() + ".txt");
        // Querying the content URI shows that the provider resolves it to that same file, with a
        // matching display name and byte size.
        try (Cursor shared = activity.getContentResolver().query(stream, null, null, null, null)) {
            assertTrue(shared.moveToFirst());
            assertEquals(file.getName(), shared.getString(shared.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(file.length(), shared.getLong(shared.getColumnIndex(OpenableColumns.SIZE)));
        }
        String report = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        // The written report includes the newest exchange, the same event the dialog showed first.
        assertTrue(report, report.contains(url(events.get(events.size() - 1))));
    }
}
