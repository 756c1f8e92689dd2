/*
 * Checks the playoff and playout phase screen, both started directly as for the NLA final and
 * opened from a league's playoffs tab. The first test verifies the ordered page texts and the card
 * types, a pairing card followed by an ad banner. It also checks that the away logo and a game's
 * day title start the team and match screens with the expected ids. The second test opens a phase
 * the server has no answer for and expects a single message naming the requested path. setUp
 * applies LeagueDrawerActivityTest.asOnAPhone before each test.
 */
package es.lorroto.swissicehockey.presentation.playoutoff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import es.lorroto.swissicehockey.AppRun;
import es.lorroto.swissicehockey.R;
import es.lorroto.swissicehockey.domain.model.league.PlayOffOrOut;
import es.lorroto.swissicehockey.presentation.ads.AdsCardView;
import es.lorroto.swissicehockey.presentation.league.LeagueDrawerActivity;
import es.lorroto.swissicehockey.presentation.league.LeagueDrawerActivityTest;
import es.lorroto.swissicehockey.presentation.match.MatchActivity;
import es.lorroto.swissicehockey.presentation.playoutoff.view.LeaguePlayOutOffCardView;
import es.lorroto.swissicehockey.presentation.team.TeamActivity;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class PlayActivityTest {

    @Before
    public void setUp() {
        // Runs before each test, so both tests start from the same phone setup the league tests
        // use.
        LeagueDrawerActivityTest.asOnAPhone();
    }

    @Test
    public void aPhaseShowsItsPairingsWithTheBannerAndTapsOpenATeamOrAMatch() {
        AppRun.server();
        // as Navigator.openPlayOutOff starts it for the NLA final
        Intent intent = new Intent().setClassName("es.lorroto.swissicehockey", PlayActivity.class.getName())
                .putExtra(PlayActivity.EXTRA_TITLE, "Final")
                .putExtra(PlayActivity.EXTRA_URL, "PlayoffPlayoutPhase/leagueid/1/regionid/1/phaseid/1")
                .putExtra(PlayActivity.EXTRA_OUT_OR_OFF, PlayOffOrOut.OutOff.ordinal())
                .putExtra(PlayActivity.EXTRA_LEAGUE_ID, 1);
        PlayActivity play = AppRun.start(PlayActivity.class, intent);

        View page = LeagueDrawerActivityTest.page(play);
        assertTrue(AppRun.runUntil(() -> AppRun.texts(page).contains("Pairing #1 - Final"), 20000));
        // The whole activity's texts in order: the toolbar title, the tab title, the pairing
        // header and the series score. After those, each of the two games shows its day title, its
        // start time and an empty result shown as "-".
        assertEquals(Arrays.asList("Final", "PLAYOFFS / PLAYOUTS", "Pairing #1 - Final", "0:0",
                LeagueDrawerActivityTest.dayTitle(14), "19:45", "-", LeagueDrawerActivityTest.dayTitle(16), "19:45", "-"), AppRun.texts(play));
        List<Object> cards = LeagueDrawerActivityTest.rows(page);
        // Exactly two rows: the pairing card first, the banner card second.
        assertEquals(2, cards.size());
        assertTrue(cards.get(0) instanceof LeaguePlayOutOffCardView);
        assertTrue(cards.get(1) instanceof AdsCardView);

        // The away team's logo in the pairing card opens team 4.
        page.findViewById(R.id.match_away_logo).performClick();
        Intent team = shadowOf(play).getNextStartedActivity();
        assertEquals(TeamActivity.class.getName(), team.getComponent().getClassName());
        assertEquals("4", team.getStringExtra(TeamActivity.EXTRA_TEAM_ID));

        // The second game's day title opens match 4002.
        LeagueDrawerActivityTest.tap(page, LeagueDrawerActivityTest.dayTitle(16));
        Intent match = shadowOf(play).getNextStartedActivity();
        assertEquals(MatchActivity.class.getName(), match.getComponent().getClassName());
        assertEquals("4002", match.getStringExtra(MatchActivity.EXTRA_MATCH_ID));
    }

    @Test
    public void aPhaseTheServerHasNotPublishedSaysSo() {
        AppRun.server();
        LeagueDrawerActivity league = AppRun.start(LeagueDrawerActivity.class, new Intent()
                .setClassName("es.lorroto.swissicehockey", LeagueDrawerActivity.class.getName())
                .putExtra("EXTRA_TITLE", R.string.LEAGUE_DETAILS_NLB_TITLE).putExtra("EXTRA_LEAGUE_ID", 2));
        AppRun.tapTab(league, "PLAYOFFS / PLAYOUTS");
        assertTrue(AppRun.runUntil(() -> AppRun.texts(LeagueDrawerActivityTest.page(league)).contains("Playout"), 20000));
        assertEquals(Arrays.asList("Playoffs", "Final", "Playouts", "Playout", "Ligaqualifikation"),
                AppRun.texts(LeagueDrawerActivityTest.page(league)));
        LeagueDrawerActivityTest.tap(LeagueDrawerActivityTest.page(league), "Playout");
        PlayActivity play = AppRun.start(PlayActivity.class, shadowOf(league).getNextStartedActivity());

        View page = LeagueDrawerActivityTest.page(play);
        assertTrue(AppRun.runUntil(() -> !AppRun.texts(page).isEmpty(), 20000));
        // The empty page shows one text, naming the phase path for league 2, region 2, phase 1,
        // which the server does not answer.
        assertEquals(Arrays.asList("No data for PlayoffPlayoutPhase/leagueid/2/regionid/2/phaseid/1"), AppRun.texts(page));
    }
}
