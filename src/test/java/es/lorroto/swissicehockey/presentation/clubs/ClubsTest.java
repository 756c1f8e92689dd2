/*
 * Robolectric tests of the clubs screen, reached from the drawer of the settings screen and served
 * by the replacement server. Each test opens the screen and waits for the whole league list. It
 * then checks three things: the star drawn on a team or league, the favourites stored in the app's
 * preference file, and how many subscribe requests the server has counted. The process is reset
 * before and after each test, so stored favourites never carry over. The last test swaps, by
 * reflection, the presenter's team source for an unpinned preference set, so the limit on
 * favourites can be reached.
 */
package es.lorroto.swissicehockey.presentation.clubs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import es.lorroto.swissicehockey.AppRun;
import es.lorroto.swissicehockey.R;
import es.lorroto.swissicehockey.data.FavoriteDataSource;
import es.lorroto.swissicehockey.data.settings.PreferenceSet;
import es.lorroto.swissicehockey.presentation.infrastructure.dialog.MessageDialogFragment;
import es.lorroto.swissicehockey.presentation.settings.SettingsTest;
import es.lorroto.swissicehockey.presentation.team.TeamActivity;
import replacement.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class ClubsTest {

    /**
     * Request name counted on the server; each favourite change that resubscribes should add
     * exactly one.
     */
    private static final String SUBSCRIBE = "SubscribeToGoalsAndResults";

    /**
     * Annotated both ways so a test starts fresh even if the previous one failed before its own
     * cleanup.
     */
    @Before
    @After
    public void forget() {
        AppRun.freshProcess();
    }

    private static ClubsActivity openClubs(ReplacementServer server) {
        Intent intent = AppRun.fromDrawer(SettingsTest.launch(server), "Club");
        assertEquals(ClubsActivity.class.getName(), intent.getComponent().getClassName());
        ClubsActivity clubs = AppRun.start(ClubsActivity.class, intent);
        // EHC Waldhofen is the last team listed, so seeing it means both leagues have been
        // rendered.
        assertTrue(AppRun.runUntil(() -> AppRun.texts(clubs).contains("EHC Waldhofen"), 20000));
        return clubs;
    }

    /** The star in the row of a team, or in the header of a league's card. */
    private static ImageView star(ClubsActivity clubs, String teamOrLeague) {
        // Climbs from the text's view through its parents until one contains the star; the loop
        // ends only when such an ancestor is found, so the star must share a row or card with the
        // text.
        View view = AppRun.findText(clubs.getWindow().getDecorView(), teamOrLeague);
        while (view.findViewById(R.id.clubs_league_team_favorite) == null) {
            view = (View) view.getParent();
        }
        return view.findViewById(R.id.clubs_league_team_favorite);
    }

    private static boolean starred(ClubsActivity clubs, String teamOrLeague) {
        ImageView star = star(clubs, teamOrLeague);
        // Counts as starred only when the drawable was inflated from the filled star resource; a
        // null drawable or any other resource reads as unstarred.
        return star.getDrawable() != null && shadowOf(star.getDrawable()).getCreatedFromResId() == R.drawable.ic_toggle_star;
    }

    private static SharedPreferences defaultFile() {
        // Mode 0 is private mode; this is the file the favourite_leagues and favorite_teams
        // assertions read.
        return RuntimeEnvironment.getApplication().getSharedPreferences("es.lorroto.swissicehockey.scltigers.preferences", 0);
    }

    @Test
    public void clubsFromTheDrawerListNlaAndNlbWithTheirTeamsAndATeamOpensIt() {
        ClubsActivity clubs = openClubs(AppRun.server());

        String texts = AppRun.texts(clubs).toString();
        assertTrue(texts, texts.contains("NLA, EHC Bergtal, HC Seeland, SC Rheinfall, HC Alpstein, NLB, EHC Juraweid, HC Limmatbrück, SC Talgrund, EHC Waldhofen"));
        assertTrue(starred(clubs, "EHC Bergtal"));                      // the club's own team
        assertFalse(starred(clubs, "HC Seeland"));

        AppRun.clickText(clubs, "HC Seeland");
        Intent next = shadowOf(clubs).getNextStartedActivity();
        assertEquals(TeamActivity.class.getName(), next.getComponent().getClassName());
        // HC Seeland is served with team id "2", which the row passes on in the intent.
        assertEquals("2", next.getStringExtra(TeamActivity.EXTRA_TEAM_ID));
    }

    @Test
    public void leagueStarTogglesTheFavouriteLeagueAndResubscribesEachTime() {
        ReplacementServer server = AppRun.server();
        ClubsActivity clubs = openClubs(server);
        assertFalse(starred(clubs, "NLB"));
        int before = SettingsTest.count(server, SUBSCRIBE);

        star(clubs, "NLB").performClick();
        assertTrue(AppRun.runUntil(() -> starred(clubs, "NLB"), 20000));
        // NLB's league id is "2", so one tap stores the set {"2"}.
        assertEquals(new HashSet<>(Arrays.asList("2")), defaultFile().getStringSet("favorite_leagues", null));
        assertEquals(before + 1, SettingsTest.count(server, SUBSCRIBE));
        assertFalse(starred(clubs, "NLA"));

        star(clubs, "NLB").performClick();
        assertTrue(AppRun.runUntil(() -> !starred(clubs, "NLB"), 20000));
        // After the second tap the key holds an empty set rather than being removed, so the
        // lookup's null default is not returned.
        assertTrue(defaultFile().getStringSet("favorite_leagues", null).isEmpty());
        // Every toggle resubscribes, so two taps give two more requests than the starting count.
        assertEquals(before + 2, SettingsTest.count(server, SUBSCRIBE));
    }

    @Test
    public void teamStarResubscribesButTheFavouriteTeamsStayTheClubsOwn() {
        ReplacementServer server = AppRun.server();
        ClubsActivity clubs = openClubs(server);
        int before = SettingsTest.count(server, SUBSCRIBE);

        star(clubs, "HC Seeland").performClick();
        // Waits on the subscribe count and not on the star, since the star is expected to stay
        // off; the extra second lets any late redraw show before the check.
        assertTrue(AppRun.runUntil(() -> SettingsTest.count(server, SUBSCRIBE) > before, 20000));
        AppRun.runFor(1000);

        assertFalse(starred(clubs, "HC Seeland"));
        assertTrue(starred(clubs, "EHC Bergtal"));
        // The registration sent for the push token still lists only G_1, so the tapped team was
        // not added to the subscribed teams.
        assertEquals(new HashSet<>(Arrays.asList("G_1")), server.registrations.get(
                es.lorroto.swissicehockey.domain.infrastructure.preference.PushNotificationTokenPreferences.getAzure()).teams);
    }

    /** Favourite teams as stored, unpinned, so that the limit of FavoritesInteractor can be reached. */
    static class StoredTeams extends PreferenceSet implements FavoriteDataSource {
        /**
         * Reads and writes the same favorite_teams key that the test fills and asserts on through
         * the preference file.
         */
        StoredTeams() {
            super("favorite_teams");
        }

        @Override
        public Boolean check(String value) {
            return contains(value);
        }
    }

    @Test
    public void theTwentiethFavouriteTeamIsTheLastAndOneMoreShowsTheLimitDialog() throws Exception {
        ReplacementServer server = AppRun.server();
        ClubsActivity clubs = openClubs(server);
        // Nineteen ids, 100 to 118, that match no listed team, so exactly one more favourite
        // reaches twenty.
        Set<String> nineteen = new HashSet<>();
        for (int i = 0; i < 19; i++) {
            nineteen.add(String.valueOf(100 + i));
        }
        // commit() writes synchronously, so the set is stored before the swapped source is used.
        defaultFile().edit().putStringSet("favorite_teams", nineteen).commit();
        Fragment fragment = clubs.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ClubsFragment).findFirst().get();
        // Walks the fragment's mPresenter, then its favorites, and replaces its teams field;
        // renaming any of these fields makes the lookup throw NoSuchFieldException.
        Object favorites = field(field(fragment, "mPresenter"), "favorites");
        Field teams = favorites.getClass().getDeclaredField("teams");
        teams.setAccessible(true);
        teams.set(favorites, new StoredTeams());
        int before = SettingsTest.count(server, SUBSCRIBE);

        star(clubs, "HC Seeland").performClick();
        assertTrue(AppRun.runUntil(() -> starred(clubs, "HC Seeland"), 20000));
        // 19 stored ids plus HC Seeland make 20, the last one accepted.
        assertEquals(20, defaultFile().getStringSet("favorite_teams", null).size());
        assertEquals(before + 1, SettingsTest.count(server, SUBSCRIBE));

        star(clubs, "SC Rheinfall").performClick();
        assertTrue(AppRun.runUntil(() -> clubs.getSupportFragmentManager().findFragmentByTag(MessageDialogFragment.TAG) != null, 20000));
        // Gives the dialog time to show its window, so its texts can be read.
        AppRun.runFor(300);
        DialogFragment dialog = (DialogFragment) clubs.getSupportFragmentManager().findFragmentByTag(MessageDialogFragment.TAG);
        assertTrue(AppRun.texts(dialog.getDialog().getWindow().getDecorView()).contains("You have reached the maximum number of favorites."));
        assertFalse(starred(clubs, "SC Rheinfall"));
        assertEquals(20, defaultFile().getStringSet("favorite_teams", null).size());
        // The refused tap sent no subscribe request, so the count stays at one above the start.
        assertEquals(before + 1, SettingsTest.count(server, SUBSCRIBE));
    }

    /**
     * getDeclaredField searches only the runtime class itself, not its superclasses, so the field
     * must be declared there.
     */
    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
