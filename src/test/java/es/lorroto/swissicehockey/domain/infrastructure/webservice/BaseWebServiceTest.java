/*
 * Runs ApiService and GetLeagueRanking against the replacement server and checks the requests they
 * make. The language suffix follows the default locale or a forced language, with German for
 * anything but French and Italian. Answers of 500 and 503 are retried up to three times, four
 * requests in all. Cache-first mode emits the cached copy and then the network error, while the
 * network-only mode emits just the error. A 200 body that is not JSON fails to parse. The default
 * locale is JVM-wide, so it is put back after each case.
 */
package es.lorroto.swissicehockey.domain.infrastructure.webservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import es.lorroto.swissicehockey.AppRun;
import es.lorroto.swissicehockey.domain.actions.league.GetLeagueRanking;
import es.lorroto.swissicehockey.domain.infrastructure.webservice.exception.Error200Exception;
import es.lorroto.swissicehockey.domain.infrastructure.webservice.exception.ParseResponseException;
import es.lorroto.swissicehockey.domain.model.league.ResponseRankingJson;
import replacement.ReplacementServer;

/** The data host's request rules: language suffix, retries, cache modes and error bodies. */
@RunWith(RobolectricTestRunner.class)
public class BaseWebServiceTest {

    private ReplacementServer server;
    /**
     * Captured when the instance is created, before any case changes it; JUnit makes one instance
     * per case.
     */
    private final Locale locale = Locale.getDefault();

    @Before
    public void setUp() {
        server = AppRun.server();
    }

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    /**
     * Keeps only ranking requests and cuts off host and method, e.g. "data-live.example GET
     * /json/LeagueRanking/leagueid/1/lang/de" becomes "/json/LeagueRanking/leagueid/1/lang/de".
     */
    private List<String> rankingRequests() {
        List<String> paths = new ArrayList<>();
        for (String request : server.requests) {
            if (request.contains("/LeagueRanking/")) {
                paths.add(request.substring(request.indexOf("/json/")));
            }
        }
        return paths;
    }

    @Test
    public void theLanguageSuffixIsFrenchOrItalianElseGerman() throws Exception {
        Locale.setDefault(Locale.FRENCH);
        // Closing releases the response; only the request path is checked.
        new ApiService().getResponseStream("LeagueRanking/leagueid/1", false).close();
        // English has no suffix of its own and falls back to "de".
        Locale.setDefault(Locale.ENGLISH);
        new ApiService().getResponseStream("LeagueRanking/leagueid/1", false).close();
        ApiService forced = new ApiService();
        // The forced language overrides the locale, and the uppercase "IT" ends up as "it" in the
        // path.
        forced.setForceLanguage("IT");
        forced.getResponseStream("LeagueRanking/leagueid/1", false).close();

        assertEquals(List.of("/json/LeagueRanking/leagueid/1/lang/fr", "/json/LeagueRanking/leagueid/1/lang/de",
                "/json/LeagueRanking/leagueid/1/lang/it"), rankingRequests());
    }

    @Test
    public void networkReadsRetry500And503UpToThreeTimes() {
        // Three failing answers are queued, one 500 and then two 503, so the fourth request
        // succeeds: four ranking requests in all.
        server.fail("LeagueRanking/leagueid/1", 500, "{}", 1);
        server.fail("LeagueRanking/leagueid/1", 503, "{}", 2);
        ResponseRankingJson ranking = new GetLeagueRanking().execute(1).toBlocking().single();
        assertTrue(ranking.getRankingPhases().size() > 0);
        assertEquals(4, rankingRequests().size());

        // After reset the request log starts empty, so the count below covers only league 2.
        server.reset();
        // Four failures outlast three retries; the last 500, with its message body, surfaces as
        // Error200Exception.
        server.fail("LeagueRanking/leagueid/2", 500, "{\"message\":\"Server down\"}", 4);
        try {
            new GetLeagueRanking().execute(2).toBlocking().single();
            // fail throws an AssertionError, which the RuntimeException catch does not swallow, so
            // a successful fifth try fails the case.
            fail("a fifth try was made");
        } catch (RuntimeException e) {
            assertTrue(e instanceof Error200Exception);
        }
        assertEquals(4, rankingRequests().size());
    }

    @Test
    public void bothModeGivesTheCachedCopyFirstAndNetworkOnlyDoesNot() {
        // A successful call first, so the HTTP cache holds a ranking for league 2.
        new GetLeagueRanking().execute(2).toBlocking().single();          // fills the HTTP cache

        server.fail("LeagueRanking/leagueid/2", 404, "{\"title\":\"Gone\",\"message\":\"No table\"}", 2);
        List<Object> both = new ArrayList<>();
        // Items and the error go into the same list, so their order is recorded: the cached
        // ranking first, then the 404 as Error200Exception.
        new GetLeagueRanking().firstFromCache().makeCall("LeagueRanking/leagueid/2")
                .subscribe(both::add, both::add);
        assertTrue(both.get(0) instanceof ResponseRankingJson);
        assertTrue(both.get(1) instanceof Error200Exception);

        List<Object> network = new ArrayList<>();
        // The plain execute goes to the network only, so a single error arrives and no cached copy
        // comes before it.
        new GetLeagueRanking().execute(2).subscribe(network::add, network::add);
        assertEquals(1, network.size());
        assertTrue(network.get(0) instanceof Error200Exception);
    }

    @Test
    public void aBodyThatIsNotJsonIsAParseError() {
        // Status 200 is not an error status, so nothing is retried; the HTML body ends in
        // ParseResponseException as the one emitted event.
        server.fail("LeagueRanking/leagueid/1", 200, "<html>maintenance</html>", 1);
        List<Object> seen = new ArrayList<>();
        new GetLeagueRanking().execute(1).subscribe(seen::add, seen::add);
        assertEquals(1, seen.size());
        assertTrue(seen.get(0) instanceof ParseResponseException);
    }
}
