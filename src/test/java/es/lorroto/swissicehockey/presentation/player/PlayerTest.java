/*
 * Checks the player screen: the intent a lineup row makes, the header with number and name, and
 * the Overview and Statistics tabs. It also covers the links that start browser intents, the
 * per-season goalkeeper cards and the error state for an unknown id. playerIntent builds the
 * launch intent, and open starts it and waits until the visible page shows an expected text, so
 * the assertions only run once the server's answer is on screen. The server's requests list is
 * checked to prove which player and team ids were asked for.
 */
package es.lorroto.swissicehockey.presentation.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import es.lorroto.swissicehockey.AppRun;
import es.lorroto.swissicehockey.R;
import es.lorroto.swissicehockey.presentation.Screen;
import es.lorroto.swissicehockey.presentation.match.MatchActivity;
import es.lorroto.swissicehockey.presentation.player.statistics.view.PlayerStatsCardView;
import replacement.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-rUS-w360dp-h2400dp")
public class PlayerTest {

    /** The intent a lineup row makes through Navigator.openPlayerDetails (a scorer row and the match screen's the same). */
    static Intent playerIntent(String playerId, int teamId) {
        // Names the component by package and class name instead of through a context, so the
        // intent looks like one coming from another screen.
        return new Intent().setClassName("es.lorroto.swissicehockey", PlayerActivity.class.getName())
                .putExtra(PlayerActivity.EXTRA_PLAYER_ID, playerId).putExtra(PlayerActivity.EXTRA_TEAM_ID, teamId);
    }

    /**
     * Blocks for up to 20 seconds until the current page shows the given text, here a position, so
     * the header and tabs are filled when it returns.
     */
    static PlayerActivity open(Intent intent, String shown) {
        PlayerActivity activity = AppRun.start(PlayerActivity.class, intent);
        assertTrue(Screen.runUntil(activity, () -> Screen.pageTexts(activity).contains(shown), 20000));
        return activity;
    }

    @Test
    public void lineupRowOpensThePlayerWithHeaderAndOverviewWhoseLinksOpenTheBrowser() {
        ReplacementServer server = AppRun.server();
        PlayerActivity activity = open(playerIntent("106", 1), "Stürmer");

        assertEquals("#19 Reto Schmid", ((TextView) activity.findViewById(R.id.player_name)).getText().toString());
        // Another text comes first, so the two tab titles are the second and third texts of the
        // whole activity.
        assertEquals(Arrays.asList("OVERVIEW", "STATISTICS"), AppRun.texts(activity).subList(1, 3));
        assertEquals(Arrays.asList("Player", "Born", "1994", "Position", "Stürmer", "Nationality", "SUI", "More on Elite Prospects"),
                Screen.pageTexts(activity));
        // The player id and team id from the extras go into the request path, followed by the
        // lang/de suffix.
        assertTrue(server.requests.contains("data-live.example GET /json/TeamPlayerDetails/playerid/106/teamid/1/lang/de"));

        Screen.tap(Screen.page(activity), "More on Elite Prospects");
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://web.example/players/106.html", browser.getDataString());
        // The social buttons carry no text, so they are tapped by view id.
        Screen.tap(Screen.page(activity).findViewById(R.id.view_social_instagram));
        assertEquals("https://web.example/social/instagram/retoschmid", shadowOf(activity).getNextStartedActivity().getDataString());
        Screen.tap(Screen.page(activity).findViewById(R.id.view_social_youtube));
        assertEquals("https://web.example/social/youtube/retoschmid", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void goalkeepersStatisticsShowOneCardPerSeasonWithItsRows() {
        AppRun.server();
        PlayerActivity activity = open(playerIntent("101", 1), "Torhüter");
        assertEquals("#30 Lukas Meier", ((TextView) activity.findViewById(R.id.player_name)).getText().toString());
        assertEquals(View.GONE, Screen.page(activity).findViewById(R.id.social_info).getVisibility());   // no links

        // Statistics loads only when its tab is chosen, so the test waits until both season cards
        // exist before reading them.
        Screen.tap(activity, "STATISTICS");
        assertTrue(Screen.runUntil(activity, () -> Screen.find(Screen.page(activity), PlayerStatsCardView.class).size() == 2, 20000));
        List<List<String>> cards = Screen.find(Screen.page(activity), PlayerStatsCardView.class).stream().map(AppRun::texts).collect(Collectors.toList());
        // Cards are read in page order, newest season first; each starts with its season title,
        // followed by label and value pairs.
        assertEquals(Arrays.asList("NLA Qualifikation 2025/26", "Spiele", "2", "Siege", "2", "Gegentorschnitt", "1.95", "Fangquote", "93.22",
                "Shutouts", "0", "Minuten", "123"), cards.get(0));
        assertEquals(Arrays.asList("NLA Qualifikation 2024/25", "Spiele", "24", "Siege", "16", "Gegentorschnitt", "2.5", "Fangquote", "92.5",
                "Shutouts", "0", "Minuten", "1436"), cards.get(1));
    }

    @Test
    public void theTeamIdExtraOfAMatchLineupRowNamesTheTeamAskedForAndWithoutItTheTeamComesFromTheAnswer() {
        ReplacementServer server = AppRun.server();
        MatchActivity match = AppRun.start(MatchActivity.class, new Intent().setClassName("es.lorroto.swissicehockey", MatchActivity.class.getName())
                .putExtra(MatchActivity.EXTRA_MATCH_ID, "1001"));
        assertTrue(Screen.runUntil(match, () -> AppRun.texts(match).contains("TEAMS"), 20000));
        Screen.tap(match, "TEAMS");
        assertTrue(Screen.runUntil(match, () -> Screen.pageTexts(match).contains("Pascal Kunz"), 20000));
        Screen.tap(Screen.page(match), "Pascal Kunz");                                  // a player of the away team
        Intent fromLineup = shadowOf(match).getNextStartedActivity();
        // The away player's row passes team 2, the team of that lineup.
        assertEquals(2, fromLineup.getIntExtra(PlayerActivity.EXTRA_TEAM_ID, -1));

        PlayerActivity activity = open(fromLineup, "Stürmer");
        assertEquals("#61 Pascal Kunz", ((TextView) activity.findViewById(R.id.player_name)).getText().toString());
        assertTrue(server.requests.contains("data-live.example GET /json/TeamPlayerDetails/playerid/206/teamid/2/lang/de"));

        Intent withoutTeam = playerIntent("204", 2);
        // Without the team extra the request carries teamid/-1, yet the header still names the
        // player, so the name and number come from the answer.
        withoutTeam.removeExtra(PlayerActivity.EXTRA_TEAM_ID);
        PlayerActivity noTeam = open(withoutTeam, "Stürmer");
        assertTrue(server.requests.contains("data-live.example GET /json/TeamPlayerDetails/playerid/204/teamid/-1/lang/de"));
        assertEquals("#9 Yannick Graf", ((TextView) noTeam.findViewById(R.id.player_name)).getText().toString());
    }

    @Test
    public void anUnknownPlayerGetsTheErrorMessageWithoutHeaderOrTabs() {
        AppRun.server();
        PlayerActivity unknown = AppRun.start(PlayerActivity.class, playerIntent("999", 1));
        // The unknown id 999 gets the generic error text; the header stays empty and the tab
        // layout has no tabs, as checked next.
        assertTrue(AppRun.runUntil(() -> AppRun.texts(unknown).contains(unknown.getString(R.string.GLOBAL_ERROR_GENERIC)), 20000));
        assertEquals("", ((TextView) unknown.findViewById(R.id.player_name)).getText().toString());
        assertEquals(0, unknown.getTabLayout().getTabCount());
    }
}
