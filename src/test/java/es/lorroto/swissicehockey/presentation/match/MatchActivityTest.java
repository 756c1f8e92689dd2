/*
 * Robolectric checks of the match screen against the replacement server's fixtures, covering a
 * live, a finished after-overtime, a scheduled and an unknown match. Each test starts
 * MatchActivity from a Game Center tap or from matchIntent, then polls until the header or the
 * current tab page shows the expected texts. It then reads the header views by id, switches tabs
 * by label and checks the intents recorded for taps on a logo or a player. One test edits a stub
 * reply in the server before the screen starts.
 */
package es.lorroto.swissicehockey.presentation.match;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;


import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import es.lorroto.hallelujah.tabbedpager.TabViewFragmentPagerAdapter;
import es.lorroto.swissicehockey.AppRun;
import es.lorroto.swissicehockey.R;
import es.lorroto.swissicehockey.presentation.module.gamecenter.GameCenterActivity;
import es.lorroto.swissicehockey.presentation.player.PlayerActivity;
import es.lorroto.swissicehockey.presentation.team.TeamActivity;
import replacement.ReplacementServer;

/** The match screen (S8) as the app opens it: header, the Details, Statistics, Teams and Social tabs, and its taps. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class MatchActivityTest {

    @Before
    public void forgetPushedMatches() throws Exception {
        // A new MatchContentCenterTest instance is made only to run its reset step before every
        // test here.
        new MatchContentCenterTest().forgetPushedMatches();
    }

    @Test
    public void liveMatchFromGameCenterShowsHeaderAndEventsAndItsLogoOpensTheTeam() {
        AppRun.server();
        // The intent comes from tapping the team's row in the Game Center, as a user would open
        // the live match.
        MatchActivity activity = AppRun.start(MatchActivity.class, fromGameCenter("SC Rheinfall"));

        // A scoring event text appears only once the match details have loaded, so the header is
        // read after it.
        assertTrue(AppRun.runUntil(() -> AppRun.texts(activity).contains("1:2 #12 Marco Baumann"), 20000));
        assertEquals("SC Rheinfall", text(activity, R.id.game_details_name_home));
        assertEquals("EHC Bergtal", text(activity, R.id.game_details_name_away));
        assertEquals("1", text(activity, R.id.game_details_score_home));
        assertEquals("2", text(activity, R.id.game_details_score_away));
        assertEquals("1:1", text(activity, R.id.game_details_score_period1));
        assertEquals("0:1", text(activity, R.id.game_details_score_period2));
        assertEquals(1200, ((ProgressBar) activity.findViewById(R.id.game_details_progress1)).getProgress());
        List<String> details = AppRun.texts(currentPage(activity));
        assertEquals("LIVE - NLA", details.get(0));                        // status row, then the newest period first
        assertTrue(details.indexOf("2. Drittel") < details.indexOf("1. Drittel"));
        assertTrue(details.contains("1:0 #17 Benjamin Ammann"));

        // The home logo is clicked directly; it opens the home team, SC Rheinfall, with id "3".
        activity.findViewById(R.id.game_details_logo_home).performClick();
        Intent team = shadowOf(activity).getNextStartedActivity();
        assertEquals(TeamActivity.class.getName(), team.getComponent().getClassName());
        assertEquals("3", team.getStringExtra("EXTRA_TEAM_ID"));
    }

    @Test
    public void statisticsTeamsAndSocialTabsShowTheirDataAndAPlayerOpensThePlayer() {
        AppRun.server();
        MatchActivity activity = AppRun.start(MatchActivity.class, matchIntent("1005"));
        // The SOCIAL tab label is awaited so every tab exists before the test taps through them.
        assertTrue(AppRun.runUntil(() -> AppRun.findText(activity.getWindow().getDecorView(), "SOCIAL") != null, 20000));

        AppRun.tapTab(activity, "STATISTICS");
        // The venue line holds a newline between the arena and the spectator count.
        assertTrue(AppRun.runUntil(() -> AppRun.texts(currentPage(activity)).contains("Rheinfall Arena\nSpectators: 6200"), 20000));
        List<String> statistics = AppRun.texts(currentPage(activity));
        assertTrue(statistics.toString(), statistics.containsAll(List.of("Shots on goal", "Power play", "Shorthanded", "Lukas Meier", "#17 Benjamin Ammann")));

        AppRun.tapTab(activity, "TEAMS");
        assertTrue(AppRun.runUntil(() -> AppRun.texts(currentPage(activity)).contains("Florian Egli"), 20000));
        // The player's name is tapped through the tap helper below, which climbs to the view that
        // listens.
        tap(AppRun.findText(currentPage(activity), "Florian Egli"));
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("301", player.getStringExtra("EXTRA_PLAYER_ID"));
        // The team id is an int extra here, taken from the player's team in the lineup.
        assertEquals(3, player.getIntExtra("EXTRA_TEAM_ID", -1));

        AppRun.tapTab(activity, "SOCIAL");
        assertTrue(AppRun.runUntil(() -> AppRun.texts(currentPage(activity)).contains("Zwischenstand: SC Rheinfall 1:2 EHC Bergtal"), 20000));
    }

    @Test
    public void finishedMatchAfterOvertimeShowsTheFourthPeriodAndTheFinalRow() {
        AppRun.server();
        // Match 1003 is the finished match that went to overtime.
        MatchActivity activity = AppRun.start(MatchActivity.class, matchIntent("1003"));

        assertTrue(AppRun.runUntil(() -> AppRun.texts(activity).contains("2:3 #19 Reto Schmid"), 20000));
        assertEquals("2", text(activity, R.id.game_details_score_home));
        assertEquals("3", text(activity, R.id.game_details_score_away));
        // The fourth period's column is visible only for a match with a fourth period.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.game_details_period_4).getVisibility());
        assertEquals("0:1", text(activity, R.id.game_details_score_period4));
        List<String> details = AppRun.texts(currentPage(activity));
        // The status row starts with the league and "Final"; the rest of the row is not checked.
        assertTrue(details.get(0), details.get(0).startsWith("NLA - Final - "));
        assertEquals("Verlängerung", details.get(1));                        // the period name of period 4
    }

    @Test
    public void scheduledMatchShowsNoScoreAndWhenItStarts() {
        AppRun.server();
        // Match 1007 has not started yet.
        MatchActivity activity = AppRun.start(MatchActivity.class, matchIntent("1007"));

        // The header and the details page fill separately, so each is awaited on its own.
        assertTrue(AppRun.runUntil(() -> "HC Seeland".equals(text(activity, R.id.game_details_name_home)), 20000));
        assertTrue(AppRun.runUntil(() -> !AppRun.texts(currentPage(activity)).isEmpty(), 20000));
        // Without a score the header shows "-" on both sides.
        assertEquals("-", text(activity, R.id.game_details_score_home));
        assertEquals("-", text(activity, R.id.game_details_score_away));
        List<String> details = AppRun.texts(currentPage(activity));
        // The status row gives the start day in the middle and the start time at the end.
        assertTrue(details.toString(), details.get(0).startsWith("NLA - Starts on ") && details.get(0).endsWith(" - 19:45"));
        assertTrue(details.contains(RuntimeEnvironment.getApplication().getString(R.string.MATCH_DETAILS_NO_EVENTS)));
    }

    @Test
    public void unknownMatchShowsTheErrorAndNoMatch() {
        ReplacementServer server = AppRun.server();
        // No fixture exists for match 9999.
        MatchActivity activity = AppRun.start(MatchActivity.class, matchIntent("9999"));

        String error = RuntimeEnvironment.getApplication().getString(R.string.GLOBAL_ERROR_GENERIC);
        assertTrue(AppRun.runUntil(() -> AppRun.texts(activity).contains(error), 20000));
        // MatchLiveTest.requests lists each request as host, method and path; the app must still
        // have asked for this match's details.
        assertTrue(MatchLiveTest.requests(server).contains("data-live.example GET /json/GameDetails/v2/matchid/9999/lang/de"));
        assertFalse(activity.isFinishing());
        // The screen stays open with an empty header instead of closing.
        assertEquals("", text(activity, R.id.game_details_name_home));
    }

    @Test
    public void aTopScorerWithoutStatisticsLeavesTheOthersRows() throws Exception {
        ReplacementServer server = AppRun.server();
        // The stub file is read relative to the working directory and parsed with Gson.
        JsonObject reply = JsonParser.parseString(new String(Files.readAllBytes(
                Paths.get("stubs/data/api/MatchViewStatistics/matchid/1005.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        // Only the home top scorer loses its stats list; the away one keeps it.
        reply.getAsJsonObject("stats").getAsJsonObject("topScorerHome").remove("statsList");
        // The edited reply is stored under the data path, so the server returns it for this match
        // instead of the stub.
        server.dataReplies.put("MatchViewStatistics/matchid/1005", reply.toString());
        MatchActivity activity = AppRun.start(MatchActivity.class, matchIntent("1005"));
        assertTrue(AppRun.runUntil(() -> AppRun.findText(activity.getWindow().getDecorView(), "STATISTICS") != null, 20000));

        AppRun.tapTab(activity, "STATISTICS");
        // Both top scorers and the goal label must still show even though the home scorer has no
        // stats list.
        assertTrue(AppRun.runUntil(() -> AppRun.texts(currentPage(activity)).containsAll(List.of("#17 Benjamin Ammann", "#19 Reto Schmid", "Tore")), 20000));
    }

    // ---- helpers

    /** Starts the app from the launcher, taps the Game Center row of the team and returns the intent it starts. */
    static Intent fromGameCenter(String team) {
        GameCenterActivity gameCenter = AppRun.start(GameCenterActivity.class, AppRun.launcherIntent(GameCenterActivity.class));
        assertTrue(AppRun.runUntil(() -> AppRun.texts(gameCenter).contains(team), 20000));
        // The row is found by the team's text and clicked; the started intent is recorded, not
        // launched.
        AppRun.clickText(gameCenter, team);
        Intent next = shadowOf(gameCenter).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    /** The intent Navigator.openMatchDetails builds (a schedule, cup or team row without shared logos). */
    static Intent matchIntent(String matchId) {
        // Both logo extras are explicitly null, as for rows that share no logos.
        return new Intent(RuntimeEnvironment.getApplication(), MatchActivity.class)
                .putExtra(MatchActivity.EXTRA_MATCH_ID, matchId)
                .putExtra("image_transfer_home", (String) null)
                .putExtra("image_transfer_away", (String) null);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The view of the page the pager shows. */
    static View currentPage(MatchActivity activity) {
        ViewPager pager = activity.findViewById(R.id.viewpager_stub);
        // Same lookup as LeagueDrawerActivityTest.page, typed for MatchActivity.
        return ((TabViewFragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
    }

    /** A tap on the view: the nearest view around it that listens for clicks gets it. */
    static void tap(View view) {
        // Unlike LeagueDrawerActivityTest.tap, only views with click listeners count, and the main
        // looper is not idled after the click.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }
}
