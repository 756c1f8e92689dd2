/*
 * Tests of the cup screen. One test opens the screen from the Game Center drawer in a phone layout
 * and checks its phases, the scroll position on the current phase and the intent from tapping a
 * match. The other gives CupPresenter phases built as JSON with kick-offs offset from now. It
 * checks which phase index the presenter picks as current.
 */
package es.lorroto.swissicehockey.presentation.cup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import es.lorroto.swissicehockey.AppRun;
import es.lorroto.swissicehockey.R;
import es.lorroto.swissicehockey.domain.infrastructure.util.GsonUtils;
import es.lorroto.swissicehockey.domain.model.cup.ResponseCupSchedule;
import es.lorroto.swissicehockey.presentation.league.LeagueDrawerActivityTest;
import es.lorroto.swissicehockey.presentation.match.MatchActivity;
import es.lorroto.swissicehockey.presentation.module.gamecenter.GameCenterActivity;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class CupActivityTest {

    @Before
    public void setUp() {
        // Puts the league screens in their phone layout before every test.
        LeagueDrawerActivityTest.asOnAPhone();
    }

    @Test
    public void cupFromTheDrawerShowsItsPhasesAtTheCurrentOneAndAMatchOpens() {
        AppRun.server();
        GameCenterActivity home = AppRun.start(GameCenterActivity.class, AppRun.launcherIntent(GameCenterActivity.class));
        CupActivity cup = AppRun.start(CupActivity.class, AppRun.fromDrawer(home, "Cup"));

        View page = LeagueDrawerActivityTest.page(cup);
        // Waits until the semi-final's title is inside the page, which means the schedule has
        // loaded.
        assertTrue(AppRun.runUntil(() -> AppRun.texts(page).contains("Halbfinal"), 20000));
        List<String> texts = AppRun.texts(cup);
        assertEquals("Cup", texts.get(0));
        assertTrue(texts.toString(), texts.contains("Viertelfinal"));
        assertTrue(texts.contains("EHC Dorfbach"));      // the amateur team has no logo: its name is shown
        // scrolled to the semi-final: its card is wholly on screen, the quarter-final's top is not
        RecyclerView list = page.findViewById(R.id.recycler_view);
        // At 640dp high only two cards are laid out; the first starts above the top edge and the
        // second fits entirely.
        assertEquals(2, list.getChildCount());
        assertTrue(list.getChildAt(0).getTop() < 0);
        assertTrue(list.getChildAt(1).getBottom() <= list.getHeight());

        LeagueDrawerActivityTest.tap(page, "20:00");
        Intent match = shadowOf(cup).getNextStartedActivity();
        assertEquals(MatchActivity.class.getName(), match.getComponent().getClassName());
        assertEquals("3005", match.getStringExtra(MatchActivity.EXTRA_MATCH_ID));
    }

    @Test
    public void theCurrentPhaseIsTheRunningOneElseTheFirstToComeElseTheLast() {
        // Built with no view, so only adaptData and getCurrentDatePosition are used.
        CupPresenter presenter = new CupPresenter(null);
        long hour = 3600 * 1000;
        String past = phase(-50 * hour, -48 * hour);
        String running = phase(-hour, 24 * hour);
        String coming = phase(48 * hour, 50 * hour);
        String notDrawn = "{\"name\": \"Final\", \"matches\": []}";

        // The phase running now, at index 1, is picked.
        presenter.adaptData(cup(past, running, coming));
        assertEquals(1, presenter.getCurrentDatePosition());
        // No phase is running; the undrawn one at index 1 has no matches, so the first phase to
        // come, at index 2, is picked.
        presenter.adaptData(cup(past, notDrawn, coming, coming));
        assertEquals(2, presenter.getCurrentDatePosition());
        // Nothing running or to come, so the last index, 2, is picked even though that phase has
        // no matches.
        presenter.adaptData(cup(past, past, notDrawn));
        assertEquals(2, presenter.getCurrentDatePosition());
    }

    private static ResponseCupSchedule cup(String... phases) {
        // Wraps the phases in one cup's phases array and parses them with the app's date-aware
        // Gson, as served data would be.
        return GsonUtils.getGsonDate().fromJson("{\"cup\": [{\"phases\": [" + String.join(",", phases) + "]}]}", ResponseCupSchedule.class);
    }

    /** A phase of two matches, the first and the last kick-off this far from now. */
    private static String phase(long first, long last) {
        return "{\"name\": \"Runde\", \"matches\": [" + match(first) + "," + match(last) + "]}";
    }

    private static String match(long fromNow) {
        // No time zone is written, so the offset from now holds when the string is read back in
        // the same default zone.
        String start = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date(System.currentTimeMillis() + fromNow));
        // Only startDate varies; the ids, status and team names are fixed.
        return "{\"matchId\": \"1\", \"startDate\": \"" + start + "\", \"statusCode\": \"0\","
                + " \"homeTeamInfo\": {\"teamId\": 1, \"name\": \"A\"}, \"awayTeamInfo\": {\"teamId\": 2, \"name\": \"B\"}}";
    }
}
