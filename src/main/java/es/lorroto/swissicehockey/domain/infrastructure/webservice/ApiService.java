/*
 * Builds OkHttp clients and request helpers for the JSON data server, taking the base URL from the
 * server setting unless one is passed in. Reads go through getResponseStream, which appends a
 * "/lang/" suffix and uses getCachedReader (cache only) or getNetworkReader (network only). Both
 * build their requests from getRequestBuilder, so a subclass that overrides it changes every
 * request. Each client stacks a retry interceptor for 500 and 503 answers and a network
 * interceptor that decides what the shared on-disk cache stores. The HTTP cache and the settings
 * interactor are static and lazily created, so all instances share one cache directory.
 */
package es.lorroto.swissicehockey.domain.infrastructure.webservice;

import android.text.TextUtils;

import com.squareup.okhttp.Cache;
import com.squareup.okhttp.CacheControl;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.logging.HttpLoggingInterceptor;

import es.lorroto.hallelujah.connectivity.ConnectivityHelper;
import es.lorroto.hallelujah.debugLog.DebugInterceptor;
import es.lorroto.hallelujah.debugLog.Decompressor;
import es.lorroto.swissicehockey.App;
import es.lorroto.swissicehockey.data.entities.ServerType;
import es.lorroto.swissicehockey.domain.actions.settings.SettingsInteractor;
import es.lorroto.swissicehockey.domain.actions.settings.SettingsUseCases;
import es.lorroto.swissicehockey.domain.infrastructure.preference.LanguagePreferences;
import es.lorroto.swissicehockey.domain.infrastructure.util.FirebaseAnalyticsManager;
import es.lorroto.swissicehockey.domain.infrastructure.util.Logg;
import es.lorroto.swissicehockey.domain.infrastructure.webservice.exception.NoInternetConnectionException;
import es.lorroto.swissicehockey.domain.infrastructure.webservice.exception.RequestNotCachedException;
import es.lorroto.swissicehockey.domain.infrastructure.webservice.exception.RequestTimeOutException;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared HTTP client setup for the data server. Each instance keeps the base URL it was built
 * with in ENDPOINT.
 */
public class ApiService {

    public static final String  TAG = ApiService.class.getSimpleName();

    /**
     * Both base URLs end in a slash, so paths are appended directly: uri "games" in German becomes
     * LIVE_BASE_URL + "games/lang/de".
     */
    private static final String LIVE_BASE_URL = "https://data-live.example/json/";
    private static final String INT_BASE_URL = "https://data-int.example/jsonint/";
    /**
     * Set once in the constructor. getResponseStream, postJson, deleteNetwork and the app-config
     * URL all append their relative paths to it.
     */
    private String ENDPOINT;

    private String mUserAgent;

    private OkHttpClient okClient;
    /**
     * Static, so every instance built with caching shares this one Cache object and its directory.
     */
    private static Cache cache;

    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes; the cache evicts entries once it grows past this size.
     */
    private final static long HTTP_CACHE_SIZE = 10 * 1024 * 1024; // 10 MiB
    /**
     * Created lazily by getSettings and shared by all instances and by the subscription subclass.
     */
    private static SettingsInteractor settings;

    /**
     * Used for both the connect timeout and the read timeout; a read slower than 10 seconds raises
     * SocketTimeoutException, which getResponseStream retries.
     */
    private static final long   TIMEOUT_SECONDS = 10;
    private static final TimeUnit timeUnit = TimeUnit.SECONDS;
    /**
     * Sits between the resource path and the language code, for example "games" + "/lang/" + "fr".
     */
    private static final String BASE_LANGUAGE_URL = "/lang/";


    /**
     * CACHED reads only the cache and NETWORK only the network; BOTH emits the cached result first
     * and then the network one (see BaseWebService.makeCall).
     */
    public enum CallType {CACHED, NETWORK, BOTH}

    /**
     * When non-empty it takes precedence over the stored language preference for request URLs, and
     * for the Accept-Language header in the subscription subclass.
     */
    private String forceLanguage;

    public ApiService(){
        this(true);
    }

    public ApiService(boolean withCache) {
        this(null, withCache);
    }

    public ApiService(String url, boolean withCache){
        // A null url reads the server setting at construction time, so a changed setting only
        // affects instances built afterwards.
        ENDPOINT = url == null ? getServerUrl(getSettings().getServer()) : url;

        okClient = new OkHttpClient();
        okClient.setConnectTimeout(TIMEOUT_SECONDS, timeUnit);
        okClient.setReadTimeout(TIMEOUT_SECONDS, timeUnit);
        okClient.setRetryOnConnectionFailure(true);
        // cacheControlInterceptor is a network interceptor, so it rewrites headers on each
        // network response before the cache decides whether to store it.
        okClient.networkInterceptors().add(cacheControlInterceptor);
        // Application interceptors run in the order added, so this one wraps the debug loggers
        // added below and each retried attempt passes through them.
        okClient.interceptors().add(retryInterceptor);
        // Without a cache, every FORCE_CACHE request from getCachedReader comes back as 504, which
        // surfaces as RequestNotCachedException.
        if (withCache) {
            okClient.setCache(getCache());
        }

        // Debug builds only; the HTTP logger logs full request and response bodies.
        if (App.showDebug()) {
            okClient.interceptors().add(DebugInterceptor.getDebugLoggerInterceptor());
            final HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
            interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            okClient.interceptors().add(interceptor);
        }
    }

    /**
     * Anything other than INTEGRATION maps to the live server; a null serverType throws
     * NullPointerException in the switch.
     */
    public static String getServerUrl(ServerType serverType) {
        switch (serverType) {
            case INTEGRATION:
                return INT_BASE_URL;
            default:
                return LIVE_BASE_URL;
        }
    }

    /**
     * Static so that ApiServiceSubscription's static URL helper can call it before super() runs;
     * it builds one SettingsInteractor from the application context and reuses it.
     */
    protected static SettingsUseCases getSettings() {
        if (settings == null) {
            settings = new SettingsInteractor(App.getAppContext());
        }
        return settings;
    }

    /**
     * Creates the "HttpCache" folder under the app cache directory on first use and returns the
     * same Cache from then on.
     */
    public static Cache getCache() {
        if (cache == null) {
            File httpCacheDirectory = new File(App.getAppContext().getCacheDir().getAbsolutePath(), "HttpCache");
            cache = new Cache(httpCacheDirectory, HTTP_CACHE_SIZE);
        }
        return cache;
    }


    // Customization of the Interceptor to the ApiService
    private Interceptor cacheControlInterceptor = new Interceptor() {

        // Replaces the server's Cache-Control on every network response. Non-2xx responses get
        // no-store, so they are never cached or later served by FORCE_CACHE. Successful ones get
        // private, so the client cache may store them whatever the server sent.
        @Override
        public Response intercept(Chain chain) throws IOException {
            Response originalResponse = chain.proceed(chain.request());
            if (!originalResponse.isSuccessful()) {
                return originalResponse.newBuilder()
                        .header("Cache-Control", "no-store")
                        .build();
            }
            return originalResponse.newBuilder()
                    .header("Cache-Control", "private")
                    .build();
        }
    };


    /**
     * Only 500 and 503 trigger a retry; any other status, such as 502 or 404, is returned from the
     * first attempt.
     */
    private boolean mustRetryByCode(Response originalResponse) {
        switch (originalResponse.code()) {

            case 500:
            case 503:
                return true;
            default:
                return false;
        }
    }

    /**
     * Retries only when the request's Cache-Control text is "no-cache", which is how
     * CacheControl.FORCE_NETWORK renders, so cache-only reads are never repeated. tryCount is
     * capped at 3, so a request is sent at most four times: 503, 503, 503, 200 returns the 200
     * after three retries.
     */
    private Interceptor retryInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {

            int tryCount = 0;
            Request request = chain.request();
            Response response;

            response = chain.proceed(request);
            if (request.cacheControl().toString().equals("no-cache")) {

                // Here retry when failure
                while (mustRetryByCode(response) && tryCount < 3) {
                    Logg.d("intercept", "Request is not successful - " + tryCount);
                    tryCount++;
                    // The previous body is closed before sending again so that its connection is
                    // released.
                    response.body().close();
                    response = chain.proceed(request);
                }
            }
            return response;
        }
    };


    /**
     * Counts socket timeouts in getResponseStream on the same instance. It is reset to 0 after a
     * successful read and when the limit is exceeded.
     */
    public int retries = 0;

    /**
     * Built once per instance from the package name and a fixed version label; getRequestBuilder
     * puts it on every request.
     */
    protected String getUserAgent() {
        if (mUserAgent == null) {
            mUserAgent = "Android/" + App.getAppContext().getPackageName() + " 1.23 (118)";
        }
        return mUserAgent;
    }

    public void setForceLanguage(String language) {
        forceLanguage = language;
    }

    public String getForceLanguage() {
        return forceLanguage;
    }

    /**
     * Returns the forced or selected language if it is French or Italian, German otherwise.
     */
    private String getApiSupportedRequestLanguage() {
        String screenLang;

        // A non-empty forced language overrides the stored preference.
        if (forceLanguage != null && !forceLanguage.isEmpty()) {
            screenLang = forceLanguage.toLowerCase();
        } else {
            screenLang = LanguagePreferences.getSelected().toLowerCase();
        }

        // Matching is a substring test on the lowercased code, and the whole string is returned:
        // "FR" gives "fr" and "fr-CH" gives "fr-ch", while "en" or an empty value gives "de".
        if ( !screenLang.isEmpty() && (screenLang.contains("fr") || screenLang.contains("it")) ){
            return screenLang;
        } else {
            // default
            return "de";
        }
    }


    /**
     * All requests start here, because getCacheRequestBuilder and getNetworkRequestBuilder call
     * it; a subclass override therefore applies to both.
     */
    public  Request.Builder getRequestBuilder() {
        return new Request.Builder().addHeader("User-Agent", getUserAgent());
    }

    /* /!\ remember that this request must be called in a Thread */
    public Request.Builder getCacheRequestBuilder() {
        // FORCE_CACHE makes OkHttp answer from the cache only, never the network, and return 504
        // when nothing usable is stored.
        return getRequestBuilder().cacheControl(CacheControl.FORCE_CACHE);
    }

    public Request.Builder getNetworkRequestBuilder() {
        // FORCE_NETWORK skips reading the cache, but the response can still be stored; this is how
        // later CACHED reads find data.
        return getRequestBuilder().cacheControl(CacheControl.FORCE_NETWORK);
    }




    /* /!\ remember that this request must be called in a Thread */
    protected Reader getCachedReader(final String url) throws IOException, RequestNotCachedException {
        Logg.d("read from cache url", url);

        // url is already complete here and is not joined to ENDPOINT.
        Request request = getCacheRequestBuilder().url(url).build();
        Call fromCache = okClient.newCall(request);
        Response response = fromCache.execute();

        // 504 - only-if-cached
        if (response.code() == 504) {
            throw new RequestNotCachedException();
        } else {
            // Any other status, including an error code, is passed to Decompressor as a body
            // reader; BaseWebService.parseJsonStream closes it after parsing.
            return Decompressor.getResponseBodyReader(response);
        }
    }

    /**
     * Takes a complete url and returns the decoded body for any status code; a transport
     * IOException becomes an unchecked RuntimeException.
     */
    public String getNetwork(String url) {
        Logg.d("read from network url", url);

        Request request = getNetworkRequestBuilder().url(url).build();
        Call fromNetwork = okClient.newCall(request);
        Response response;
        try {
            response = fromNetwork.execute();
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        return Decompressor.getResponseBodyString(response);
    }

    /**
     * Like getNetwork, but returns a Reader and lets IOException, including
     * SocketTimeoutException, propagate to getResponseStream, which classifies it.
     */
    protected Reader getNetworkReader(final String url) throws IOException {
        Logg.d("url", url);
        Request request = getNetworkRequestBuilder().url(url).build();
        Call fromNetwork = okClient.newCall(request);
        Response response = fromNetwork.execute();

        return Decompressor.getResponseBodyReader(response);
    }


    /**
     * url is relative to ENDPOINT and the raw body string is returned for any status. Because the
     * builder sets FORCE_NETWORK, retryInterceptor may resend this POST up to three more times on
     * a 500 or 503 reply.
     */
    public String postJson(String url, String json) throws IOException {
        Logg.d("getNetworkPost", ENDPOINT+url);

        MediaType JSON = MediaType.parse("application/json; charset=utf-8");

        RequestBody body = RequestBody.create(JSON, json);

        Request request = getNetworkRequestBuilder().url(ENDPOINT+url).post(body).build();
        Call fromNetwork = okClient.newCall(request);
        Response response = fromNetwork.execute();


        return response.body().string();
    }

    /**
     * Follows the same rules as postJson: the path is relative to ENDPOINT, the raw string is
     * returned and a 500 or 503 reply is retried.
     */
    public String deleteNetwork(String url) throws IOException {

        Logg.d("getNetworkDelete", ENDPOINT+url);

        Request request = getNetworkRequestBuilder().url(ENDPOINT+url).delete().build();
        Call fromNetwork = okClient.newCall(request);
        Response response = fromNetwork.execute();


        return response.body().string();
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
    public Reader getResponseStream(final String uri, boolean cache) throws RequestNotCachedException {
        Reader jsonStream;
        try {
            if (cache) {
                // The URL is ENDPOINT + uri + "/lang/" + language; with the live endpoint, uri
                // "games" and language "it" it is LIVE_BASE_URL + "games/lang/it".
                jsonStream = this.getCachedReader(ENDPOINT + uri+BASE_LANGUAGE_URL+ getApiSupportedRequestLanguage());
            } else {
                jsonStream = this.getNetworkReader(ENDPOINT + uri+BASE_LANGUAGE_URL+ getApiSupportedRequestLanguage());
            }
        } catch (SocketTimeoutException e2) {
            // Timeouts are reported to analytics only for network reads, along with the current
            // retry count.
            if (!cache) {
                FirebaseAnalyticsManager.logEvent(App.getDefaultTracker(), "select_content",
                        "NETWORK", "TimeOut", ENDPOINT + uri + BASE_LANGUAGE_URL + getApiSupportedRequestLanguage(), String.valueOf(retries));
            }

            // retries is an instance field, so the count carries across the recursive calls.
            // Timeouts with retries at 0, 1 and 2 recurse; the fourth consecutive timeout (retries
            // at 3) resets it and throws, so there are at most four attempts.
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
            // Other I/O failures are split by device connectivity: offline gives
            // NoInternetConnectionException, otherwise a RuntimeException that carries only the
            // message.
            if (!new ConnectivityHelper(App.getAppContext()).hasInternetConnection()) {
                throw new NoInternetConnectionException();
            } else {
                throw new RuntimeException(e6.getMessage());
            }
        }

        // Reset after a success so the next call on this instance gets the full number of retries.
        retries = 0;
        return jsonStream;
    }



    ////////// APPCONFIG Web Service:
    private String getAppConfigUriString(final String clubId) {
        // For clubId "42" with German resolved, this is ENDPOINT +
        // "CMSContent/v3/clubid/42/lang/de".
        return ENDPOINT + "CMSContent/v3/clubid" + "/" + clubId + BASE_LANGUAGE_URL + getApiSupportedRequestLanguage();
    }


    public String getNetworkAppConfig(final String clubId) {
        // Always goes to the network through getNetwork, so failures arrive as RuntimeException
        // rather than as the typed exceptions of getResponseStream.
        return getNetwork(getAppConfigUriString(clubId));
    }

    /**
     * Posts to the subscription server, not ENDPOINT, at "StatisticsCounter.svc/" + action.
     * "location" is sent only for a non-empty placement.
     */
    public String postExternalLink(String action, String url, String clubID, String placement, String target) throws JSONException, IOException {
        JSONObject json = new JSONObject();
        json.put("url", url);
        json.put("clubId", clubID);
        if (!TextUtils.isEmpty(placement)) {
            json.put("location", placement);
        }
        json.put("device", "Android");
        json.put("target", target);
        MediaType JSON = MediaType.parse("application/json");
        RequestBody body = RequestBody.create(JSON, json.toString());

        // The server setting is read again here, so this instance's ENDPOINT has no effect on the
        // target.
        String subEndpoint = ApiServiceSubscription.getServerUrlForSubscriptions(getSettings().getServer());
        String uri = String.format("StatisticsCounter.svc/%s", action);

        // getNetworkRequestBuilder adds the User-Agent header and FORCE_NETWORK, so a 500 or 503
        // reply is resent up to three more times.
        Request request = getNetworkRequestBuilder().url(subEndpoint + uri).post(body).build();
        Call fromNetwork = okClient.newCall(request);
        Response response = fromNetwork.execute();

        return response.body().string();
    }


    /**
     * Returns the base URL this ApiService or subclass was built with.
     */
    public String getENDPOINT() {
        return ENDPOINT;
    }


}
