/*
 * Tests how SettingsInteractor picks the app and news languages, which language the data requests
 * then use, and that saving unchanged switches sends nothing. Every test starts and ends with
 * AppRun.freshProcess, so stored choices do not carry over between tests. The setup offers four
 * app languages in the order DE, FR, IT, EN, and two news languages, DE and FR.
 */
package es.lorroto.swissicehockey.domain.actions.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Locale;

import es.lorroto.swissicehockey.AppRun;
import es.lorroto.swissicehockey.data.settings.SettingsData;
import es.lorroto.swissicehockey.domain.actions.gamecenter.GetGameCenter;
import es.lorroto.swissicehockey.domain.infrastructure.preference.LanguagePreferences;
import es.lorroto.swissicehockey.domain.model.cms.LangType;
import es.lorroto.swissicehockey.presentation.settings.SettingsTest;
import replacement.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsInteractorTest {

    /**
     * Built anew for each test from the application context, after the reset.
     */
    private SettingsInteractor settings;

    @Before
    public void offered() {
        // Reset before the interactor is built, so it starts without a stored language.
        AppRun.freshProcess();
        settings = new SettingsInteractor(RuntimeEnvironment.getApplication());
        // What the CMS update stores (CmsUseCase.updateAppSettings).
        settings.setAvailableLanguages(Arrays.asList(LangType.DE, LangType.FR, LangType.IT, LangType.EN));
        settings.setAvailableNewsLanguageList(Arrays.asList(LangType.DE, LangType.FR));
    }

    @After
    public void forget() {
        AppRun.freshProcess();
    }

    /**
     * Exact-string membership test, read under the server's monitor like the counters in the other
     * tests.
     */
    private static boolean requested(ReplacementServer server, String request) {
        synchronized (server) {
            return server.requests.contains(request);
        }
    }

    @Test
    public void theAppLanguageIsTheStoredChoiceElseTheDevicesElseTheFirstOfferedAndEveryReaderGetsIt() {
        ReplacementServer server = AppRun.server();
        // Italian is offered, so the device language wins. Spanish is not, so the next call falls
        // back to an offered language.
        Locale.setDefault(Locale.ITALIAN);
        assertEquals("IT", settings.getLanguage());
        Locale.setDefault(new Locale("es"));
        assertEquals("DE", settings.getLanguage());                           // Deutsch comes first by name
        assertEquals("DE", LanguagePreferences.getSelected());
        // The codes come back sorted (DE, EN, FR, IT), not in the order the setup offered them.
        assertEquals(Arrays.asList("DE", "EN", "FR", "IT"), LanguagePreferences.getAvaliableCodes());

        // toBlocking().value() waits until the new choice is stored.
        settings.setLanguage("FR").toBlocking().value();
        assertEquals("FR", settings.getLanguage());
        assertEquals("FR", LanguagePreferences.getSelected());
        new GetGameCenter().execute().toBlocking().first();
        // The data request carries the chosen language in lower case.
        assertTrue(requested(server, "data-live.example GET /json/GameCenter/clubid/1/lang/fr"));

        settings.setLanguage("EN").toBlocking().value();
        assertEquals("EN", LanguagePreferences.getSelected());
        new GetGameCenter().execute().toBlocking().first();
        assertTrue(requested(server, "data-live.example GET /json/GameCenter/clubid/1/lang/de"));   // the data host has no English
    }

    @Test
    public void choosingAnAppLanguageAlsoChoosesItForTheNewsOnlyWhenTheNewsAreWrittenInIt() {
        // FR is both an app and a news language, so choosing it also sets the news language.
        settings.setLanguage("FR").toBlocking().value();
        assertEquals("FR", settings.getNewsLanguage());

        // IT is not a news language, so the news language stays FR.
        settings.setLanguage("IT").toBlocking().value();
        assertEquals("FR", settings.getNewsLanguage());
    }

    @Test
    public void savingWithTheSameSwitchesStoresWithoutAskingTheServer() {
        ReplacementServer server = AppRun.server();
        // Waits out the start-up registration so that its requests are not counted in the
        // comparison.
        assertTrue(AppRun.runUntil(() -> SettingsTest.count(server, "SubscribeToNews") >= 1, 20000));   // the start-up token registration
        AppRun.runFor(300);
        int before = server.requests.size();
        SettingsData data = settings.getConfig().toBlocking().value();
        // Changes only the news language, not a switch; the request count must stay exactly where
        // it was.
        data.setNewsLanguage("DE");

        settings.updateConfig(data).toBlocking().value();

        assertEquals("DE", settings.getNewsLanguage());
        assertEquals(before, server.requests.size());
    }
}
