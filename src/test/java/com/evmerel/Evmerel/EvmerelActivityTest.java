/*
 * Robolectric tests that start EvmerelActivity with the intents the fan-zone home builds. They
 * follow the screen through the countdown, age gate, sector picker, bingo game and ticket, the
 * no-event and failed-download states, and the microphone request in Audio mode. Each test takes
 * the replacement server from AppRun.server(), waits with AppRun.runUntil for a view or text, then
 * checks the screen along with the requests, tickets and preferences that were recorded.
 * Controllers opened with start are tracked so leaveScreens can destroy them, and clearModuleState
 * resets the module's static controllers before and after every test.
 */
package com.evmerel.Evmerel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.EnumSet;

import javax.net.ssl.HttpsURLConnection;

import es.lorroto.swissicehockey.AppRun;
import replacement.ReplacementServer;

/**
 * The event screen as the fan-zone home starts it (FNPFanzoneFragment: online bingo in Network mode, the light
 * show in Audio mode), against the replacement event-group, token and ticket servers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class EvmerelActivityTest {

    /**
     * Controllers started by start and not yet left; leaveScreens destroys whatever is still in
     * this list.
     */
    private final List<ActivityController<?>> open = new ArrayList<>();

    /**
     * The module keeps its controllers in static fields, which live on from test to test in this JVM: each test
     * starts as a fresh process would.
     */
    public static void clearModuleState() {
        // Every shared controller is purged, with audio listening stopped before its purge, and
        // the appearance configuration and sponsor image name are set back to null.
        FNPEventController.sharedInstance().purge();
        FNPNetworkLiveController.sharedInstance().purge();
        FNPAudioLiveController.sharedInstance().stopListening();
        FNPAudioLiveController.sharedInstance().purge();
        FNPFanbingoController.sharedInstance().purge();
        FNPFanzone.sharedInstance().purge();
        FNPAppearanceController.sharedInstance().updateConfiguration(null);
        FNPAppearanceController.sharedInstance().eventScreenSponsorImageName = null;
    }

    @Before
    public void freshModule() {
        clearModuleState();
    }

    /** Leaves the screens that are still open, as the system would, so that no controller keeps running. */
    @After
    public void leaveScreens() {
        // leave removes the controller from open, so taking index 0 each time ends the loop once
        // every controller is destroyed.
        while (!open.isEmpty()) {
            leave(open.get(0));
        }
        clearModuleState();
    }

    private ActivityController<EvmerelActivity> start(Intent intent) {
        // setup() takes the activity through create, start and resume, so the screen is live when
        // the controller is returned.
        ActivityController<EvmerelActivity> controller = Robolectric.buildActivity(EvmerelActivity.class, intent).setup();
        open.add(controller);
        return controller;
    }

    private void leave(ActivityController<?> controller) {
        open.remove(controller);
        // Removing it from open first keeps leaveScreens from destroying it a second time.
        controller.pause().stop().destroy();
    }

    /**
     * Bingo selector sent with ticket requests; the server keys each ticket by this selector and a
     * device ID.
     */
    private static final String SELECTOR = "bingo-bergtal-seeland-1";

    /** The extras FNPFanzoneFragment sets for the sl_fanbingo element. */
    private static Intent onlineBingo() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EvmerelActivity.class);
        intent.putExtra("appSelector", "lorroto-hockey-android");
        intent.putExtra("eventGroupSelector", "lorroto-hockey");
        // Fanbingo alone in Network mode, whereas lightshow() asks for Lightshow and Live in Audio
        // mode.
        intent.putExtra("supportedStates", EnumSet.of(FNPLiveController.EvmerelState.Fanbingo));
        intent.putExtra("clientMode", FNPEventController.EvmerelClientMode.Network);
        intent.putExtra("hideCloseButton", false);
        return intent;
    }

    /** The extras FNPFanzoneFragment sets for the lightshow element. */
    private static Intent lightshow() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EvmerelActivity.class);
        intent.putExtra("appSelector", "lorroto-hockey-android");
        intent.putExtra("eventGroupSelector", "lorroto-hockey");
        intent.putExtra("supportedStates", EnumSet.of(FNPLiveController.EvmerelState.Lightshow, FNPLiveController.EvmerelState.Live));
        intent.putExtra("clientMode", FNPEventController.EvmerelClientMode.Audio);
        intent.putExtra("hideCloseButton", false);
        intent.putExtra("demoMode", false);
        return intent;
    }

    private static SharedPreferences prefs() {
        // The module's own preference file, where the tests read userAge and change
        // lastEventCacheUpdate and debugServerPath.
        return RuntimeEnvironment.getApplication().getSharedPreferences("com.evmerel.Evmerel", 0);
    }

    private static boolean shows(Activity activity, int id) {
        View view = activity.findViewById(id);
        // isShown also needs every ancestor to be visible, so a view inside a hidden layout counts
        // as not shown.
        return view != null && view.isShown();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The colour the show view has now (the moment's colour while a state plays). */
    private static int showColor(Activity activity) {
        View view = activity.findViewById(R.id.eventEvmerelView);
        // 0 stands for no colour, either a missing view or a background that is not a plain
        // colour, and it matches none of the colours the tests wait for.
        return view != null && view.getBackground() instanceof ColorDrawable ? ((ColorDrawable) view.getBackground()).getColor() : 0;
    }

    private static int shownImageWidth(Activity activity, int id) {
        ImageView image = activity.findViewById(id);
        // The bitmap width tells which image is shown: 64 for the moment image and 120 for the
        // wallet preview in these tests, or 0 when the view is hidden or not a bitmap.
        return image.isShown() && image.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() : 0;
    }

    private static void enterBirthday(Activity activity, Calendar birthday) {
        ((DatePicker) activity.findViewById(R.id.ageVerificationPickerView))
                .updateDate(birthday.get(Calendar.YEAR), birthday.get(Calendar.MONTH), birthday.get(Calendar.DAY_OF_MONTH));
        // Confirm submits the picked date to the age gate.
        AppRun.clickText(activity, "Confirm");
    }

    /**
     * plusDays moves the date later: yearsAgo(16, 1) is a fan who turns 16 tomorrow, and
     * yearsAgo(16, -1) one who turned 16 yesterday.
     */
    private static Calendar yearsAgo(int years, int plusDays) {
        Calendar date = Calendar.getInstance();
        date.add(Calendar.YEAR, -years);
        date.add(Calendar.DAY_OF_MONTH, plusDays);
        return date;
    }

    /** Scrolls the sector picker so that the sector at this index of the sorted names is in its centre row. */
    private static void pickSector(Activity activity, int index) {
        ListView picker = activity.findViewById(R.id.multisectorPickerView);
        picker.setSelection(index);
        // Waiting up to 5 s for the index to become the first visible row keeps OK from confirming
        // the sector that was shown before.
        assertTrue(AppRun.runUntil(() -> picker.getFirstVisiblePosition() == index, 5000));
        AppRun.clickText(activity, "OK");
    }

    @Test
    public void onlineBingoRunsFromTheCountdownThroughAgeAndSectorToTheGameAndItsPrize() {
        ReplacementServer server = AppRun.server();
        server.showLead = 100000;                                            // the show is a day and 3:46:40 ahead
        ActivityController<EvmerelActivity> early = start(onlineBingo());
        assertTrue(AppRun.runUntil(() -> shows(early.get(), R.id.countdownDaysValue), 30000));
        assertEquals("EHC Bergtal – HC Seeland", text(early.get(), R.id.countdownEventTitle));
        // 100000 s is 86400 s (one day) plus 13600 s (3 h 46 min 40 s), hence 01 days and 03
        // hours.
        assertEquals("01", text(early.get(), R.id.countdownDaysValue));
        assertEquals("03", text(early.get(), R.id.countdownHoursValue));
        // The card image is already fetched while the show is still more than a day away.
        assertTrue(server.requests.toString(), server.requests.stream().anyMatch(r -> r.endsWith("/media/bingo-card.png")));
        leave(early);

        // Two hours later the cache is stale, and the next show is 28 s ahead (its countdown window is 20 s).
        server.reset();
        server.showLead = 28;
        // 7201 is one second past the 7200 s of two hours, so moving the stored update time back
        // by it makes this start load the events again.
        prefs().edit().putLong("lastEventCacheUpdate", prefs().getLong("lastEventCacheUpdate", 0) - 7201).commit();
        EvmerelActivity activity = start(onlineBingo()).get();
        assertTrue(AppRun.runUntil(() -> shows(activity, R.id.countdownSecondsValue), 8000));
        // 28 s is more than the 20 s window, so a countdown shows, with 00 minutes.
        assertEquals("00", text(activity, R.id.countdownMinutesValue));

        assertTrue(AppRun.runUntil(() -> shows(activity, R.id.ageVerificationPickerView), 20000));
        assertTrue(AppRun.texts(activity).contains("You must be at least 16 years old to take part. Please enter your date of birth."));
        enterBirthday(activity, yearsAgo(30, 0));

        // Sector names are sorted, so index 2 picks the third of them.
        assertEquals("[Nordkurve, Sitzplätze, Südkurve]", FNPEventController.sharedInstance().getActiveEventMultisectorSortedMappingKeys().toString());
        pickSector(activity, 2);                                            // Südkurve

        // The token file names the game; it starts with the show, so its own countdown runs first.
        assertTrue(AppRun.runUntil(() -> shows(activity, R.id.countdownSecondsValue), 10000));
        // Allows up to 40 s for the game's countdown to run out and the game's colour to show.
        assertTrue(AppRun.runUntil(() -> showColor(activity) == Color.parseColor("#F2C14E"), 40000));   // the game's card
        // During the game the moment image is 64 px wide, and neither the overlay nor the wallet
        // button shows.
        assertEquals(64, shownImageWidth(activity, R.id.fnpImage));
        assertFalse(shows(activity, R.id.eventOverlayLayout));
        assertFalse(shows(activity, R.id.fnpWalletButton));

        // At picking the ticket, drawn while the game ran, decides: the first ticket wins the prize.
        assertTrue(AppRun.runUntil(() -> showColor(activity) == Color.parseColor("#2E7D32"), 20000));
        // Only this device has drawn a ticket, so it is the first one and wins.
        assertEquals(1, server.tickets.size());
        // The server keys each ticket by the selector, a space and the device ID.
        JsonObject ticket = server.tickets.get(SELECTOR + " " + FNPEventController.sharedInstance().getDeviceID());
        assertTrue(ticket.get("is_winner").getAsBoolean());
        assertEquals("Südkurve", ticket.getAsJsonObject("data").get("sector").getAsString());
        assertTrue(server.requests.contains("api.tickets.example POST /api/v1/tickets/soundless/"));

        AppRun.clickText(activity, "Get your prize");                       // pass:// opens the wallet
        assertTrue(AppRun.runUntil(() -> shows(activity, R.id.walletPreviewSaveButton), 20000));
        // 120 px is the wallet preview image, fetched from the path checked below.
        assertEquals(120, shownImageWidth(activity, R.id.walletPreviewImageView));
        assertTrue(server.requests.stream().anyMatch(r -> r.endsWith("/wallet/bingo-bergtal-seeland-1.png")));
    }

    @Test
    public void bingoTicketLosesWhenAnotherDeviceHasAlreadyWonThePrize() throws Exception {
        ReplacementServer server = AppRun.server();
        server.showLead = 6;                                                // inside the countdown window: no countdown
        // Another device draws first, outside the app, so it takes the single prize.
        JsonObject other = drawTicket("another-phone");
        assertTrue(other.get("is_winner").getAsBoolean());

        EvmerelActivity activity = start(onlineBingo()).get();
        assertTrue(AppRun.runUntil(() -> shows(activity, R.id.ageVerificationPickerView), 30000));
        enterBirthday(activity, yearsAgo(20, 0));
        pickSector(activity, 0);                                            // Nordkurve

        // The show ends on this colour for a losing ticket, where the winning run ends on green.
        assertTrue(AppRun.runUntil(() -> showColor(activity) == Color.parseColor("#455A64"), 40000));
        assertEquals(64, shownImageWidth(activity, R.id.fnpImage));
        assertFalse(shows(activity, R.id.fnpWalletButton));
        JsonObject ticket = server.tickets.get(SELECTOR + " " + FNPEventController.sharedInstance().getDeviceID());
        assertFalse(ticket.get("is_winner").getAsBoolean());
        assertEquals("Nordkurve", ticket.getAsJsonObject("data").get("sector").getAsString());
        // One ticket for each device: the other phone's and this one's.
        assertEquals(2, server.tickets.size());
        assertEquals(other, drawTicket("another-phone"));                   // a device keeps its ticket
    }

    /** A ticket request of another device, as the app sends it. */
    private static JsonObject drawTicket(String uuid) throws Exception {
        // Posts a form body the way the app does, with sector Sitzplätze and birthday 0, and
        // parses the whole reply as one JSON object.
        HttpsURLConnection connection = (HttpsURLConnection) new URL("https://api.tickets.example/api/v1/tickets/soundless/").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("uuid=" + uuid + "&device_name=Pixel@Android15&selector=" + SELECTOR + "&app_token=lorroto-hockey-android"
                    + "&client_time=0&delay=0&language=de&sector=Sitzplätze&birthday=0").getBytes(StandardCharsets.UTF_8));
        }
        // The reply is the ticket object, which the calling test compares as a whole.
        return com.google.gson.JsonParser.parseString(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    @Test
    public void ageGateTurnsAwayAFanADayShortOfTheMinimumAgeAndKeepsTheBirthdayOfOneOldEnough() {
        // A show lead of 0 is inside the countdown window, so the age gate comes without a
        // countdown.
        AppRun.server().showLead = 0;
        EvmerelActivity activity = start(onlineBingo()).get();
        assertTrue(AppRun.runUntil(() -> shows(activity, R.id.ageVerificationPickerView), 30000));

        enterBirthday(activity, yearsAgo(16, 1));                           // 16 tomorrow
        // The refusal comes as an alert titled Sorry, and the picker stays for another try.
        assertEquals("Sorry", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertTrue(shows(activity, R.id.ageVerificationPickerView));
        // userAge stays at the 0 default, as no age was stored for the refused date.
        assertEquals(0, prefs().getInt("userAge", 0));
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        Calendar birthday = yearsAgo(16, -1);                               // 16 since yesterday
        enterBirthday(activity, birthday);
        assertTrue(AppRun.runUntil(() -> shows(activity, R.id.multisectorPickerView), 5000));
        assertEquals(16, prefs().getInt("userAge", 0));
        // Dividing both millisecond times by 86400000, the length of a day, compares only the day
        // and not the time of day.
        assertEquals(birthday.getTimeInMillis() / 86400000L, FNPEventController.sharedInstance().getUserBirthday() / 86400000L);
    }

    @Test
    public void withoutACurrentEventTheScreenSaysSoAndItsButtonLoadsTheEventsAgain() {
        ReplacementServer server = AppRun.server();
        prefs().edit().putString("debugServerPath", "offseason").commit();  // its only event is over
        EvmerelActivity activity = start(onlineBingo()).get();
        assertTrue(AppRun.runUntil(() -> AppRun.texts(activity).contains("No event"), 30000));
        assertTrue(AppRun.texts(activity).contains("There is no event at the moment."));
        // Exactly one download of the events file on start.
        assertEquals(1, server.requests.stream().filter(r -> r.equals("debug-server.example GET /offseason/events.json")).count());

        // The button on the no-event screen loads the events again; the wait needs a second
        // request while the message still shows.
        activity.findViewById(R.id.interactionButton).performClick();
        assertTrue(AppRun.runUntil(() -> server.requests.stream().filter(r -> r.endsWith("/offseason/events.json")).count() == 2
                && AppRun.texts(activity).contains("No event"), 10000));
        assertNull(FNPEventController.sharedInstance().getActiveEventID());
    }

    @Test
    public void aFailedEventDownloadSaysSoAndItsButtonTriesAgain() {
        ReplacementServer server = AppRun.server();
        prefs().edit().putString("debugServerPath", "no-such-group").commit();  // the server has no events for it
        EvmerelActivity activity = start(onlineBingo()).get();
        assertTrue(AppRun.runUntil(() -> AppRun.texts(activity).contains("Update failed"), 30000));

        // Retrying must download the same path again and end on the same failure message.
        activity.findViewById(R.id.interactionButton).performClick();
        assertTrue(AppRun.runUntil(() -> server.requests.stream().filter(r -> r.endsWith("/no-such-group/events.json")).count() == 2
                && AppRun.texts(activity).contains("Update failed"), 10000));
    }

    @Test
    public void lightshowInAudioModeAsksForTheMicrophoneThenListens() {
        AppRun.server().showLead = 0;
        ActivityController<EvmerelActivity> asking = start(lightshow());
        EvmerelActivity activity = asking.get();
        assertTrue(AppRun.runUntil(() -> AppRun.texts(activity).contains("Microphone"), 30000));
        activity.findViewById(R.id.interactionButton).performClick();
        // The button asks for RECORD_AUDIO; Robolectric records the request instead of showing a
        // dialog.
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // With no dialog to answer, the test grants the permission and delivers the result itself,
        // with request code 1.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent restart = shadowOf(activity).getNextStartedActivity();       // the activity starts again with the permission
        // The old screen is finishing, so it is left and the restart intent runs as a fresh
        // controller.
        assertTrue(activity.isFinishing());
        leave(asking);
        EvmerelActivity listening = start(restart).get();

        assertTrue(AppRun.runUntil(() -> shows(listening, R.id.ageVerificationPickerView), 10000));
        enterBirthday(listening, yearsAgo(40, 0));
        // Index 1 of the sorted sectors is Sitzplätze.
        pickSector(listening, 1);
        assertTrue(AppRun.runUntil(() -> AppRun.texts(listening).contains("No, thanks"), 5000));   // the event allows video
        AppRun.clickText(listening, "No, thanks");

        assertTrue(AppRun.runUntil(() -> FNPAudioLiveController.sharedInstance().getState() == FNPLiveController.EvmerelState.Listening
                && shows(listening, R.id.eventOverlayLayout), 10000));
        assertTrue(AppRun.texts(listening).contains("Hold your phone up. The show follows the sound in the arena."));
        // While only listening, no moment has a link yet, and the live controller is in place.
        assertNull(FNPEventController.sharedInstance().getMomentLink());
        assertNotNull(FNPEventController.sharedInstance().getLiveController());
    }
}
