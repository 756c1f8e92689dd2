/*
 * Robolectric tests that open the fan-zone home in an EvmerelActivity and wait for its element
 * list. They tap elements to check what each one opens: an info list, a web view with a built URL,
 * or a start intent for the event screen with its extras and sponsor image. The home controller is
 * kept in a field so leaveHome can destroy it, and module state is cleared before and after each
 * test.
 */
package com.evmerel.Evmerel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.EnumSet;
import java.util.List;

import es.lorroto.swissicehockey.AppRun;
import es.lorroto.swissicehockey.domain.infrastructure.preference.SplashPreferences;
import es.lorroto.swissicehockey.presentation.evmerel.EvmerelActivityTest;

/** What the elements of the fan-zone home open: their info page, web pages and the event screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class FNPFanzoneFragmentTest {

    /**
     * Base of the event group's files, which the fanshop page's URL starts with.
     */
    private static final String GROUP = "https://storage.googleapis.com/static-config.example/appmanager/v1/event-group/lorroto-hockey/";

    /**
     * Kept so leaveHome can destroy the home screen; null in a test that never opened it.
     */
    private ActivityController<es.lorroto.swissicehockey.presentation.evmerel.EvmerelActivity> home;

    @Before
    public void freshModule() {
        com.evmerel.Evmerel.EvmerelActivityTest.clearModuleState();
    }

    @After
    public void leaveHome() {
        if (home != null) {
            home.pause().stop().destroy();
        }
        com.evmerel.Evmerel.EvmerelActivityTest.clearModuleState();
    }

    /** The app's fan-zone screen as the drawer opens it (Navigator: a plain intent), once its home shows. */
    private Activity home() {
        // Starts the replacement server before the screen loads its elements.
        AppRun.server();
        // The screen the drawer was opened on has just paused (LifecycleHandler stores the time), so no splash shows.
        SplashPreferences.storeAppLastVisibleTimestamp(System.currentTimeMillis());
        home = Robolectric.buildActivity(es.lorroto.swissicehockey.presentation.evmerel.EvmerelActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), es.lorroto.swissicehockey.presentation.evmerel.EvmerelActivity.class)).setup();
        // The home counts as shown once the Lichtshow element's text is in the window, within 30
        // s.
        assertTrue(AppRun.runUntil(() -> AppRun.findText(home.get().getWindow().getDecorView(), "Lichtshow") != null, 30000));
        return home.get();
    }

    private static WebView webView(Activity activity) {
        // Null while no web page is open, which the tests use to see that a page has closed.
        return activity.findViewById(R.id.webView);
    }

    @Test
    public void infoButtonOpensTheInfoPageOfItsElement() {
        Activity activity = home();
        // The info button sits in the Online-Bingo element's row.
        EvmerelActivityTest.row(activity, "Online-Bingo").findViewById(R.id.fanzoneElementInfoButton).performClick();
        assertTrue(AppRun.runUntil(() -> activity.findViewById(R.id.fanzoneInfoListView) != null, 5000));
        AppRun.runFor(300);
        List<String> texts = AppRun.texts(activity.findViewById(R.id.fanzoneInfoListView));
        assertTrue(texts.toString(), texts.contains("Online bingo"));                   // header, from the asset's resource names
        assertTrue(texts.contains("Stay online"));
        assertTrue(texts.contains("Get your ticket"));
        assertTrue(texts.contains("Questions? Ask the staff in the arena."));

        activity.findViewById(R.id.closeButton).performClick();
        // Close removes the info list from the view tree.
        assertTrue(AppRun.runUntil(() -> activity.findViewById(R.id.fanzoneInfoListView) == null, 5000));
    }

    @Test
    public void webElementsOpenTheirPagesForTheGroupDeviceAndLanguage() {
        Activity activity = home();
        String uuid = FNPFanzone.sharedInstance().getDeviceID();
        // The page URLs carry the language code of the first locale and the device ID.
        String language = activity.getResources().getConfiguration().getLocales().get(0).getLanguage();

        EvmerelActivityTest.tapRow(activity, "Raffle");
        assertTrue(AppRun.runUntil(() -> webView(activity) != null && shadowOf(webView(activity)).getLastLoadedUrl() != null, 10000));
        assertEquals("https://storage.googleapis.com/participation.evmerel.com/raffle/index.html?language=" + language
                + "&eventgroup_selector=lorroto-hockey&uuid=" + uuid, shadowOf(webView(activity)).getLastLoadedUrl());
        activity.findViewById(R.id.webViewMenuButton).performClick();
        // Each page is closed, and the test waits for it to go, before the next tap, so the next
        // loaded URL belongs to the new web view.
        assertTrue(AppRun.runUntil(() -> webView(activity) == null, 5000));

        EvmerelActivityTest.tapRow(activity, "Best player");
        assertTrue(AppRun.runUntil(() -> webView(activity) != null && shadowOf(webView(activity)).getLastLoadedUrl() != null, 10000));
        assertEquals("https://storage.googleapis.com/bestplayer.evmerel.com/index.html?language=" + language
                + "&eventgroup_selector=lorroto-hockey&uuid=" + uuid, shadowOf(webView(activity)).getLastLoadedUrl());
        activity.findViewById(R.id.webViewMenuButton).performClick();
        assertTrue(AppRun.runUntil(() -> webView(activity) == null, 5000));

        EvmerelActivityTest.tapRow(activity, "Fanshop");
        assertTrue(AppRun.runUntil(() -> webView(activity) != null && shadowOf(webView(activity)).getLastLoadedUrl() != null, 10000));
        // The fanshop page is a group file with only the language parameter, and no group selector
        // or uuid.
        assertEquals(GROUP + "pages/fanshop.html?language=" + language, shadowOf(webView(activity)).getLastLoadedUrl());
        assertFalse(webView(activity).getSettings().getAllowUniversalAccessFromFileURLs());   // a file page reaches no other file or origin
    }

    @Test
    public void showElementsStartTheEventScreenInAudioModeWithTheirStates() {
        Activity activity = home();

        EvmerelActivityTest.tapRow(activity, "Lichtshow");
        // getNextStartedActivity takes the oldest started intent off the queue, so each tap's
        // intent is read in turn.
        Intent lightshow = shadowOf(activity).getNextStartedActivity();
        assertEquals(EvmerelActivity.class.getName(), lightshow.getComponent().getClassName());
        assertEquals(FNPEventController.EvmerelClientMode.Audio, lightshow.getSerializableExtra("clientMode"));
        assertEquals(EnumSet.of(FNPLiveController.EvmerelState.Lightshow, FNPLiveController.EvmerelState.Live), lightshow.getSerializableExtra("supportedStates"));
        // Lichtshow sets an empty sponsor image name, while Online-Bingo sets a file name of its
        // own.
        assertEquals("", FNPAppearanceController.sharedInstance().eventScreenSponsorImageName);

        EvmerelActivityTest.tapRow(activity, "Online-Bingo");
        // Read only to take this intent off the queue before the Fan bingo tap.
        shadowOf(activity).getNextStartedActivity();
        assertEquals("file://sponsor-bank.png", FNPAppearanceController.sharedInstance().eventScreenSponsorImageName);

        EvmerelActivityTest.tapRow(activity, "Fan bingo");
        Intent bingo = shadowOf(activity).getNextStartedActivity();
        assertEquals(FNPEventController.EvmerelClientMode.Audio, bingo.getSerializableExtra("clientMode"));
        // Fan bingo starts in Audio mode with Fanbingo as its only state and passes on the group
        // selector.
        assertEquals(EnumSet.of(FNPLiveController.EvmerelState.Fanbingo), bingo.getSerializableExtra("supportedStates"));
        assertEquals("lorroto-hockey", bingo.getStringExtra("eventGroupSelector"));
    }
}
