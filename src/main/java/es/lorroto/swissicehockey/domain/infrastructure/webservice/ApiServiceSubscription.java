/*
 * Adapts ApiService to the subscription server. The constructor resolves the subscription base URL
 * instead of the data one, and getResponseStream builds ENDPOINT + SUB + uri with no language
 * path. getRequestBuilder adds an Accept-Language header instead. The parent's cache and network
 * builders both call getRequestBuilder, so that header is on every request this instance sends,
 * including postJson and deleteNetwork. Timeout retries, analytics logging and error mapping match
 * the parent and use its retries counter.
 */
package es.lorroto.swissicehockey.domain.infrastructure.webservice;

import android.text.TextUtils;

import com.squareup.okhttp.Request;

import es.lorroto.hallelujah.connectivity.ConnectivityHelper;
import es.lorroto.swissicehockey.App;
import es.lorroto.swissicehockey.data.entities.ServerType;
import es.lorroto.swissicehockey.domain.infrastructure.preference.LanguagePreferences;
import es.lorroto.swissicehockey.domain.infrastructure.util.FirebaseAnalyticsManager;
import es.lorroto.swissicehockey.domain.infrastructure.util.Logg;
import es.lorroto.swissicehockey.domain.infrastructure.webservice.exception.NoInternetConnectionException;
import es.lorroto.swissicehockey.domain.infrastructure.webservice.exception.RequestNotCachedException;
import es.lorroto.swissicehockey.domain.infrastructure.webservice.exception.RequestTimeOutException;

import java.io.IOException;
import java.io.Reader;
import java.net.SocketTimeoutException;

/**
 * Make the lang url differently for subscriptions:
 * the language is sent as Accept-Language header and the url is endpoint + "RequestFetcher.svc/JSON/" + action.
 */
public class ApiServiceSubscription extends ApiService {

    private static final String SUB = "RequestFetcher.svc/JSON/";

    private static final String INT_BASE_URL_FOR_SUBSCRIPTIONS = "http://int.example/RequestFetcher/api/v1/";
    private static final String LIVE_BASE_URL_FOR_SUBSCRIPTIONS = "https://requests.example/api/v1/";

    public static final String LIVE_WORKER_API_SERVICE_URL = "https://push.example/api/v1/";
    public static final String INT_WORKER_API_SERVICE_URL = "http://int.example/WorkerService/api/v1/";




    public ApiServiceSubscription(boolean withCache) {
        this(null, withCache);
    }

    /**
     * setBaseUrlForSubscription is static because it has to run before super(); a non-null url is
     * used unchanged.
     */
    public ApiServiceSubscription(String url, boolean withCache) {
        super(setBaseUrlForSubscription(url), withCache);
    }


    //////////////////////

    private static String setBaseUrlForSubscription(String url){
        return url == null ? getServerUrlForSubscriptions(getSettings().getServer()) : url;
    }

    /**
     * Public and static so that ApiService.postExternalLink can target the same host; anything
     * other than INTEGRATION maps to the live URL.
     */
    public static String getServerUrlForSubscriptions(ServerType serverType) {
        switch (serverType) {
            case INTEGRATION:
                return INT_BASE_URL_FOR_SUBSCRIPTIONS;
            default:
                return LIVE_BASE_URL_FOR_SUBSCRIPTIONS;
        }
    }


    /**
     * /!\ remember that this request must be called in a Thread
     * <p/>
     * TODO this is too complicated:
     * - read the two exceptions in other function
     * - implement a cachemanager to read
     *
     * @throws es.lorroto.swissicehockey.domain.infrastructure.webservice.exception.RequestTimeOutException
     */
    @Override
    public Reader getResponseStream(final String uri, boolean cache) throws RequestNotCachedException {
        Reader jsonStream;
        // Local copy of the inherited base URL, taken through the getter because the parent's
        // field is private.
        String ENDPOINT = getENDPOINT();

        try {
            if (cache) {
                // The live base plus uri "Games" gives LIVE_BASE_URL_FOR_SUBSCRIPTIONS +
                // "RequestFetcher.svc/JSON/Games"; the language goes in the header, not the path.
                jsonStream = this.getCachedReader(ENDPOINT + SUB + uri);
            } else {
                jsonStream = this.getNetworkReader(ENDPOINT + SUB + uri);
            }
        } catch (SocketTimeoutException e2) {
            if (!cache) {
                FirebaseAnalyticsManager.logEvent(App.getDefaultTracker(), "select_content",
                        "NETWORK", "TimeOut", ENDPOINT + SUB + uri, String.valueOf(retries));
            }

            // Same limit of four attempts as the parent, counted on the inherited retries field.
            if (retries < 3) {
                retries++;
                jsonStream = getResponseStream(uri, cache);
            } else {
                retries = 0;
                Logg.stackTrace(e2);
                throw new RequestTimeOutException();
            }
        } catch (RequestNotCachedException e5) {
            Logg.stackTrace(e5);
            throw e5;
        } catch (IOException e6) {
            if (!new ConnectivityHelper(App.getAppContext()).hasInternetConnection()) {
                throw new NoInternetConnectionException();
            } else {
                throw new RuntimeException(e6.getMessage());
            }
        }

        retries = 0;
        return jsonStream;
    }

    @Override
    public Request.Builder getRequestBuilder() {
        Request.Builder builder = super.getRequestBuilder();

        String lanParam = getForceLanguage();
        // A non-empty forced language wins, otherwise the stored preference is used. Unlike the
        // URL language in ApiService, any code is sent: "EN" becomes "en" rather than falling back
        // to "de".
        String lang = (TextUtils.isEmpty(lanParam) ? LanguagePreferences.getSelected() : lanParam);

        builder.addHeader("Accept-Language", lang.toLowerCase());

        return builder;
    }

}
