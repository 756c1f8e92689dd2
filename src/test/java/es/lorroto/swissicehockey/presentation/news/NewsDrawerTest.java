/*
 * Covers the news drawer screen reached from the game center: the news feed, its paging toward
 * older files, the social tab, the news language setting and server failures. Each test starts the
 * screen against the replacement server and waits on the fragments' adapters. The helpers find
 * fragments by class, read headlines or preview texts out of BaseCardAdapter items, and search the
 * server's request log under its lock. The static HTTP cache is evicted before each test, so every
 * reply comes from the server.
 */
package es.lorroto.swissicehockey.presentation.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import es.lorroto.swissicehockey.App;
import es.lorroto.swissicehockey.AppRun;
import es.lorroto.swissicehockey.R;
import es.lorroto.swissicehockey.domain.actions.settings.SettingsInteractor;
import es.lorroto.swissicehockey.domain.infrastructure.webservice.ApiService;
import es.lorroto.swissicehockey.presentation.infrastructure.adapter.BaseCardAdapter;
import es.lorroto.swissicehockey.presentation.module.gamecenter.GameCenterActivity;
import es.lorroto.swissicehockey.presentation.news.feed.NewsFeedFragment;
import es.lorroto.swissicehockey.presentation.news.social.SocialMediaFragment;
import replacement.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class NewsDrawerTest {

    /**
     * The five German headlines in the order the feed must show them.
     */
    private static final List<String> NEWS_DE = Arrays.asList("Auswärtsspiel in Rheinfall", "Reto Schmid verlängert",
            "Sieg nach Verlängerung in Alpstein", "4:2-Heimsieg gegen HC Seeland", "Cup: Klarer Sieg in Dorfbach");

    /** A fresh install: the HTTP cache (static in ApiService, so it outlives a test) holds no news of an earlier test. */
    @Before
    public void emptyHttpCache() throws Exception {
        // Without this, a cached reply could make the request assertions below pass or fail
        // depending on which test ran first.
        ApiService.getCache().evictAll();
    }

    @Test
    public void drawerNewsShowsTheClubNewsNewestFirst() {
        ReplacementServer server = AppRun.server();
        GameCenterActivity gameCenter = AppRun.start(GameCenterActivity.class, AppRun.launcherIntent(GameCenterActivity.class));
        assertTrue(AppRun.runUntil(() -> AppRun.texts(gameCenter).contains("Reto Schmid verlängert"), 20000));
        ((DrawerLayout) gameCenter.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        AppRun.runFor(200);
        AppRun.clickText(gameCenter, "News");
        Intent next = shadowOf(gameCenter).getNextStartedActivity();
        assertEquals(NewsDrawerActivity.class.getName(), next.getComponent().getClassName());

        // The recorded intent is started by hand, so the test also checks the extras the drawer
        // puts on it.
        NewsDrawerActivity news = AppRun.start(NewsDrawerActivity.class, next);
        NewsFeedFragment feed = fragment(news, NewsFeedFragment.class);
        await(news, server, () -> headlines(feed).size() == 5);
        assertEquals(NEWS_DE, headlines(feed));                                    // pages 3 and 2, newest first
        assertTrue(AppRun.texts(feed.getView()).contains("Heute Abend gastiert der EHC Bergtal bei SC Rheinfall."));
        // Both news file 0 and news file 2 must have been requested to fill the five items.
        assertTrue(requested(server, "/json/News/clubid/1/newsfile/0/lang/de"));
        assertTrue(requested(server, "/json/News/clubid/1/newsfile/2/lang/de"));
    }

    @Test
    public void scrollingToTheEndAsksTheOlderPagesDownToPageOneAndAnEmptyPageChangesNothing() {
        ReplacementServer server = AppRun.server();
        NewsDrawerActivity news = AppRun.start(NewsDrawerActivity.class, newsIntent());
        NewsFeedFragment feed = fragment(news, NewsFeedFragment.class);
        await(news, server, () -> headlines(feed).size() == 5);
        AppRun.runFor(500);
        assertFalse(requested(server, "/News/clubid/1/newsfile/1/"));              // page 2 came unasked, page 1 waits for a scroll
        // The item count includes any rows without a headline, so it is the full size to compare
        // after the empty page.
        int items = adapter(feed).getItemCount();

        RecyclerView list = feed.getView().findViewById(R.id.recycler_view);
        // Scrolls far past the end, so the feed reaches its last row and asks for the next older
        // file.
        list.scrollBy(0, 100000);
        assertTrue(AppRun.runUntil(() -> requested(server, "/News/clubid/1/newsfile/1/"), 20000));
        View loadingRow = feed.getView().findViewById(R.id.loadingLayoutBottom);
        // The bottom loading row hides once the page 1 reply has been handled.
        assertTrue(AppRun.runUntil(() -> loadingRow.getVisibility() == View.GONE, 20000));
        assertEquals(items, adapter(feed).getItemCount());                       // page 1 is empty
        assertEquals(NEWS_DE, headlines(feed));

        // At page 1 a further scroll asks nothing more.
        int asked = newsRequests(server);
        // Scrolling up and back down reaches the end again, which would ask once more if paging
        // were not done.
        list.scrollBy(0, -300);
        list.scrollBy(0, 100000);
        AppRun.runFor(1500);
        assertEquals(asked, newsRequests(server));
        assertEquals(View.GONE, loadingRow.getVisibility());
    }

    @Test
    public void socialTabShowsTheClubsSocialFeedOnce() {
        ReplacementServer server = AppRun.server();
        NewsDrawerActivity news = AppRun.start(NewsDrawerActivity.class, newsIntent());
        SocialMediaFragment social = fragment(news, SocialMediaFragment.class);
        AppRun.tapTab(news, "SOCIAL");
        assertTrue(AppRun.runUntil(() -> previews(social).size() == 5, 20000));
        AppRun.runFor(1500);                                                     // a page asked twice is added once
        assertEquals(Arrays.asList("Matchday! Heute um 19:45 Uhr in Rheinfall. Hopp Bergtal!",
                "Unser Captain bleibt! Reto Schmid verlängert bis 2028.",
                "Was für ein Abend in Alpstein: 3:2 nach Verlängerung!",
                "Schlusspfiff: EHC Bergtal 4:2 HC Seeland. Danke für eure Unterstützung!",
                "Die Highlights vom 6:1 im Cup gegen Dorfbach."), previews(social));
        assertTrue(AppRun.texts(social.getView()).contains("Matchday! Heute um 19:45 Uhr in Rheinfall. Hopp Bergtal!"));
        assertTrue(requested(server, "/json/NewsSocial/clubid/1/newsfile/0/lang/de"));
    }

    @Test
    public void newsComeInTheNewsLanguageWhileTheRestKeepsTheAppLanguage() {
        ReplacementServer server = AppRun.server();
        // Set before the screen starts, so the feed's first request already uses fr.
        new SettingsInteractor(App.getAppContext()).setNewsLanguage("fr");
        NewsDrawerActivity news = AppRun.start(NewsDrawerActivity.class, newsIntent());
        NewsFeedFragment feed = fragment(news, NewsFeedFragment.class);
        await(news, server, () -> headlines(feed).size() == 5);
        assertEquals(Arrays.asList("Match à Rheinfall", "Reto Schmid prolonge", "Victoire en prolongation à Alpstein",
                "Victoire 4-2 contre le HC Seeland", "Coupe: nette victoire à Dorfbach"), headlines(feed));
        assertTrue(requested(server, "/json/News/clubid/1/newsfile/0/lang/fr"));
        // The social feed stays on the app language de.
        assertTrue(AppRun.runUntil(() -> requested(server, "/json/NewsSocial/clubid/1/newsfile/0/lang/de"), 20000));
    }

    private static final String UNAVAILABLE = "{\"title\":\"Server error\",\"message\":\"Service temporarily unavailable\"}";

    @Test
    public void aServerFailureShowsItsMessageOnlyWhileTheNewsListIsEmpty() {
        ReplacementServer server = AppRun.server();
        // Every request whose path has "News/" fails with 500 and this body.
        server.fail("News/", 500, UNAVAILABLE, 100);
        NewsDrawerActivity failed = AppRun.start(NewsDrawerActivity.class, newsIntent());
        NewsFeedFragment empty = fragment(failed, NewsFeedFragment.class);
        // With no items, the body's message field is what the empty screen shows.
        assertTrue(AppRun.runUntil(() -> AppRun.texts(empty.getView()).contains("Service temporarily unavailable"), 20000));
        assertEquals(0, adapter(empty).getItemCount());

        // The newest page arrives, the next one fails: the list stays and no message covers it.
        server.reset();
        // After the reset, only the request for news file 2 fails, so the newest file still fills
        // the list.
        server.fail("News/clubid/1/newsfile/2", 500, UNAVAILABLE, 100);
        NewsDrawerActivity news = AppRun.start(NewsDrawerActivity.class, newsIntent());
        NewsFeedFragment feed = fragment(news, NewsFeedFragment.class);
        // The newest file alone gives three headlines; the file 2 request is then awaited and
        // given time to fail.
        await(news, server, () -> headlines(feed).size() == 3);
        assertTrue(AppRun.runUntil(() -> requested(server, "/News/clubid/1/newsfile/2/"), 20000));
        AppRun.runFor(1500);
        assertEquals(NEWS_DE.subList(0, 3), headlines(feed));
        // Once items are shown, the failure keeps the empty message hidden.
        assertEquals(View.GONE, feed.getView().findViewById(R.id.empty_message).getVisibility());
    }

    /** The intent Navigator builds for the drawer's News item. */
    private static Intent newsIntent() {
        // The title extra is the string resource id, not the text.
        return new Intent(App.getAppContext(), NewsDrawerActivity.class).putExtra("EXTRA_TITLE", R.string.VIEW_NEWS_TITLE);
    }

    /**
     * Returns the first fragment of the type among those the activity's support manager holds;
     * failing to find one throws at once, rather than returning null for later calls to trip on.
     */
    private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("No " + type.getSimpleName());
    }

    private static BaseCardAdapter adapter(Fragment fragment) {
        // Both feed fragments use a recycler_view with a BaseCardAdapter; any other adapter makes
        // the cast throw.
        return (BaseCardAdapter) ((RecyclerView) fragment.getView().findViewById(R.id.recycler_view)).getAdapter();
    }

    /** The headlines of the feed's items in list order (ads have none). */
    private static List<String> headlines(Fragment fragment) {
        List<String> list = new ArrayList<>();
        BaseCardAdapter adapter = adapter(fragment);
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Skips items that are not FeedItemModel, such as ads, and news without a headline, so
            // the list holds only news titles.
            if (adapter.getItem(i) instanceof FeedItemModel && ((FeedItemModel) adapter.getItem(i)).getPreviewHeadline() != null) {
                list.add(((FeedItemModel) adapter.getItem(i)).getPreviewHeadline());
            }
        }
        return list;
    }

    private static List<String> previews(Fragment fragment) {
        List<String> list = new ArrayList<>();
        BaseCardAdapter adapter = adapter(fragment);
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Every item is cast, so this holds only while the social list contains FeedItemModel
            // items alone.
            list.add(((FeedItemModel) adapter.getItem(i)).getPreviewText());
        }
        return list;
    }

    /** Runs the app until the condition holds; else fails with what the screen shows and what the server was asked. */
    private static void await(NewsDrawerActivity activity, ReplacementServer server, BooleanSupplier condition) {
        if (!AppRun.runUntil(condition, 20000)) {
            synchronized (server) {
                // The screen texts and the request log go into the failure message, and the log is
                // read under the server's lock.
                fail("screen " + AppRun.texts(activity) + ", requests " + server.requests);
            }
        }
    }

    private static boolean requested(ReplacementServer server, String part) {
        synchronized (server) {
            // Matches a substring, so a path fragment such as "/News/clubid/1/newsfile/1/" fits
            // any language.
            return server.requests.stream().anyMatch(r -> r.contains(part));
        }
    }

    private static int newsRequests(ReplacementServer server) {
        synchronized (server) {
            // Counts requests of the news feed only; social requests have "/json/NewsSocial/" and
            // are not counted.
            return (int) server.requests.stream().filter(r -> r.contains("/json/News/")).count();
        }
    }
}
