/*
 * Robolectric checks of the app's custom-scheme links. Some tests resolve a browsable VIEW intent
 * through the manifest, start the matching activity and check which tab its pager shows or what it
 * loads from the replacement server. Others pass the intent straight to URLSchemeHub.handle and
 * inspect the returned Scheme: its tab index, extras, language and screenshot flag. The After hook
 * switches debug mode off again when a test has left it on.
 */
package es.lorroto.swissicehockey.presentation.infrastructure.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import es.lorroto.swissicehockey.App;
import es.lorroto.swissicehockey.AppRun;
import es.lorroto.swissicehockey.R;
import es.lorroto.swissicehockey.presentation.cup.CupActivity;
import es.lorroto.swissicehockey.presentation.league.LeagueDrawerActivity;
import es.lorroto.swissicehockey.presentation.match.MatchActivity;
import es.lorroto.swissicehockey.presentation.module.gamecenter.GameCenterActivity;
import es.lorroto.swissicehockey.presentation.news.NewsDrawerActivity;
import es.lorroto.swissicehockey.presentation.player.PlayerActivity;
import es.lorroto.swissicehockey.presentation.settings.SettingsActivity;
import es.lorroto.swissicehockey.presentation.team.TeamActivity;
import es.lorroto.swissicehockey.test.TestActivity;
import replacement.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class URLSchemeHubTest {

    @After
    public void debugModeOff() {
        // The test screen switches the in-memory debug mode on; later tests in this JVM expect it off.
        if (App.showDebug()) {
            // Only toggled when it is on, because switchDebugMode flips the state rather than
            // setting it.
            App.switchDebugMode();
        }
    }

    @Test
    public void linksOpenTheLeagueNewsMatchTeamAndPlayerTabTheyName() {
        ReplacementServer server = AppRun.server();

        // "playout" shares tab 2 with "playoff", as the mapping table below also shows.
        Activity league = open("hockeyapp://nla/playout", LeagueDrawerActivity.class);
        assertTab(league, 2, R.string.LEAGUE_DETAILS_PLAYOFF_PLAYOUT_TITLE);
        assertTab(open("hockeyapp://nlb/scorer", LeagueDrawerActivity.class), 3, R.string.LEAGUE_DETAILS_TOP_SCORERES_TITLE);
        // The NLA playout tab must request the league's playoff/playout navigation from the server
        // with league id 1.
        assertTrue(AppRun.runUntil(() -> server.requests.stream().anyMatch(r -> r.contains("/PlayoffPlayoutNavigation/leagueid/1/")), 20000));

        assertTab(open("hockeyapp://news/social", NewsDrawerActivity.class), 1, R.string.NEWS_SOCIAL_FEED_TITLE);

        Activity match = open("hockeyapp://match/1005/statistics", MatchActivity.class);
        assertTab(match, 1, R.string.VIEW_STATISTICS_TITLE);
        // Waiting for a team name proves that the statistics link also loaded the match data for
        // 1005.
        assertTrue(AppRun.runUntil(() -> AppRun.texts(match).contains("SC Rheinfall"), 20000));

        assertTab(open("hockeyapp://team/1/teams", TeamActivity.class), 2, R.string.TEAM_PLAYER_LIST_TILTE);

        Activity player = open("hockeyapp://player/106/teamid/1", PlayerActivity.class);
        assertTrue(AppRun.runUntil(() -> AppRun.texts(player).contains("#19 Reto Schmid"), 20000));
        // The request path carries both ids from the link, so the team segment of the link reaches
        // the server. The message lists every recorded request if the check fails.
        assertTrue(server.requests.toString(), server.requests.stream().anyMatch(r -> r.contains("/TeamPlayerDetails/playerid/106/teamid/1/")));
    }

    @Test
    public void linksOpenGameCenterCupSettingsAndTheTestScreen() {
        AppRun.server();

        // The Game Center link is checked by its loaded content rather than by a tab, since no
        // pager index is asserted.
        Activity gameCenter = open("hockeyapp://gamecenter", GameCenterActivity.class);
        assertTrue(AppRun.runUntil(() -> AppRun.texts(gameCenter).contains("EHC Bergtal - NLA"), 20000));
        assertTab(open("hockeyapp://cup", CupActivity.class), 0, R.string.CUP_MEN_MENU);
        // The settings link with extra path segments must keep its screen open.
        assertFalse(open("hockeyapp://settings/notifications/de", SettingsActivity.class).isFinishing());
        // The path after "test" is the app's package name; the screen shows the push-subscription
        // test entry.
        Activity test = open("hockeyapp://test/es.lorroto.swissicehockey", TestActivity.class);
        assertTrue(AppRun.texts(test).contains("Test Push Subscriptions"));
    }

    @Test
    public void queryParametersAreReadAndTheRestOfTheLinkStillRoutes() {
        // Query parameters must not stop the path from routing: the same link still yields the
        // match id and the teams tab.
        URLSchemeHub.Scheme scheme = handle("hockeyapp://match/1005/teams?screenShot=true&language=fr");
        assertTrue(scheme.takeScreenShot());
        assertEquals("fr", scheme.getLanguage());
        assertEquals("1005", scheme.getIntent().getStringExtra(MatchActivity.EXTRA_MATCH_ID));
        // "teams" on a match is tab 2 even though the query string follows it.
        assertEquals(2, scheme.getTabToOpen());

        scheme = handle("hockeyapp://team/1?screenShot=false");
        assertFalse(scheme.takeScreenShot());
        // Without a language parameter getLanguage stays null.
        assertNull(scheme.getLanguage());
        assertEquals("1", scheme.getIntent().getStringExtra(TeamActivity.EXTRA_TEAM_ID));
    }

    @Test
    public void tabNamesMapToTheIndexesOfTheScreensTabs() {
        // Each pair is a link path and the expected tab index; an unknown tab name falls back to
        // 0.
        String[][] cases = {
                {"nla/standings", "0"}, {"nla/games", "1"}, {"nlb/playoff", "2"}, {"nlb/playout", "2"}, {"nla/scorer", "3"},
                {"match/1005/overview", "0"}, {"match/1005/statistics", "1"}, {"match/1005/teams", "2"},
                {"match/1005/social", "3"}, // the CMS (bundled and served) enables the match's social tab
                {"news/news", "0"}, {"news/social", "1"},
                {"team/1/events", "0"}, {"team/1/statistics", "1"}, {"team/1/teams", "2"},
                {"player/106/overview", "0"},
                {"nla/unknown", "0"},
        };
        for (String[] c : cases) {
            // The path is the assertion message, so a failure names the case.
            assertEquals(c[0], Integer.parseInt(c[1]), handle("hockeyapp://" + c[0]).getTabToOpen());
        }
        // League ids are put as Integer extras: nla gives 1, nlb gives 2, with or without a tab
        // segment.
        assertEquals(Integer.valueOf(1), handle("hockeyapp://nla").getIntent().getExtras().get(LeagueDrawerActivity.EXTRA_LEAGUE_ID));
        assertEquals(Integer.valueOf(2), handle("hockeyapp://nlb/games").getIntent().getExtras().get(LeagueDrawerActivity.EXTRA_LEAGUE_ID));
    }

    @Test
    public void playerLinkHandsOnThePlayerIdAndTheTeamIdAsPlayerActivityReadsThem() {
        Intent intent = handle("hockeyapp://player/106/teamid/1").getIntent();
        assertEquals("106", intent.getStringExtra(PlayerActivity.EXTRA_PLAYER_ID));
        assertEquals(1, intent.getIntExtra(PlayerActivity.EXTRA_TEAM_ID, -1));
        // Without a teamid segment no team extra is added at all, so PlayerActivity sees hasExtra
        // false rather than a default.
        assertFalse(handle("hockeyapp://player/106").getIntent().hasExtra(PlayerActivity.EXTRA_TEAM_ID));
    }

    @Test
    public void linksWithoutAnIdCloseTheirScreen() {
        AppRun.server();
        // Each link lacks the id its screen needs and must finish the activity; bare settings
        // needs none and stays open.
        assertTrue(open("hockeyapp://match", MatchActivity.class).isFinishing());
        assertTrue(open("hockeyapp://team?screenShot=false", TeamActivity.class).isFinishing());
        assertTrue(open("hockeyapp://player/", PlayerActivity.class).isFinishing());
        assertFalse(open("hockeyapp://settings", SettingsActivity.class).isFinishing());
    }

    /**
     * Routes the link without starting anything: a fresh Scheme wraps a VIEW intent and
     * URLSchemeHub.handle is called with null as its second argument.
     */
    private static URLSchemeHub.Scheme handle(String url) {
        URLSchemeHub.Scheme scheme = new URLSchemeHub.Scheme();
        scheme.setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        return URLSchemeHub.handle(scheme, null);
    }

    /** Starts the activity the manifest routes a browser's VIEW intent to, as the system would. */
    private static Activity open(String url, Class<? extends Activity> expected) {
        // BROWSABLE is added as a browser adds it, so only intent filters that accept links from a
        // browser can match.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE);
        // The manifest's intent filters decide the target, as the system would; a null result
        // means no activity takes the link.
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertNotNull(url, target);
        assertEquals(url, expected.getName(), target.activityInfo.name);
        // The resolved component is set explicitly so AppRun.start launches exactly the manifest's
        // choice.
        intent.setClassName(target.activityInfo.packageName, target.activityInfo.name);
        Activity activity = AppRun.start(expected, intent);
        // Gives the started activity time to read its link and pick its tab before the caller
        // asserts.
        AppRun.runFor(1000);
        return activity;
    }

    private static void assertTab(Activity activity, int index, int title) {
        ViewPager pager = activity.findViewById(R.id.viewpager_stub);
        // The activity class name is the message, telling which screen opened the wrong tab.
        assertEquals(activity.getClass().getSimpleName(), index, pager.getCurrentItem());
        // Compared ignoring case, so the check does not depend on how the adapter capitalises the
        // title it returns.
        assertTrue(activity.getString(title).equalsIgnoreCase(String.valueOf(pager.getAdapter().getPageTitle(index))));
    }
}
