/*
 * Tests of the app's start against the replacement server. They cover the splash while the CMS
 * loads and a drawer menu built from the CMS nav points, with where each item leads. They also
 * cover the default menus when nav points are trimmed or removed, the bundled CMS with the offline
 * message when no server or network is reachable, and the screen-view event sent to analytics.
 * startWith skips the splash by storing an edited CMS and a last-visible time of now before the
 * Game Center starts.
 */
package es.lorroto.swissicehockey.presentation.infrastructure.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;


import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import es.lorroto.swissicehockey.AppRun;
import es.lorroto.swissicehockey.R;
import es.lorroto.swissicehockey.domain.actions.CmsUseCase;
import es.lorroto.swissicehockey.domain.infrastructure.preference.SplashPreferences;
import es.lorroto.swissicehockey.presentation.clubs.ClubsActivity;
import es.lorroto.swissicehockey.presentation.cup.CupActivity;
import es.lorroto.swissicehockey.presentation.league.LeagueDrawerActivity;
import es.lorroto.swissicehockey.presentation.news.NewsDrawerActivity;
import es.lorroto.swissicehockey.presentation.settings.SettingsActivity;
import es.lorroto.swissicehockey.presentation.team.TeamActivity;
import es.lorroto.swissicehockey.presentation.infrastructure.dialog.SplashDialogFragment;
import es.lorroto.swissicehockey.presentation.module.gamecenter.GameCenterActivity;
import replacement.ReplacementServer;

/** The start: splash, CMS, drawer, offline fallback and screen views. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class AppStartTest {

    /**
     * Runs after every test, including the offline one that stops the server.
     */
    @After
    public void serverBackUp() {
        AppRun.server();
    }

    @Test
    public void theSplashShowsWhileTheCmsLoadsThenCloses() {
        ReplacementServer server = AppRun.server();
        GameCenterActivity activity = AppRun.start(GameCenterActivity.class, AppRun.launcherIntent(GameCenterActivity.class));
        // The splash is a platform fragment, so it is looked up in getFragmentManager, not the
        // support manager.
        assertNotNull(activity.getFragmentManager().findFragmentByTag(SplashDialogFragment.TAG));

        assertTrue(AppRun.runUntil(() -> activity.getFragmentManager().findFragmentByTag(SplashDialogFragment.TAG) == null, 15000));
        // The splash closes only after the CMS for club 1 in German has been requested.
        assertTrue(server.requests.toString(), server.requests.contains("data-live.example GET /json/CMSContent/v3/clubid/1/lang/de"));
    }

    @Test
    public void theDrawerComesFromTheCmsAndEachItemOpensItsScreen() {
        AppRun.server();
        GameCenterActivity activity = AppRun.start(GameCenterActivity.class, AppRun.launcherIntent(GameCenterActivity.class));
        assertTrue(AppRun.runUntil(() -> AppRun.openDrawer(activity).contains("Tickets"), 15000));
        // The order is checked too, not only the items.
        assertEquals(List.of("Game Center", "Hockey", "NLA", "NLB", "Cup", "Club", "News", "Tickets", "Fan Zone", "Settings"),
                AppRun.openDrawer(activity));

        // The current screen gives no intent.
        assertNull(AppRun.fromDrawer(activity, "Game Center"));                                   // the screen already shown
        Intent club = AppRun.fromDrawer(activity, "Hockey");
        assertEquals(TeamActivity.class.getName(), club.getComponent().getClassName());
        assertEquals("1", club.getStringExtra(TeamActivity.EXTRA_TEAM_ID));
        assertEquals(1, AppRun.fromDrawer(activity, "NLA").getIntExtra(LeagueDrawerActivity.EXTRA_LEAGUE_ID, 0));
        assertEquals(2, AppRun.fromDrawer(activity, "NLB").getIntExtra(LeagueDrawerActivity.EXTRA_LEAGUE_ID, 0));
        assertEquals(CupActivity.class.getName(), AppRun.fromDrawer(activity, "Cup").getComponent().getClassName());
        assertEquals(ClubsActivity.class.getName(), AppRun.fromDrawer(activity, "Club").getComponent().getClassName());
        assertEquals(NewsDrawerActivity.class.getName(), AppRun.fromDrawer(activity, "News").getComponent().getClassName());
        Intent tickets = AppRun.fromDrawer(activity, "Tickets");
        assertEquals(WebViewActivity.class.getName(), tickets.getComponent().getClassName());
        assertEquals("https://web.example/club/tickets.html", tickets.getStringExtra("url"));
        assertEquals(SettingsActivity.class.getName(), AppRun.fromDrawer(activity, "Settings").getComponent().getClassName());
    }

    /** The data server's CMS answer, for a test to change. */
    private static JsonObject servedCms() throws Exception {
        // The path is relative, so it resolves against the working directory of the test run.
        return JsonParser.parseString(new String(Files.readAllBytes(
                Paths.get("stubs/data/api/CMSContent/v3/clubid/1.de.json")), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** Starts the Game Center on the CMS, stored as the splash stores it and seen just now: no splash. */
    private static GameCenterActivity startWith(JsonObject cms) {
        // Blocks until the edited CMS is stored, so the Game Center reads it on start.
        new CmsUseCase().updateAppSettings(cms.toString()).toBlocking().single();
        // A last-visible time of now keeps the splash from showing, so the stored CMS is not
        // refreshed from the server.
        SplashPreferences.storeAppLastVisibleTimestamp(System.currentTimeMillis());
        return AppRun.start(GameCenterActivity.class, new Intent());
    }

    @Test
    public void withoutAGameCenterNavPointTheCmsItemsJoinTheDefaultMenu() throws Exception {
        AppRun.server();
        JsonObject cms = servedCms();
        // Keeps only FAVORITES and WEBVIEW nav points in every localized info; the drawer then
        // shows the default items with Club and Tickets added, and no Fan Zone.
        for (JsonElement info : cms.getAsJsonArray("localizedInfo")) {
            JsonArray kept = new JsonArray();
            for (JsonElement navPoint : info.getAsJsonObject().getAsJsonArray("navPoints")) {
                String type = navPoint.getAsJsonObject().get("type").getAsString();
                if (type.equals("FAVORITES") || type.equals("WEBVIEW")) {
                    kept.add(navPoint);
                }
            }
            info.getAsJsonObject().add("navPoints", kept);
        }
        GameCenterActivity activity = startWith(cms);
        assertTrue(AppRun.runUntil(() -> AppRun.openDrawer(activity).contains("Tickets"), 15000));
        assertEquals(List.of("Game Center", "Hockey", "NLA", "NLB", "Cup", "News", "Club", "Tickets", "Settings"),
                AppRun.openDrawer(activity));
    }

    @Test
    public void withoutNavPointsTheDrawerShowsTheDefaultMenu() throws Exception {
        AppRun.server();
        JsonObject cms = servedCms();
        for (JsonElement info : cms.getAsJsonArray("localizedInfo")) {
            // With both keys gone the drawer falls back to the default items only: no Club,
            // Tickets or Fan Zone.
            info.getAsJsonObject().remove("navPoints");
            info.getAsJsonObject().remove("navPointsComplete");
        }
        GameCenterActivity activity = startWith(cms);
        assertTrue(AppRun.runUntil(() -> AppRun.openDrawer(activity).contains("Settings"), 15000));
        assertEquals(List.of("Game Center", "Hockey", "NLA", "NLB", "Cup", "News", "Settings"), AppRun.openDrawer(activity));
    }

    @Test
    public void withTheServersUnreachableTheBundledCmsAndTheOfflineMessageShow() {
        AppRun.server();
        // With the server stopped and no active network, only the bundled CMS is available.
        ReplacementServer.stop();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);

        GameCenterActivity activity = AppRun.start(GameCenterActivity.class, AppRun.launcherIntent(GameCenterActivity.class));
        assertTrue(AppRun.runUntil(() -> AppRun.texts(activity).contains(activity.getString(R.string.ERROR_OFFLINE_MESSAGE)), 20000));
        // The bundled CMS has Fan Zone but no Tickets, unlike the served one.
        assertEquals(List.of("Game Center", "Hockey", "NLA", "NLB", "Cup", "Club", "News", "Fan Zone", "Settings"),
                AppRun.openDrawer(activity));                                              // the bundled CMS
        // The splash still closes even though the CMS never loaded.
        assertTrue(AppRun.runUntil(() -> activity.getFragmentManager().findFragmentByTag(SplashDialogFragment.TAG) == null, 10000));
    }

    @Test
    public void screenViewsReachAnalytics() {
        AppRun.server();
        GameCenterActivity activity = AppRun.start(GameCenterActivity.class, AppRun.launcherIntent(GameCenterActivity.class));
        assertTrue(AppRun.runUntil(() -> {
            // The first logged event named GameCenter decides the result; until one is logged the
            // lambda returns false and polling continues for up to 5 seconds.
            for (Bundle event : FirebaseAnalytics.getInstance(activity).getLoggedEvents()) {
                if ("GameCenter".equals(event.getString(FirebaseAnalytics.Param.SCREEN_NAME))) {
                    return FirebaseAnalytics.Event.SCREEN_VIEW.equals(event.getString(FirebaseAnalytics.EVENT_NAME));
                }
            }
            return false;
        }, 5000));
    }
}
