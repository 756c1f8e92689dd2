/*
 * Drives the news feed, league schedule and game center screens against the replacement server and
 * checks their ad banners. Tapping a banner must start a VIEW intent to its target page, and the
 * statistics host must have counted both the impression and the click. The server records these in
 * bannerCounts, keyed by kind and image URL. A third case checks that both card lists put their
 * banner right after the first card, and that the news feed holds only one across two pages. The
 * helpers find the fragment, its card adapter and views, and sum counts; await fails with the
 * screen's texts and the server's log.
 */
package es.lorroto.swissicehockey.presentation.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import es.lorroto.swissicehockey.App;
import es.lorroto.swissicehockey.AppRun;
import es.lorroto.swissicehockey.R;
import es.lorroto.swissicehockey.domain.model.cms.AppLocalizedInfo;
import es.lorroto.swissicehockey.presentation.infrastructure.adapter.BaseCardAdapter;
import es.lorroto.swissicehockey.presentation.league.LeagueDrawerActivity;
import es.lorroto.swissicehockey.presentation.module.gamecenter.GameCenterActivity;
import es.lorroto.swissicehockey.presentation.module.gamecenter.GameCenterFragment;
import es.lorroto.swissicehockey.presentation.news.NewsDrawerActivity;
import es.lorroto.swissicehockey.presentation.news.feed.NewsFeedFragment;
import replacement.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class BannerTest {

    @Test
    public void theNewsBannerCountsItsImpressionAndTapAndOpensItsTarget() {
        ReplacementServer server = AppRun.server();
        NewsDrawerActivity news = AppRun.start(NewsDrawerActivity.class, newsIntent());
        NewsFeedFragment feed = fragment(news, NewsFeedFragment.class);
        RecyclerView list = feed.getView().findViewById(R.id.recycler_view);
        // The impression is reported asynchronously once the banner is shown, so it is awaited
        // before tapping.
        await(news, server, () -> count(server, "BannerImpression", "/banners/8/") >= 1);

        // Position 1 is the banner card, right after the first card, as the third case checks; its
        // image takes the tap.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ads_image).performClick();
        // Robolectric records the browser start without launching anything, so the intent can be
        // read back.
        Intent browser = shadowOf(news).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://web.example/sponsors/bergtal-bank.html", browser.getDataString());
        // The click count reaches the server asynchronously, hence the wait instead of a direct
        // check.
        assertTrue(AppRun.runUntil(() -> count(server, "BannerClick", "/banners/8/") == 1, 20000));
    }

    @Test
    public void theScheduleRowBannerCountsItsImpressionAndTapAndOpensItsTarget() {
        ReplacementServer server = AppRun.server();
        LeagueDrawerActivity league = AppRun.start(LeagueDrawerActivity.class,
                new Intent(App.getAppContext(), LeagueDrawerActivity.class)
                        .putExtra("EXTRA_TITLE", R.string.LEAGUE_DETAILS_NLA_TITLE).putExtra("EXTRA_LEAGUE_ID", 1));
        // The banner row lives on the MATCHES tab, which has to be opened first.
        AppRun.tapTab(league, "MATCHES");
        await(league, server, () -> count(server, "BannerImpression", "/banners/3/") >= 1);
        List<View> rows = new ArrayList<>();
        // Exactly one banner row may exist in the whole window.
        find(league.getWindow().getDecorView(), AdsRowView.class, rows);
        assertEquals(1, rows.size());

        rows.get(0).performClick();
        Intent browser = shadowOf(league).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://web.example/sponsors/sportshop-bergtal.html", browser.getDataString());
        assertTrue(AppRun.runUntil(() -> count(server, "BannerClick", "/banners/3/") == 1, 20000));
    }

    @Test
    public void gameCenterAndNewsPutTheirBannerAfterTheFirstCardAndNewsOnlyOnce() {
        AppRun.server();
        GameCenterActivity gameCenter = AppRun.start(GameCenterActivity.class, AppRun.launcherIntent(GameCenterActivity.class));
        GameCenterFragment home = fragment(gameCenter, GameCenterFragment.class);
        // More than two items means the list is filled past the banner position being checked.
        assertTrue(AppRun.runUntil(() -> adapter(home).getItemCount() > 2, 20000));
        assertEquals(List.of(1), bannerPositions(adapter(home), AppLocalizedInfo.AppPlacement.GameCenter));

        NewsDrawerActivity news = AppRun.start(NewsDrawerActivity.class, newsIntent());
        NewsFeedFragment feed = fragment(news, NewsFeedFragment.class);
        // The exact count makes a banner repeated on the second page visible, since it would give
        // seven items.
        assertTrue(AppRun.runUntil(() -> adapter(feed).getItemCount() == 6, 20000));      // pages 3 and 2: five news, one banner
        assertEquals(List.of(1), bannerPositions(adapter(feed), AppLocalizedInfo.AppPlacement.News));
    }

    private static Intent newsIntent() {
        return new Intent(App.getAppContext(), NewsDrawerActivity.class).putExtra("EXTRA_TITLE", R.string.VIEW_NEWS_TITLE);
    }

    /** Positions of the list's banner cards; each must carry the placement's banner. */
    private static List<Integer> bannerPositions(BaseCardAdapter adapter, AppLocalizedInfo.AppPlacement placement) {
        List<Integer> positions = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            Object item = adapter.getItem(i);
            // Banners come in two card models; any other item yields null and is skipped.
            AppLocalizedInfo.AdBanner banner = item instanceof AdsCardViewModel ? ((AdsCardViewModel) item).getBanner()
                    : item instanceof AdsFeedCardViewModel ? ((AdsFeedCardViewModel) item).getBanner() : null;
            if (banner != null) {
                // Each banner found must belong to this screen's placement, not just sit at the
                // right position.
                assertEquals(placement, banner.getAppPlacement());
                positions.add(i);
            }
        }
        return positions;
    }

    /** Runs the app until the condition holds; else fails with what the screen shows and what the server was asked and counted. */
    private static void await(Activity activity, ReplacementServer server, BooleanSupplier condition) {
        if (!AppRun.runUntil(condition, 20000)) {
            // Locking the server keeps the request log and counts from changing while the message
            // is built.
            synchronized (server) {
                fail("screen " + AppRun.texts(activity) + ", requests " + server.requests + ", counts " + server.bannerCounts);
            }
        }
    }

    /** What the statistics host counted for banners whose image URL contains the part. */
    private static int count(ReplacementServer server, String kind, String part) {
        int n = 0;
        for (Map.Entry<String, AtomicInteger> e : server.bannerCounts.entrySet()) {
            // The key must start with the kind and a space, then contain the URL part; e.g.
            // ("BannerClick", "/banners/3/") matches "BannerClick" keys for banner 3 but no
            // "BannerImpression" key.
            if (e.getKey().startsWith(kind + " ") && e.getKey().contains(part)) {
                n += e.getValue().get();
            }
        }
        return n;
    }

    private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        // Returns the first attached fragment of the type; the case fails if there is none.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("No " + type.getSimpleName());
    }

    private static BaseCardAdapter adapter(Fragment fragment) {
        // Both the game center and the news feed lists hold a BaseCardAdapter under
        // R.id.recycler_view.
        return (BaseCardAdapter) ((RecyclerView) fragment.getView().findViewById(R.id.recycler_view)).getAdapter();
    }

    /**
     * Depth-first over the whole tree, hidden views included.
     */
    private static void find(View view, Class<?> type, List<View> found) {
        if (type.isInstance(view)) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }
}
