/*
 * Drives the news list and the feed detail screen end to end in Robolectric. Each test starts the
 * list through AppRun and waits for a headline or post from the server's answer. It then taps that
 * entry, starts the detail screen from the intent the tap produced, and checks its texts and that
 * "Read more" starts a browser view intent. Started intents are only recorded by the shadow's
 * getNextStartedActivity, so each screen a tap opens has to be started by hand before it can be
 * inspected.
 */
package es.lorroto.swissicehockey.presentation.news.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import es.lorroto.swissicehockey.App;
import es.lorroto.swissicehockey.AppRun;
import es.lorroto.swissicehockey.R;
import es.lorroto.swissicehockey.presentation.news.NewsDrawerActivity;
import replacement.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class FeedDetailTest {

    @Test
    public void aNewsTapOpensTheDetailWithTextAndImageAndMoreOpensTheSourceInTheBrowser() {
        ReplacementServer server = AppRun.server();
        NewsDrawerActivity news = AppRun.start(NewsDrawerActivity.class,
                new Intent(App.getAppContext(), NewsDrawerActivity.class).putExtra("EXTRA_TITLE", R.string.VIEW_NEWS_TITLE));
        // The list fills asynchronously, so the test polls for up to 20 seconds and fails if the
        // headline never appears.
        assertTrue(AppRun.runUntil(() -> AppRun.texts(news).contains("Auswärtsspiel in Rheinfall"), 20000));
        AppRun.clickText(news, "Auswärtsspiel in Rheinfall");
        Intent next = shadowOf(news).getNextStartedActivity();
        assertEquals(FeedDetailActivity.class.getName(), next.getComponent().getClassName());

        FeedDetailActivity detail = AppRun.start(FeedDetailActivity.class, next);
        List<String> texts = AppRun.texts(detail);
        assertTrue(texts.toString(), texts.contains("Auswärtsspiel in Rheinfall"));
        // The two literals join into one paragraph, so the shown body must equal the whole
        // concatenation exactly.
        assertTrue(texts.contains("Nach dem Sieg in Alpstein will das Team auch in Rheinfall punkten. "
                + "Bully ist um 19:45 Uhr, Tickets gibt es an der Abendkasse."));
        ImageView header = detail.findViewById(R.id.image);
        // The header image counts as loaded only once a drawable is set and the server has seen a
        // GET on the image host whose path starts with /news/505/ and ends with /full.png; the
        // part between is left open.
        assertTrue(AppRun.runUntil(() -> header.getDrawable() != null
                && server.requests.stream().anyMatch(r -> r.startsWith("images.example GET /news/505/") && r.endsWith("/full.png")), 20000));

        AppRun.clickText(detail, "Read more");
        Intent browser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://web.example/news/505.html", browser.getDataString());
    }

    @Test
    public void aSocialTapOpensTheDetailOfThePostWithItsLink() {
        AppRun.server();
        NewsDrawerActivity news = AppRun.start(NewsDrawerActivity.class,
                new Intent(App.getAppContext(), NewsDrawerActivity.class).putExtra(NewsDrawerActivity.EXTRA_OPEN_SOCIAL, true));
        String post = "Matchday! Heute um 19:45 Uhr in Rheinfall. Hopp Bergtal!";
        assertTrue(AppRun.runUntil(() -> AppRun.texts(news).contains(post), 20000));
        AppRun.clickText(news, post);
        FeedDetailActivity detail = AppRun.start(FeedDetailActivity.class, shadowOf(news).getNextStartedActivity());
        assertTrue(AppRun.texts(detail).contains(post));
        AppRun.clickText(detail, "Read more");
        Intent browser = shadowOf(detail).getNextStartedActivity();
        // A post's "Read more" must start some activity at all before its data string can be
        // compared.
        assertNotNull(browser);
        assertEquals("https://web.example/social/instagram/605", browser.getDataString());
    }
}
