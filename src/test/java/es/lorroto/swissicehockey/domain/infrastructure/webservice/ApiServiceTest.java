/*
 * Checks that building an ApiServiceSubscription after an ApiService does not move the data
 * service off its host. A news page read through the data service must come from
 * data-live.example, with the German language suffix added to the path.
 */
package es.lorroto.swissicehockey.domain.infrastructure.webservice;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.Reader;
import java.util.stream.Collectors;

import es.lorroto.swissicehockey.AppRun;
import replacement.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class ApiServiceTest {

    @Test
    public void aDataRequestStaysOnTheDataHostWhenASubscriptionServiceIsBuiltMeanwhile() throws Exception {
        ReplacementServer server = AppRun.server();
        ApiService data = new ApiService(false);
        // The new object is discarded; only the side effects of its construction matter here.
        new ApiServiceSubscription(false);                                       // as the subscriptions sent while a screen loads
        String page;
        try (Reader reader = data.getResponseStream("News/clubid/1/newsfile/2", false)) {
            page = new BufferedReader(reader).lines().collect(Collectors.joining("\n"));
        }
        assertTrue(page, page.contains("https://web.example/news/502.html"));
        // The recorded requests are read while holding the server's monitor, the same lock the
        // other cases take before reading them.
        synchronized (server) {
            assertTrue(server.requests.toString(), server.requests.contains("data-live.example GET /json/News/clubid/1/newsfile/2/lang/de"));
        }
    }
}
