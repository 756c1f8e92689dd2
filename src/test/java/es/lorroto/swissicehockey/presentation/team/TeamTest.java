/*
 * Drives the team screen: opening from the drawer's club item, the Overview, Schedule and Roster
 * tabs, a deep link, the favourite star and an unknown team. open holds back the server's
 * TeamOverview answer until the Overview fragment is resumed. openAnsweredBeforeFirstFrame instead
 * lets the answer arrive after create and before the screen is shown, so both orders of answer and
 * listener are covered. assertOverview, showTab, only, row and count are the shared readers: they
 * wait for texts on the visible page, pick single views or list rows, and count server requests.
 * Logo, card and row taps are checked through the intents the shadow records.
 */
package es.lorroto.swissicehockey.presentation.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import es.lorroto.swissicehockey.App;
import es.lorroto.swissicehockey.AppRun;
import es.lorroto.swissicehockey.R;
import es.lorroto.swissicehockey.presentation.Screen;
import es.lorroto.swissicehockey.presentation.league.LeagueDrawerActivity;
import es.lorroto.swissicehockey.presentation.match.MatchActivity;
import es.lorroto.swissicehockey.presentation.module.gamecenter.GameCenterActivity;
import es.lorroto.swissicehockey.presentation.player.PlayerActivity;
import es.lorroto.swissicehockey.presentation.team.lineup.view.TeamLineupRowHeaderGoalkeeper;
import es.lorroto.swissicehockey.presentation.team.lineup.view.TeamLineupRowHeaderNostats;
import es.lorroto.swissicehockey.presentation.team.lineup.view.TeamLineupRowHeaderPlayer;
import es.lorroto.swissicehockey.presentation.team.lineup.view.TeamLineupRowNoStats;
import es.lorroto.swissicehockey.presentation.team.overview.TeamOverviewFragment;
import es.lorroto.swissicehockey.presentation.team.overview.view.TeamNextMatchCardView;
import replacement.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-rUS-w360dp-h2400dp")
public class TeamTest {

    /** The intent Navigator.openTeamDetails makes (from a logo or a ranking row). */
    static Intent teamIntent(String teamId) {
        // The image_transfer extra is put with a null String, so the key exists without a value.
        return new Intent().setClassName("es.lorroto.swissicehockey", TeamActivity.class.getName())
                .putExtra(TeamActivity.EXTRA_TEAM_ID, teamId).putExtra("image_transfer", (String) null);
    }

    /**
     * Starts the team screen. The team overview is answered once the Overview tab is up, as on a network that is
     * slower than the first frame (on this host the answer would otherwise come before the tab listens for it).
     */
    static TeamActivity open(ReplacementServer server, Intent intent) {
        // While slowData names TeamOverview/, the answer for that request waits; it is reset below
        // so later screens in the same test get their answers at once.
        server.slowData = "TeamOverview/";
        TeamActivity activity = AppRun.start(TeamActivity.class, intent);
        // Polls the fragment manager until a TeamOverviewFragment is resumed, the moment after
        // which the overview answer may arrive.
        assertTrue(AppRun.runUntil(() -> activity.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof TeamOverviewFragment && f.isResumed()), 20000));
        server.slowData = null;
        return activity;
    }

    /** Starts the team screen with the team overview handled before the first frame, as a fast or cached answer is. */
    static TeamActivity openAnsweredBeforeFirstFrame(Intent intent) {
        // Only onCreate runs here; start, resume and visibility wait until getTeamOverview is
        // non-null, so the answer is in before any frame.
        ActivityController<TeamActivity> controller = Robolectric.buildActivity(TeamActivity.class, intent).create();
        assertTrue(AppRun.runUntil(() -> controller.get().getTeamOverview() != null, 20000));
        // Finishes the lifecycle up to top resumed, so the tabs lay out with the overview already
        // loaded.
        return controller.start().postCreate(null).resume().visible().topActivityResumed(true).get();
    }

    /** Team 1's overview as the Overview tab shows it: next match, last matches newest first, rankings. */
    static void assertOverview(TeamActivity activity) {
        assertTrue(Screen.runUntil(activity, () -> Screen.pageTexts(activity).contains("SC Rheinfall"), 20000));
        List<String> texts = Screen.pageTexts(activity);
        // The first 21 page texts in order: the next match block, the last matches block with
        // three scores and the cup opponent, then the ranking card's title and first row.
        assertEquals(Arrays.asList("Next match", "1", ":", "2", "Matches", "2", ":", "3", "4", ":", "2", "1", ":", "6", "EHC Dorfbach",
                "NLA Qualifikation", "1", "EHC Bergtal", "2", "7:4", "5"), texts.subList(0, 21));
        // The rest of the ranking only has to contain these names and the score, in any position.
        assertTrue(texts.containsAll(Arrays.asList("HC Alpstein", "HC Seeland", "SC Rheinfall", "2:8")));
    }

    static void showTab(TeamActivity activity, String tab, String text) {
        Screen.tap(activity, tab);
        // On failure the message prints the tab name and the texts seen, showing what loaded
        // instead.
        assertTrue(tab + " " + Screen.pageTexts(activity), Screen.runUntil(activity, () -> Screen.pageTexts(activity).contains(text), 20000));
    }

    @Test
    public void drawersClubItemOpensTheClubsTeamTheCmsTeamIdFirstAndAnOverviewAnsweredBeforeTheTabListensShows() throws Exception {
        AppRun.server();
        GameCenterActivity gameCenter = AppRun.start(GameCenterActivity.class, AppRun.launcherIntent(GameCenterActivity.class));
        View drawer = gameCenter.findViewById(R.id.navigation_drawer);
        // The drawer items are built after start, so the test waits until there is at least one
        // and the Game Center text is shown.
        assertTrue(AppRun.runUntil(() -> ((ViewGroup) gameCenter.findViewById(R.id.drawer_items)).getChildCount() > 0
                && AppRun.texts(gameCenter).contains("SC Talgrund"), 30000));
        ((DrawerLayout) gameCenter.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        AppRun.runFor(300);

        // The club item is found by the app name text.
        Screen.tap(drawer, gameCenter.getString(R.string.app_name));                // the Club item
        Intent club = shadowOf(gameCenter).getNextStartedActivity();
        assertEquals(TeamActivity.class.getName(), club.getComponent().getClassName());
        assertEquals("1", club.getStringExtra(TeamActivity.EXTRA_TEAM_ID));
        // The club item passes team 1.
        assertOverview(openAnsweredBeforeFirstFrame(club));

        // A CMS naming another team (as the splash stores it) wins over the app's own team_id.
        String cms = new String(Files.readAllBytes(Paths.get("stubs/data/api/CMSContent/v3/clubid/1.de.json")), StandardCharsets.UTF_8);
        // toBlocking().first() waits for updateAppSettings to emit once, so the new team id is in
        // place before the next tap.
        App.getCmsUseCase().updateAppSettings(cms.replace("\"teamId\": 1,", "\"teamId\": 2,")).toBlocking().first();
        Screen.tap(drawer, gameCenter.getString(R.string.app_name));
        // With the changed CMS settings, the same club item now passes team 2.
        assertEquals("2", shadowOf(gameCenter).getNextStartedActivity().getStringExtra(TeamActivity.EXTRA_TEAM_ID));
    }

    @Test
    public void overviewShowsNextMatchLastMatchesNewestFirstAndRankingWhoseCardsOpenMatchLeagueAndTeam() {
        ReplacementServer server = AppRun.server();
        TeamActivity activity = open(server, teamIntent("1"));
        assertOverview(activity);
        assertTrue(AppRun.texts(activity).contains("EHC Bergtal"));                // the header

        View nextMatch = Screen.find(Screen.page(activity), TeamNextMatchCardView.class).get(0);
        // The card's click target is the first view inside it that has a click listener, whatever
        // its text.
        Screen.tap(Screen.find(nextMatch, View.class).stream().filter(View::hasOnClickListeners).findFirst().get());
        Intent match = shadowOf(activity).getNextStartedActivity();
        assertEquals(MatchActivity.class.getName(), match.getComponent().getClassName());
        assertEquals("1005", match.getStringExtra(MatchActivity.EXTRA_MATCH_ID));

        Screen.tap(Screen.page(activity), "EHC Dorfbach");                             // the cup match of the last matches
        // The cup match row opens match 3001.
        assertEquals("3001", shadowOf(activity).getNextStartedActivity().getStringExtra(MatchActivity.EXTRA_MATCH_ID));

        Screen.tap(Screen.page(activity), "NLA Qualifikation");                        // the ranking card's header
        Intent league = shadowOf(activity).getNextStartedActivity();
        assertEquals(LeagueDrawerActivity.class.getName(), league.getComponent().getClassName());
        // The ranking card's header opens the drawer screen of league 1.
        assertEquals(1, league.getIntExtra(LeagueDrawerActivity.EXTRA_LEAGUE_ID, -1));

        Screen.tap(Screen.page(activity), "HC Seeland");                               // a ranking row
        Intent team = shadowOf(activity).getNextStartedActivity();
        assertEquals(TeamActivity.class.getName(), team.getComponent().getClassName());
        assertEquals("2", team.getStringExtra(TeamActivity.EXTRA_TEAM_ID));
    }

    @Test
    public void aLinkToTheScheduleFillsTheOverviewBesideItWithTheTeamSoItsMatchRowsOpen() {
        ReplacementServer server = AppRun.server();
        // The deep link opens the team on another tab; the Overview tab beside it is then checked
        // to be filled as well.
        TeamActivity activity = open(server, new Intent(Intent.ACTION_VIEW, Uri.parse("hockeyapp://team/1/statistics"))
                .setClassName("es.lorroto.swissicehockey", TeamActivity.class.getName()));
        showTab(activity, "OVERVIEW", "EHC Dorfbach");                                // filled by the overview's broadcast
        Screen.tap(Screen.page(activity), "EHC Dorfbach");
        assertEquals("3001", shadowOf(activity).getNextStartedActivity().getStringExtra(MatchActivity.EXTRA_MATCH_ID));
    }

    @Test
    public void scheduleListsTheSeasonWithAHeaderBeforeTheNextMatchesAndARowOpensTheMatch() {
        ReplacementServer server = AppRun.server();
        TeamActivity activity = open(server, teamIntent("1"));
        showTab(activity, "SCHEDULE", "Next matches");

        List<String> texts = Screen.pageTexts(activity);
        // The three finished matches, then the live one (1:2, begun at 19:45 today) and the four to come; the header
        // stands before the first match whose start is still ahead.
        assertEquals(Arrays.asList("1", ":", "6", "EHC Dorfbach", "4", ":", "2", "2", ":", "3"), texts.subList(0, 10));
        // Example: at 18:00 the live match has not begun, so the header is text 10 and the live
        // score 1:2 is texts 11 to 13; at 20:00 the score is texts 10 to 12 and the header is text
        // 13.
        int header = LocalDateTime.now().isBefore(LocalDate.now().atTime(19, 45)) ? 10 : 13;
        assertEquals("Next matches", texts.get(header));
        assertEquals(Arrays.asList("1", ":", "2"), texts.subList(header == 10 ? 11 : 10, header == 10 ? 14 : 13));
        // Exactly four texts read 19:45, one per match still to come.
        assertEquals(4, texts.stream().filter(t -> t.equals("19:45")).count());
        // The schedule is fetched from the TeamSpielplan v2 path for team 1.
        assertTrue(server.requests.contains("data-live.example GET /json/TeamSpielplan/v2/teamid/1/lang/de"));

        Screen.tap(Screen.page(activity), "EHC Dorfbach");
        Intent match = shadowOf(activity).getNextStartedActivity();
        assertEquals(MatchActivity.class.getName(), match.getComponent().getClassName());
        assertEquals("3001", match.getStringExtra(MatchActivity.EXTRA_MATCH_ID));
    }

    @Test
    public void rosterGroupsPlayersByPositionGoalkeepersWithTheirColumnsAndARowOpensThePlayer() {
        ReplacementServer server = AppRun.server();
        TeamActivity activity = open(server, teamIntent("1"));
        showTab(activity, "ROSTER", "Thomas Gerber");

        // There must be exactly one goalkeeper header, and it shows the goalie columns.
        assertEquals(Arrays.asList("Goalkeeper", "GP", "W", "GAA", "SV%", "SO", "MIN"), AppRun.texts(only(activity, TeamLineupRowHeaderGoalkeeper.class)));
        // Each row is read from the list row that holds the player's name, so its texts are the
        // name followed by values in column order.
        assertEquals(Arrays.asList("#30 Lukas Meier", "2", "2", "1.95", "93.22", "0", "123"), AppRun.texts(row(activity, "#30 Lukas Meier")));
        List<List<String>> headers = Screen.find(Screen.page(activity), TeamLineupRowHeaderPlayer.class).stream().map(AppRun::texts).collect(Collectors.toList());
        // The Defense and Offense headers share the skater columns GP, G, A, P and PIM.
        assertEquals(Arrays.asList(Arrays.asList("Defense", "GP", "G", "A", "P", "PIM"), Arrays.asList("Offense", "GP", "G", "A", "P", "PIM")), headers);
        // Nico Steiner's stats come in the reverse order: they are shown in the columns' order.
        assertEquals(Arrays.asList("#44 Nico Steiner", "2", "0", "1", "1", "2"), AppRun.texts(row(activity, "#44 Nico Steiner")));
        assertEquals(Arrays.asList("#19 Reto Schmid", "2", "3", "2", "5", "0"), AppRun.texts(row(activity, "#19 Reto Schmid")));
        assertEquals(Arrays.asList("Coach"), AppRun.texts(only(activity, TeamLineupRowHeaderNostats.class)));
        assertEquals(Arrays.asList("Thomas Gerber"), AppRun.texts(only(activity, TeamLineupRowNoStats.class)));

        Screen.tap(Screen.page(activity), "#19 Reto Schmid");
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("106", player.getStringExtra(PlayerActivity.EXTRA_PLAYER_ID));
        // Roster rows pass the player id as a string and the team id as an int.
        assertEquals(1, player.getIntExtra(PlayerActivity.EXTRA_TEAM_ID, -1));
        Screen.tap(Screen.page(activity), "#35 Jonas Brunner");
        // A goalkeeper row opens the player screen too, here player 102.
        assertEquals("102", shadowOf(activity).getNextStartedActivity().getStringExtra(PlayerActivity.EXTRA_PLAYER_ID));
    }

    @Test
    public void aSecondTeamFromTheRankingGetsOneHeaderPerPositionTypeWithTheSharedLabels() {
        ReplacementServer server = AppRun.server();
        TeamActivity first = open(server, teamIntent("1"));
        // The ranking card must be loaded before HC Seeland can be tapped.
        assertTrue(Screen.runUntil(first, () -> Screen.pageTexts(first).contains("HC Seeland"), 20000));
        Screen.tap(Screen.page(first), "HC Seeland");

        // The second team screen is opened from the intent the ranking row produced, again with
        // the overview answer held back.
        TeamActivity activity = open(server, shadowOf(first).getNextStartedActivity());
        assertTrue(AppRun.runUntil(() -> AppRun.texts(activity).contains("HC Seeland"), 20000));
        showTab(activity, "ROSTER", "Martin Widmer");

        // Positions 10, 21, 23, 31, 32, 33, 40: left and right defence and the three forward positions each get a header.
        List<String> titles = Screen.find(Screen.page(activity), View.class).stream()
                .filter(v -> v instanceof TeamLineupRowHeaderGoalkeeper || v instanceof TeamLineupRowHeaderPlayer || v instanceof TeamLineupRowHeaderNostats)
                .map(v -> AppRun.texts(v).get(0)).collect(Collectors.toList());
        // Seven headers in page order: one goalkeeper, two defense, three offense and one coach.
        assertEquals(Arrays.asList("Goalkeeper", "Defense", "Defense", "Offense", "Offense", "Offense", "Coach"), titles);
        assertEquals(Arrays.asList("#3 Adrian Moser", "2", "0", "2", "2", "0"), AppRun.texts(row(activity, "#3 Adrian Moser")));
        // The roster request uses team 2's id.
        assertTrue(server.requests.contains("data-live.example GET /json/TeamPlayersList/v2/teamid/2/lang/de"));
    }

    @Test
    public void favouriteStarIsTheClubTeamsAndATapFlipsItAndRenewsTheSubscriptions() {
        ReplacementServer server = AppRun.server();
        TeamActivity club = open(server, teamIntent("1"));
        assertTrue(Screen.runUntil(club, () -> AppRun.texts(club).contains("EHC Bergtal"), 20000));
        ActionMenuItemView star = club.findViewById(R.id.team_set_favourite);
        // The club's own team starts with the filled star, compared by the resource the icon was
        // created from.
        assertEquals(R.drawable.ic_toggle_star, shadowOf(star.getItemData().getIcon()).getCreatedFromResId());

        // Taken before the tap, so the next wait can tell a new subscription request from earlier
        // ones.
        long subscriptions = count(server, "SubscribeToGoalsAndResults");
        Screen.tap(star);
        // The icon flips at once, before any new request has been counted.
        assertEquals(R.drawable.ic_toggle_star_outline, shadowOf(star.getItemData().getIcon()).getCreatedFromResId());
        // The wait ends only when the menu item is enabled again and a new
        // SubscribeToGoalsAndResults request has been counted.
        assertTrue(AppRun.runUntil(() -> star.getItemData().isEnabled() && count(server, "SubscribeToGoalsAndResults") > subscriptions, 20000));

        TeamActivity other = open(server, teamIntent("2"));
        assertTrue(Screen.runUntil(other, () -> AppRun.texts(other).contains("HC Seeland"), 20000));
        ActionMenuItemView otherStar = other.findViewById(R.id.team_set_favourite);
        // Team 2 is not the favourite after the flip, so it shows the outline star.
        assertEquals(R.drawable.ic_toggle_star_outline, shadowOf(otherStar.getItemData().getIcon()).getCreatedFromResId());
    }

    @Test
    public void anUnknownTeamAboveId800000ShowsNoNameNoStarAndTheServersMessageForItsPlayers() {
        ReplacementServer server = AppRun.server();
        TeamActivity activity = open(server, teamIntent("900001"));
        Screen.tap(activity, "ROSTER");
        // Waits until the roster and overview requests for team 900001 have both been made.
        assertTrue(Screen.runUntil(activity, () -> count(server, "TeamPlayersList/v2/teamid/900001") > 0
                && count(server, "TeamOverview/teamid/900001") > 0, 20000));
        // The result is ignored: the condition never holds, so this just lets the screen run for
        // one more second before the checks.
        Screen.runUntil(activity, () -> false, 1000);

        // This team gets no favourite star item at all.
        assertNull(activity.findViewById(R.id.team_set_favourite));
        assertEquals("", ((TextView) activity.findViewById(R.id.team_name)).getText().toString());
        // The roster tab shows the server's message in its empty view.
        assertEquals(Arrays.asList("No data for TeamPlayersList/v2/teamid/900001"), Screen.pageTexts(activity));
        // The screen stays open despite the missing data.
        assertFalse(activity.isFinishing());
    }

    static View only(TeamActivity activity, Class<? extends View> type) {
        List<? extends View> views = Screen.find(Screen.page(activity), type);
        // Fails unless exactly one view of the type is on the current page.
        assertEquals(1, views.size());
        return views.get(0);
    }

    /** The list row that shows the text. */
    static View row(TeamActivity activity, String text) {
        View view = AppRun.findText(Screen.page(activity), text);
        // Climbs from the text view through its parents until reaching the direct child of a
        // RecyclerView, which is the list row.
        while (!(view.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /**
     * Works like SettingsTest.count but returns long, the type the favourite test compares with;
     * the server's monitor is held while counting.
     */
    static long count(ReplacementServer server, String part) {
        synchronized (server) {
            return server.requests.stream().filter(r -> r.contains(part)).count();
        }
    }
}
