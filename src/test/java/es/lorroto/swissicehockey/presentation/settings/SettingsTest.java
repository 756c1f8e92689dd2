/*
 * Exercises the settings screen against the server: push switches that subscribe, a refused
 * subscription, the app and news language spinners, and the hidden debug mode. launch brings up
 * the Game Center and waits for its start-up subscriptions. count and requestsSince read the
 * server's request log under its monitor, stored reads the notification preferences, and
 * registration looks up what the server holds for the app's push token. forget runs before and
 * after every test through AppRun.freshProcess. After each change the tests wait on saved, which
 * reports whether the NLA goals switch is enabled, before asserting.
 */
package es.lorroto.swissicehockey.presentation.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Spinner;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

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
import java.util.List;

import es.lorroto.swissicehockey.App;
import es.lorroto.swissicehockey.AppRun;
import es.lorroto.swissicehockey.R;
import es.lorroto.swissicehockey.domain.infrastructure.preference.PushNotificationTokenPreferences;
import es.lorroto.swissicehockey.domain.model.cms.LangType;
import es.lorroto.swissicehockey.presentation.module.gamecenter.GameCenterActivity;
import es.lorroto.swissicehockey.test.TestActivity;
import replacement.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class SettingsTest {

    /**
     * Name of the shared preferences file that stored reads, where the switches and language
     * choices are checked.
     */
    static final String NOTIFICATION_PREFS = "es.lorroto.sihf.notification";

    /** Launcher start; returns once the Game Center shows and the start-up subscriptions (token, CMS update) are done. */
    public static GameCenterActivity launch(ReplacementServer server) {
        GameCenterActivity activity = AppRun.start(GameCenterActivity.class, AppRun.launcherIntent(GameCenterActivity.class));
        // The Game Center text alone does not end the wait: at least two SubscribeToNews requests
        // must also be counted, within 30 seconds.
        assertTrue(AppRun.runUntil(() -> AppRun.texts(activity).contains("SC Talgrund") && count(server, "SubscribeToNews") >= 2, 30000));
        // A further half second lets work triggered by those answers finish before the caller
        // reads requests or preferences.
        AppRun.runFor(500);
        return activity;
    }

    public static int count(ReplacementServer server, String part) {
        // The count is taken while holding the server's monitor, so it sees the list in one state
        // as long as additions lock the same object.
        synchronized (server) {
            return (int) server.requests.stream().filter(r -> r.contains(part)).count();
        }
    }

    static List<String> requestsSince(ReplacementServer server, int from) {
        synchronized (server) {
            // Copies the tail into a new list so the caller can use it after the lock is released;
            // from must not exceed the current size, or subList throws.
            return new ArrayList<>(server.requests.subList(from, server.requests.size()));
        }
    }

    static SharedPreferences stored() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(NOTIFICATION_PREFS, 0);
    }

    static ReplacementServer.Registration registration(ReplacementServer server) {
        // Looks up the registration under the token value returned by
        // PushNotificationTokenPreferences.getAzure().
        return server.registrations.get(PushNotificationTokenPreferences.getAzure());
    }

    private static SwitchCompat switchOf(Activity activity, int id) {
        return activity.findViewById(id);
    }

    private static void select(Spinner spinner, LangType language) {
        for (int i = 0; i < spinner.getCount(); i++) {
            // Items are compared by identity, which holds because LangType constants are enum
            // values.
            if (spinner.getItemAtPosition(i) == language) {
                spinner.setSelection(i);
                // Waits 200 ms so the selection's listener, and whatever it starts, have run
                // before returning.
                AppRun.runFor(200);
                return;
            }
        }
        // Reached only when no item of the spinner is the requested language.
        throw new AssertionError("Not offered: " + language);
    }

    private static boolean saved(Activity activity) {
        // The tests wait for this to be true after loading and after every click, treating an
        // enabled NLA goals switch as the screen being ready.
        return switchOf(activity, R.id.settings_push_goals_nla).isEnabled();
    }

    @Before
    @After
    public void forget() {
        AppRun.freshProcess();
    }

    @Test
    public void drawerOpensSettingsWithItsVersionAndASwitchIsSubscribedBeforeItIsStored() {
        ReplacementServer server = AppRun.server();
        GameCenterActivity gameCenter = launch(server);
        Intent intent = AppRun.fromDrawer(gameCenter, "Settings");
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        SettingsActivity settings = AppRun.start(SettingsActivity.class, intent);
        // Waits for the screen to be ready before reading its version line and the unchecked
        // switch.
        assertTrue(AppRun.runUntil(() -> saved(settings), 10000));
        assertTrue(AppRun.texts(settings).contains("Version: 1.23 (118)"));
        assertFalse(switchOf(settings, R.id.settings_push_goals_nla).isChecked());

        switchOf(settings, R.id.settings_push_goals_nla).performClick();
        assertTrue(AppRun.runUntil(() -> saved(settings), 20000));

        assertTrue(switchOf(settings, R.id.settings_push_goals_nla).isChecked());
        // The change has to reach both the preferences, under the key NLA_GOALS, and the server
        // registration, as entry L_1 in leagues and G_1 in teams.
        assertTrue(stored().getBoolean("NLA_GOALS", false));
        ReplacementServer.Registration registration = registration(server);
        assertTrue(registration.leagues.toString(), registration.leagues.contains("L_1"));
        assertTrue(registration.teams.contains("G_1"));
    }

    @Test
    public void refusedSubscriptionShowsTheErrorAndTheSwitchGoesBackToTheStoredValue() {
        ReplacementServer server = AppRun.server();
        // From here the server refuses subscription calls, so the switch change in this test
        // fails.
        server.refuseSubscriptions = true;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class)
                .putExtra("EXTRA_TITLE", R.string.VIEW_SETTINGS_TITLE);
        SettingsActivity settings = AppRun.start(SettingsActivity.class, intent);
        assertTrue(AppRun.runUntil(() -> saved(settings), 10000));
        // Records how many subscription requests came before the click, so the later check proves
        // the click sent a new one.
        int before = count(server, "SubscribeToGoalsAndResults");

        switchOf(settings, R.id.settings_notification_news).performClick();
        assertTrue(AppRun.runUntil(() -> AppRun.texts(settings).contains("Something went wrong. Please try again."), 30000));
        // After the error, the test waits until the screen is ready again before reading the
        // switch.
        assertTrue(AppRun.runUntil(() -> saved(settings), 10000));

        assertTrue(count(server, "SubscribeToGoalsAndResults") > before);
        assertFalse(switchOf(settings, R.id.settings_notification_news).isChecked());
        // No NEWS key is written at all, so the preference stays absent rather than being stored
        // as false.
        assertFalse(stored().contains("NEWS"));
    }

    @Test
    public void appLanguageRestartsTheAppInItAndDataRequestsCarryItsSuffix() {
        ReplacementServer server = AppRun.server();
        GameCenterActivity gameCenter = launch(server);
        SettingsActivity settings = AppRun.start(SettingsActivity.class, AppRun.fromDrawer(gameCenter, "Settings"));
        assertTrue(AppRun.runUntil(() -> saved(settings), 10000));
        Spinner language = settings.findViewById(R.id.settings_language);
        assertEquals(LangType.EN, language.getSelectedItem());
        // Requests up to this size belong to the English session; only those made later are
        // checked for the French suffix.
        int from = server.requests.size();

        select(language, LangType.FR);
        // The restart intent appears some time after the selection, so the test polls with peek,
        // which leaves the intent queued for the next line.
        assertTrue(AppRun.runUntil(() -> shadowOf(settings).peekNextStartedActivity() != null, 10000));

        Intent restart = shadowOf(settings).getNextStartedActivity();
        assertEquals(GameCenterActivity.class.getName(), restart.getComponent().getClassName());
        // The restart must clear the existing task, which is tested by masking its flag bit.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // The language is stored as FR under languageToLoad before the restarted screen is
        // started.
        assertEquals("FR", stored().getString("languageToLoad", null));
        GameCenterActivity restarted = AppRun.start(GameCenterActivity.class, restart);
        assertTrue(AppRun.runUntil(() -> AppRun.texts(restarted).contains("SC Talgrund"), 20000));
        assertEquals("fr", restarted.getResources().getConfiguration().getLocales().get(0).getLanguage());
        List<String> requests = requestsSince(server, from);
        assertTrue(requests.toString(), requests.contains("data-live.example GET /json/GameCenter/clubid/1/lang/fr"));
        // After the switch, no data-live request may still ask for German.
        assertTrue(requests.stream().noneMatch(r -> r.startsWith("data-live.example") && r.contains("/lang/de")));
        assertTrue(requests.toString(), requests.stream().anyMatch(r -> r.endsWith("SubscribeToNews")));
        ((DrawerLayout) restarted.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        AppRun.runFor(300);
        // The drawer is opened without animation and given 300 ms to lay out before its item texts
        // are read.
        assertTrue(AppRun.texts(restarted).contains("Billetterie"));     // the French CMS nav point
    }

    @Test
    public void newsLanguageIsStoredAndSentWithTheNewsSubscription() {
        ReplacementServer server = AppRun.server();
        SettingsActivity settings = AppRun.start(SettingsActivity.class, AppRun.fromDrawer(launch(server), "Settings"));
        assertTrue(AppRun.runUntil(() -> saved(settings), 10000));
        // English is no news language, so the news language can be chosen: German or French.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.news_language_section).getVisibility());
        Spinner news = settings.findViewById(R.id.settings_news_language);
        // Only two entries are offered while the app language is English.
        assertEquals(2, news.getCount());

        select(news, LangType.FR);
        // The choice is stored at once under news.language, before any switch is touched.
        assertEquals("FR", stored().getString("news.language", null));
        switchOf(settings, R.id.settings_notification_news).performClick();
        assertTrue(AppRun.runUntil(() -> saved(settings) && stored().getBoolean("NEWS", false), 20000));

        // The news subscription carries the chosen language as the N_FR entry in the
        // registration's preferences.
        assertTrue(registration(server).preferences.toString(), registration(server).preferences.contains("N_FR"));
    }

    @Test
    public void tenQuickTapsOnTheLogoSwitchDebugModeWithItsTestPushMenuAndDebugButton() {
        AppRun.server();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class)
                .putExtra("EXTRA_TITLE", R.string.VIEW_SETTINGS_TITLE);
        // Built through a Robolectric controller so that the activity can be fetched from it again
        // after the debug toggle.
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class, intent).setup();
        assertTrue(AppRun.runUntil(() -> saved(controller.get()), 10000));
        // Before debug mode, the toolbar has no test push item and the debug view is gone.
        assertNull(((Toolbar) controller.get().findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_test_push));
        assertEquals(View.GONE, controller.get().findViewById(R.id.debug).getVisibility());

        for (int i = 0; i < 10; i++) {
            // The view is looked up through the controller on each of the ten taps, which come 150
            // ms apart.
            controller.get().findViewById(R.id.settings_header_icon).performClick();
            AppRun.runFor(150);
        }

        assertTrue(App.showDebug());
        // The activity is read from the controller again, and the debug view and the menu item are
        // expected on it.
        SettingsActivity recreated = controller.get();
        assertTrue(AppRun.runUntil(() -> saved(recreated), 10000));
        assertEquals(View.VISIBLE, recreated.findViewById(R.id.debug).getVisibility());
        Toolbar toolbar = recreated.findViewById(R.id.toolbar);
        assertNotNull(toolbar.getMenu().findItem(R.id.action_test_push));
        // Performing the test push action directly must start TestActivity.
        toolbar.getMenu().performIdentifierAction(R.id.action_test_push, 0);
        assertEquals(TestActivity.class.getName(), shadowOf(recreated).getNextStartedActivity().getComponent().getClassName());
    }
}
