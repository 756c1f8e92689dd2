package es.lorroto.swissicehockey.domain.actions.subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import es.lorroto.swissicehockey.domain.model.subscription.FavoritesSubscription;
import es.lorroto.swissicehockey.domain.model.subscription.NewsSubscription;
import es.lorroto.swissicehockey.test.data.SubscriptionResponse;

/** How a subscription host's answer is checked against what was sent (the app's subscriptions and the test screen). */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionResponseCheckTest {

    private static SubscriptionResponse response(String leagues, String preferences, String teams) {
        return new Gson().fromJson("{\"registrationId\": \"reg-1\", \"subscriptions\": {\"leagues\": [" + leagues
                + "], \"preferences\": [" + preferences + "], \"teams\": [" + teams + "]}}", SubscriptionResponse.class);
    }

    private static FavoritesSubscription favorites(boolean goals, boolean results, String... leagues) {
        return new FavoritesSubscription.Builder().setGcmToken("t").setFavoriteTeamIdList(List.of("1", "3"))
                .setFavoriteLeagueIdList(List.of(leagues)).setReceiveGoals(goals).setReceiveResults(results).build();
    }

    private static NewsSubscription news(boolean rss, boolean social) {
        return new NewsSubscription.Builder().setGcmToken("t").setReceiveNews(rss).setReceiveSocial(social).setNewsLanguage("de").build();
    }

    private static String failure(FavoritesSubscription sent, SubscriptionResponse received) {
        return assertThrows(RuntimeException.class,
                () -> SubscriptionsInteractor.compareFavoritesSubscriptionResponse(sent, received)).getMessage();
    }

    private static String failure(NewsSubscription sent, SubscriptionResponse received) {
        return assertThrows(RuntimeException.class,
                () -> SubscriptionsInteractor.compareNewsSubscriptionResponse(sent, received)).getMessage();
    }

    @Test
    public void favouritesMustComeBackAsSentLeaguesAndTeamsPerKind() {
        String teams = "\"G_1\", \"G_3\", \"R_3\", \"R_1\"";
        SubscriptionsInteractor.compareFavoritesSubscriptionResponse(favorites(true, true, "1", "90"),
                response("\"L_90\", \"L_1\"", "\"N_de\"", teams));
        SubscriptionsInteractor.compareFavoritesSubscriptionResponse(favorites(true, false),
                response("", "", "\"G_1\", \"G_3\", \"X_7\""));

        assertEquals("Not found sent league 90", failure(favorites(true, true, "1", "90"), response("\"L_1\"", "", teams)));
        assertEquals("Not found received league L_2", failure(favorites(true, true, "1"), response("\"L_1\", \"L_2\"", "", teams)));
        assertEquals("Received team goals", failure(favorites(false, true), response("", "", teams)));
        assertEquals("Not received team results 3", failure(favorites(true, true), response("", "", "\"G_1\", \"G_3\", \"R_1\"")));
        assertEquals("Received team goal G_4", failure(favorites(true, false), response("", "", "\"G_1\", \"G_3\", \"G_4\"")));
    }

    @Test
    public void newsAndSocialMustComeBackExactlyAsRequested() {
        SubscriptionsInteractor.compareNewsSubscriptionResponse(news(true, true), response("", "\"N_de\", \"S_de\", \"Q_x\"", ""));
        SubscriptionsInteractor.compareNewsSubscriptionResponse(news(false, false), response("", "", ""));

        assertEquals("Received social", failure(news(true, false), response("", "\"N_de\", \"S_de\"", "")));
        assertEquals("Received news", failure(news(false, true), response("", "\"N_fr\", \"S_de\"", "")));
        assertEquals("Not found news subscription", failure(news(true, true), response("", "\"S_de\"", "")));
        assertEquals("Not found social subscription", failure(news(false, true), response("", "", "")));
    }
}
