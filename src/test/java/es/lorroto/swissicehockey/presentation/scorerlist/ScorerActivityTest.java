/*
 * Checks the scorer list screen opened from a league's Top scorers tab. openFromTopScorers starts
 * the league screen, taps one stat's row, clears the recorded requests and starts the scorer
 * screen from the captured intent. As a result, later request checks see only what the scorer
 * screen asked for. The tests then read the selected tab, the table header and rows, where the ad
 * banner sits and the player intent a row produces, or the message for a stat the server has no
 * list for.
 */
package es.lorroto.swissicehockey.presentation.scorerlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import es.lorroto.swissicehockey.AppRun;
import es.lorroto.swissicehockey.R;
import es.lorroto.swissicehockey.presentation.ads.AdsRowViewModel;
import es.lorroto.swissicehockey.presentation.league.LeagueDrawerActivity;
import es.lorroto.swissicehockey.presentation.league.LeagueDrawerActivityTest;
import es.lorroto.swissicehockey.presentation.player.PlayerActivity;
import replacement.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class ScorerActivityTest {

    @Before
    public void setUp() {
        LeagueDrawerActivityTest.asOnAPhone();
    }

    @Test
    public void aTopScorerOpensOneTabPerStatWithItsListAndARowOpensThePlayer() {
        ReplacementServer server = AppRun.server();
        ScorerActivity scorers = openFromTopScorers(server, 1, "Tore");

        View goals = LeagueDrawerActivityTest.page(scorers);
        assertTrue(AppRun.runUntil(() -> AppRun.texts(goals).contains("#19 Reto Schmid"), 20000));
        List<String> texts = AppRun.texts(scorers);
        assertEquals(Arrays.asList("Qualifikation 2025/26", "PUNKTE", "TORE", "ASSISTS", "GEGENTORSCHNITT", "FANGQUOTE"), texts.subList(0, 6));
        // The tapped stat selects its own tab: Tore is item 1, after PUNKTE at item 0.
        assertEquals(1, ((ViewPager) scorers.findViewById(R.id.viewpager_stub)).getCurrentItem());
        // The goals tab's request for league 1 and season 2026 must have been made; on failure the
        // message lists every recorded request.
        assertTrue(server.requests.toString(), server.requests.stream().anyMatch(r -> r.contains("/LeagueScorerList/leagueid/1/region/0/phase/1/type/6/seasonid/2026/")));
        // The first twelve texts are the five skater column titles, then the leading row: name,
        // team, and values in column order.
        assertEquals(Arrays.asList("GP", "G", "A", "P", "PIM", "#19 Reto Schmid", "EHC Bergtal", "2", "3", "2", "5", "0"), AppRun.texts(goals).subList(0, 12));
        // header, nine players, the banner, the other 13 players
        List<Object> rows = LeagueDrawerActivityTest.rows(goals);
        // One header, nine players, one banner and thirteen players give 24 rows, so the banner
        // sits at index 10.
        assertEquals(24, rows.size());
        assertTrue(rows.get(10) instanceof AdsRowViewModel);

        AppRun.tapTab(scorers, "FANGQUOTE");
        View saves = LeagueDrawerActivityTest.page(scorers);
        assertTrue(AppRun.runUntil(() -> AppRun.texts(saves).contains("#33 Manuel Fässler"), 20000));
        // The save percentage tab uses goalie columns GP, W, GAA, SV%, SO and MIN, and each row's
        // values follow that order.
        assertEquals(Arrays.asList("GP", "W", "GAA", "SV%", "SO", "MIN", "#33 Manuel Fässler", "HC Alpstein", "2", "1", "1.95", "93.55", "0", "123"),
                AppRun.texts(saves).subList(0, 14));
        assertEquals(5, LeagueDrawerActivityTest.rows(saves).size());

        LeagueDrawerActivityTest.tap(saves, "#33 Manuel Fässler");
        Intent player = shadowOf(scorers).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("401", player.getStringExtra(PlayerActivity.EXTRA_PLAYER_ID));
        // The row passes the player id as a string and the team id as an int, here team 4.
        assertEquals(4, player.getIntExtra(PlayerActivity.EXTRA_TEAM_ID, -1));
    }

    @Test
    public void aStatTheServerHasNoListForSaysSo() {
        ReplacementServer server = AppRun.server();
        ScorerActivity scorers = openFromTopScorers(server, 2, "Strafminuten");

        // Strafminuten selects item 5, the sixth tab, beyond the five titles checked in the first
        // test.
        assertEquals(5, ((ViewPager) scorers.findViewById(R.id.viewpager_stub)).getCurrentItem());
        View page = LeagueDrawerActivityTest.page(scorers);
        assertTrue(AppRun.runUntil(() -> !AppRun.texts(page).isEmpty(), 20000));
        // The only text is the server's message naming the request path for league 2 with type 11.
        assertEquals(Arrays.asList("No data for LeagueScorerList/leagueid/2/region/0/phase/1/type/11/seasonid/2026"), AppRun.texts(page));
    }

    /** The league's Top scorers tab, a tap on the row of the stat, and the scorer lists it opens. */
    private static ScorerActivity openFromTopScorers(ReplacementServer server, int leagueId, String stat) {
        LeagueDrawerActivity league = AppRun.start(LeagueDrawerActivity.class, new Intent()
                .setClassName("es.lorroto.swissicehockey", LeagueDrawerActivity.class.getName())
                .putExtra("EXTRA_TITLE", 0).putExtra("EXTRA_LEAGUE_ID", leagueId));
        AppRun.tapTab(league, "TOP SCORERS");
        // The Top scorers list loads asynchronously, so the test waits until the stat's text
        // exists before tapping it.
        assertTrue(AppRun.runUntil(() -> AppRun.findText(LeagueDrawerActivityTest.page(league), stat) != null, 20000));
        LeagueDrawerActivityTest.tap(LeagueDrawerActivityTest.page(league), stat);
        // Cleared before the scorer screen starts, so the requests recorded from then on all come
        // from that screen.
        server.requests.clear();
        return AppRun.start(ScorerActivity.class, shadowOf(league).getNextStartedActivity());
    }
}
