/*
 * Starts the app's launcher screen against the replacement server and checks the club's game
 * center. It waits for the content to load, then checks the team card, a custom message, the
 * latest news, today's NLB match and a visible ad banner. Tapping today's NLA match must start
 * MatchActivity for match 1005.
 */
package es.lorroto.swissicehockey.presentation.module.gamecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import es.lorroto.swissicehockey.AppRun;
import es.lorroto.swissicehockey.presentation.ads.AdsCardView;
import es.lorroto.swissicehockey.presentation.match.MatchActivity;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class GameCenterTest {

    /**
     * Walks the view tree depth-first and stops at the first AdsCardView that is VISIBLE. A hidden
     * banner, or one inside a hidden parent that is still VISIBLE itself, still counts.
     */
    private static boolean hasBanner(View view) {
        if (view instanceof AdsCardView && view.getVisibility() == View.VISIBLE) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasBanner(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void launcherStartShowsTheClubsGameCenterAndATapOpensTheMatch() {
        AppRun.server();
        GameCenterActivity activity = AppRun.start(GameCenterActivity.class, AppRun.launcherIntent(GameCenterActivity.class));

        // Waits for one match team name, as a sign that the lists have loaded, before reading all
        // texts at once.
        assertTrue(AppRun.runUntil(() -> AppRun.texts(activity).contains("SC Talgrund"), 20000));
        List<String> texts = AppRun.texts(activity);
        assertTrue(texts.toString(), texts.contains("EHC Bergtal - NLA"));       // the club's team card
        assertTrue(texts.contains("Saisonkarten 2026/27"));                      // a custom message of club 1
        assertTrue(texts.contains("Reto Schmid verlängert"));                    // last news
        assertTrue(texts.contains("HC Limmatbrück"));                            // today's NLB match
        assertTrue(hasBanner(activity.getWindow().getDecorView()));              // the CMS GameCenter banner

        AppRun.clickText(activity, "SC Rheinfall");                              // today's NLA match 1005
        // Robolectric only records the started intent, so the check is on its target class and
        // match id extra.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MatchActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1005", next.getStringExtra(MatchActivity.EXTRA_MATCH_ID));
    }
}
