/*
 * Robolectric checks of the league screen's tabs (standings, matches, playoff/playout phases, top
 * scorers) against the replacement server's data, and of the screens their rows open. Each test
 * starts LeagueDrawerActivity from the Game Center drawer or from the intent leagueIntent builds.
 * It waits for the current page's texts and inspects the laid-out rows, then taps one and reads
 * the recorded next intent. The public static helpers at the end (asOnAPhone, tap, tapRow, page,
 * rows, find) are shared with the play-off, scorer-list and cup tests.
 */
package es.lorroto.swissicehockey.presentation.league;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;

import org.parceler.Parcels;

import es.lorroto.hallelujah.tabbedpager.TabViewFragmentPagerAdapter;
import es.lorroto.swissicehockey.AppRun;
import es.lorroto.swissicehockey.R;
import es.lorroto.swissicehockey.domain.model.league.PlayOffOrOut;
import es.lorroto.swissicehockey.domain.model.player.StatsType;
import es.lorroto.swissicehockey.presentation.ads.AdsCardView;
import es.lorroto.swissicehockey.presentation.ads.AdsRowViewModel;
import es.lorroto.swissicehockey.presentation.infrastructure.views.RowViewInterface;
import es.lorroto.swissicehockey.presentation.infrastructure.views.matchschedule.MatchScheduleRowModel;
import es.lorroto.swissicehockey.presentation.league.ranking.view.RankingEntryView;
import es.lorroto.swissicehockey.presentation.league.schedule.view.ScheduleRowHeaderModel;
import es.lorroto.swissicehockey.presentation.league.scorer.view.ScorerModel;
import es.lorroto.swissicehockey.presentation.match.MatchActivity;
import es.lorroto.swissicehockey.presentation.module.gamecenter.GameCenterActivity;
import es.lorroto.swissicehockey.presentation.playoutoff.PlayActivity;
import es.lorroto.swissicehockey.presentation.scorerlist.ScorerActivity;
import es.lorroto.swissicehockey.presentation.team.TeamActivity;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class LeagueDrawerActivityTest {

    @Before
    public void setUp() {
        // Runs before every test so that playday titles line up with dayTitle and no list scrolls
        // to a focused row.
        asOnAPhone();
    }

    @Test
    public void nlaFromTheDrawerShowsTheStandingsAndARowOpensTheTeam() {
        AppRun.server();
        GameCenterActivity home = AppRun.start(GameCenterActivity.class, AppRun.launcherIntent(GameCenterActivity.class));
        // The league intent is taken from the Game Center drawer's "NLA" entry, not built by hand.
        LeagueDrawerActivity league = AppRun.start(LeagueDrawerActivity.class, AppRun.fromDrawer(home, "NLA"));

        // The last team of the table is awaited, so the whole standings page has loaded before its
        // texts are read.
        assertTrue(AppRun.runUntil(() -> AppRun.texts(page(league)).contains("SC Rheinfall"), 20000));
        // The first text on the whole screen is the toolbar title.
        assertEquals("NLA", AppRun.texts(league).get(0));
        List<String> texts = AppRun.texts(page(league));
        // All texts of the page flattened in view order: the phase heading, then each team row's
        // texts, rank 1 to 4.
        assertEquals(Arrays.asList("Qualifikation", "1", "EHC Bergtal", "2", "7:4", "5", "2", "HC Alpstein", "2", "5:4", "4",
                "3", "HC Seeland", "2", "7:5", "3", "4", "SC Rheinfall", "2", "2:8", "0"), texts);
        // the table card, with its qualification line after rank 2, then the banner
        List<Object> cards = rows(page(league));
        assertEquals(2, cards.size());
        assertTrue(cards.get(1) instanceof AdsCardView);
        // The table is the first child of the first card's content area.
        ViewGroup table = (ViewGroup) ((ViewGroup) ((View) cards.get(0)).findViewById(R.id.card_content)).getChildAt(0);
        // Child 1 is the rank-2 row and child 2 is the qualification line, which is not a
        // RankingEntryView.
        assertEquals(5, table.getChildCount());
        assertTrue(table.getChildAt(1) instanceof RankingEntryView);
        assertFalse(table.getChildAt(2) instanceof RankingEntryView);

        tap(page(league), "HC Alpstein");
        Intent team = shadowOf(league).getNextStartedActivity();
        assertEquals(TeamActivity.class.getName(), team.getComponent().getClassName());
        // The team id travels as a String extra.
        assertEquals("4", team.getStringExtra(TeamActivity.EXTRA_TEAM_ID));
    }

    @Test
    public void nlbGamesShowEachPlaydayWithItsMatchesAndOneBannerBeforeTheFutureAndARowOpensTheMatch() {
        AppRun.server();
        GameCenterActivity home = AppRun.start(GameCenterActivity.class, AppRun.launcherIntent(GameCenterActivity.class));
        LeagueDrawerActivity league = AppRun.start(LeagueDrawerActivity.class, AppRun.fromDrawer(home, "NLB"));
        // Tabs are chosen by their displayed label, which is upper case here.
        AppRun.tapTab(league, "MATCHES");

        // "Postponed" belongs to a match in the fixture, so its appearance means the schedule has
        // been laid out.
        assertTrue(AppRun.runUntil(() -> AppRun.texts(page(league)).contains("Postponed"), 20000));
        // playdays -7, -3, today, +1, +4: each header before its matches, the banner before the first day after today
        StringBuilder kinds = new StringBuilder();
        for (Object row : rows(page(league))) {
            // Each row becomes one letter (H header, M match, A banner, ? anything else), so the
            // whole order is checked in one string.
            kinds.append(row instanceof ScheduleRowHeaderModel ? 'H' : row instanceof MatchScheduleRowModel ? 'M' : row instanceof AdsRowViewModel ? 'A' : '?');
        }
        // By day: -7 HMM, -3 HMM, today HM, then the banner A, then +1 HM and +4 HMM, which is
        // fourteen rows.
        assertEquals("HMMHMMHMAHMHMM", kinds.toString());
        assertEquals(dayTitle(-7), ((ScheduleRowHeaderModel) rows(page(league)).get(0)).getTitle());
        // Index 9 is the first header after the banner, the playday one day after today.
        assertEquals(dayTitle(1), ((ScheduleRowHeaderModel) rows(page(league)).get(9)).getTitle());

        // The row is picked by exactly these three texts, the score of the match with id 2004.
        tapRow(page(league), Arrays.asList("3", ":", "2"));
        Intent match = shadowOf(league).getNextStartedActivity();
        assertEquals(MatchActivity.class.getName(), match.getComponent().getClassName());
        assertEquals("2004", match.getStringExtra(MatchActivity.EXTRA_MATCH_ID));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void gamesOpenAtTheLastPlaydayBeforeToday() {
        AppRun.server();
        LeagueDrawerActivity league = AppRun.start(LeagueDrawerActivity.class, leagueIntent(1));
        AppRun.tapTab(league, "MATCHES");

        // rows only lists laid-out children, so any row at all shows the list has been scrolled
        // and drawn.
        assertTrue(AppRun.runUntil(() -> rows(page(league)).size() > 0, 20000));
        assertEquals(dayTitle(-3), ((ScheduleRowHeaderModel) rows(page(league)).get(0)).getTitle());
    }

    @Test
    public void aPhaseCardOpensThePlayoffOrPlayoutSeries() {
        AppRun.server();
        LeagueDrawerActivity league = AppRun.start(LeagueDrawerActivity.class, leagueIntent(1));
        AppRun.tapTab(league, "PLAYOFFS / PLAYOUTS");

        assertTrue(AppRun.runUntil(() -> AppRun.texts(page(league)).contains("Ligaqualifikation"), 20000));
        assertEquals(Arrays.asList("Playoffs", "Final", "Playouts", "Ligaqualifikation"), AppRun.texts(page(league)));
        tap(page(league), "Ligaqualifikation");
        Intent play = shadowOf(league).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("Ligaqualifikation", play.getStringExtra(PlayActivity.EXTRA_TITLE));
        // The series URL is a relative data path holding the league, region and phase ids.
        assertEquals("PlayoffPlayoutPhase/leagueid/1/regionid/2/phaseid/1", play.getStringExtra(PlayActivity.EXTRA_URL));
        assertEquals(1, play.getIntExtra(PlayActivity.EXTRA_LEAGUE_ID, -1));
        // The Ligaqualifikation card opens a playout-side series, passed as the enum's ordinal.
        assertEquals(PlayOffOrOut.OutOff.ordinal(), play.getIntExtra(PlayActivity.EXTRA_OUT_OR_OFF, -1));
    }

    @Test
    public void aTopScorerRowOpensTheScorerListsOfItsStat() {
        AppRun.server();
        LeagueDrawerActivity league = AppRun.start(LeagueDrawerActivity.class, leagueIntent(1));
        AppRun.tapTab(league, "TOP SCORERS");

        // Fangquote is the last stat card, so waiting for it waits for the whole page.
        assertTrue(AppRun.runUntil(() -> AppRun.texts(page(league)).contains("Fangquote"), 20000));
        assertEquals(Arrays.asList("Qualifikation 2025/26", "5", "Punkte", "#19 Reto Schmid", "EHC Bergtal", "3", "Tore", "#19 Reto Schmid",
                "EHC Bergtal", "3", "Assists", "#12 Marco Baumann", "EHC Bergtal", "1.95", "Gegentorschnitt", "#30 Lukas Meier", "EHC Bergtal",
                "93.55", "Fangquote", "#33 Manuel Fässler", "HC Alpstein"), AppRun.texts(page(league)));
        tap(page(league), "Assists");
        Intent scorers = shadowOf(league).getNextStartedActivity();
        assertEquals(ScorerActivity.class.getName(), scorers.getComponent().getClassName());
        assertEquals(StatsType.Assists, scorers.getSerializableExtra(ScorerActivity.EXTRA_STATS_TYPE));
        assertEquals(1, scorers.getIntExtra(ScorerActivity.EXTRA_STATS_LEAGUE, -1));
        // The scorer model is passed wrapped with Parceler; the season's five top scorers travel
        // with it.
        ScorerModel model = Parcels.unwrap(scorers.getParcelableExtra(ScorerActivity.EXTRA_STATS_OBJECT));
        assertEquals(5, model.getSeasonStats().getTopScorers().size());
    }

    @Test
    public void aMissingLeagueIdClosesTheScreen() {
        Intent intent = leagueIntent(1);
        // The key is the same literal that leagueIntent writes.
        intent.removeExtra("EXTRA_LEAGUE_ID");
        // Only create() is run and no server is started, since the screen must finish before it
        // requests anything.
        LeagueDrawerActivity league = Robolectric.buildActivity(LeagueDrawerActivity.class, intent).create().get();
        assertTrue(league.isFinishing());
    }

    @Test
    public void aLeagueTheServerHasNoDataForSaysSoOnItsStandings() {
        AppRun.server();
        // League 3 gets title resource 0, so the name extra supplies the toolbar title.
        LeagueDrawerActivity league = AppRun.start(LeagueDrawerActivity.class, leagueIntent(3).putExtra("EXTRA_LEAGUE_NAME", "1. Liga"));

        assertTrue(AppRun.runUntil(() -> !AppRun.texts(page(league)).isEmpty(), 20000));
        assertEquals("1. Liga", AppRun.texts(league).get(0));
        // The standings page shows a single line naming the data path that had no reply.
        assertEquals(Arrays.asList("No data for LeagueRanking/leagueid/3"), AppRun.texts(page(league)));
    }

    /** The intent Navigator.openLeagueActivity gives. */
    static Intent leagueIntent(int leagueId) {
        // Only league 1 gets the NLA title resource; any other id gets 0 and needs a name extra.
        return new Intent().setClassName("es.lorroto.swissicehockey", LeagueDrawerActivity.class.getName())
                .putExtra("EXTRA_TITLE", leagueId == 1 ? R.string.LEAGUE_DETAILS_NLA_TITLE : 0).putExtra("EXTRA_LEAGUE_ID", leagueId);
    }

    /** A playday's date as the screens write it, days from today. */
    public static String dayTitle(int days) {
        // Formats midnight of today plus days, in the system zone and default locale, with the
        // pattern the schedule headers use.
        return new SimpleDateFormat("EEE, dd.MM.yy").format(Date.from(LocalDate.now().plusDays(days).atStartOfDay(ZoneId.systemDefault()).toInstant()));
    }

    // ---- helpers, also used by the play-off, scorer-list and cup tests

    /**
     * As on a phone that someone taps: Android's clock shows today (Robolectric's starts in 1970),
     * and the screen is in touch mode, so no row takes the focus and no list scrolls to it.
     */
    public static void asOnAPhone() {
        // Android's clock is set from the JVM's, so the app's "today" is the same day as
        // LocalDate.now() in dayTitle.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
    }

    /** Taps the text under root: the nearest view around it that takes taps gets the click. */
    public static void tap(View root, String text) {
        View view = AppRun.findText(root, text);
        assertNotNull("no text on screen: " + text, view);
        // Climbs from the text to the nearest ancestor that has a click listener or is clickable,
        // and clicks that one.
        while (!view.hasOnClickListeners() && !view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Runs the work the click posted, so the started activity is recorded before the caller
        // reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the row that shows exactly these texts. */
    public static void tapRow(View root, List<String> shown) {
        // Matches a clickable view whose whole subtree shows exactly these texts in order, so a
        // row with extra text does not match.
        View row = find(root, v -> v.hasOnClickListeners() && AppRun.texts(v).equals(shown));
        assertNotNull("no row showing " + shown, row);
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view of the tab page on screen. */
    public static View page(Activity activity) {
        ViewPager pager = activity.findViewById(R.id.viewpager_stub);
        // The fragment for the pager's current index comes from the adapter, and the page is that
        // fragment's view.
        return ((TabViewFragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
    }

    /** What the page's list has laid out, in order: the models of its rows, or its card views. */
    public static List<Object> rows(View page) {
        RecyclerView list = page.findViewById(R.id.recycler_view);
        List<Object> rows = new ArrayList<>();
        // Only laid-out children are read, so a scrolled or partly drawn list gives just what is
        // on screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            // A row view that implements RowViewInterface stands for its model; other children,
            // such as cards, stand for themselves.
            rows.add(child instanceof RowViewInterface ? ((RowViewInterface) child).getData() : child);
        }
        return rows;
    }

    /**
     * Pre-order search: a view is tested before its children, so the outermost match wins. A
     * subtree that is not VISIBLE is skipped entirely.
     */
    static View find(View view, Predicate<View> match) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (match.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
