/*
 * Records every HTTP exchange made through one shared OkHttp interceptor as a ServerEvent in the
 * LorrotoLogger singleton. The interceptor first lets the call proceed, then copies the request
 * body, cache flag, URL parts, status, headers, decoded response body and round-trip time into the
 * event. Because the response body stream can be read only once, its bytes are read into memory
 * and handed back to the caller in a rebuilt response. The logger is fetched in the getter, which
 * is the only way to reach the interceptor, so it is set before any call is logged.
 */
package es.lorroto.hallelujah.debugLog;

import android.util.Log;

import com.squareup.okhttp.CacheControl;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;

import okio.Buffer;

/**
 * Builds one shared OkHttp interceptor that records every exchange as a ServerEvent in the
 * LorrotoLogger singleton.
 */
public class DebugInterceptor {

    /**
     * Set lazily by getDebugLoggerInterceptor and used by the interceptor's add call.
     */
    private static LorrotoLogger log;

    public static Interceptor getDebugLoggerInterceptor() {
        if (log == null) log = LorrotoLogger.get();
        return DebugInterceptor.debugLoggerInterceptor;
    }

    private static Interceptor debugLoggerInterceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            String requestBody ="";
            Request request = chain.request();
            CacheControl requestCacheControl = request.cacheControl();

            // The network call runs first, so the event is built only once a response exists; an
            // IOException from proceed escapes before anything is logged.
            Response response = chain.proceed(request);

            requestBody = bodyToString(request);

            final ServerEvent serverEvent = new ServerEvent();
            final String cacheControl = requestCacheControl.toString();
            // Only a Cache-Control text of exactly "no-cache" marks the event as not cached; any
            // other directive text, such as "max-age=60", counts as cached.
            if (cacheControl.equals("no-cache")){
                serverEvent.setCached(false);
            }else {
                serverEvent.setCached(true);
            }

            serverEvent.setProtocol(request.url().getProtocol());
            serverEvent.setEndpoint(request.url().getPath());
            serverEvent.setAuthority(request.url().getAuthority());
            serverEvent.setHost(request.url().getHost());
            serverEvent.setStatusCode(response.code());
            serverEvent.setUrl(response.request().httpUrl().url().toExternalForm());
            serverEvent.setRequestBody(requestBody);
            String responseBody = "";
            byte[] bodyBytes = new byte[0];
            // On a 504 the body is closed unread, so the logged body is empty and the returned
            // response carries a zero-length body.
            if (response.code() == 504){
                Log.d("Debug Interceptor", "Response code is 504");
                response.body().close();
            }else{
                // The bytes are read once and wrapped in a fresh body for Decompressor, so
                // decoding for the log does not drain the stream the caller gets back.
                bodyBytes = response.body().bytes();
                responseBody = Decompressor.getResponseBodyString(response.newBuilder()
                        .body(ResponseBody.create(response.body().contentType(), bodyBytes)).build());
            }
            serverEvent.setResponseBody(responseBody);

            String headersRequest = "";
            // Request headers are taken from the request attached to the response and joined as
            // one "name: value" line each.
            Headers headers = response.request().headers();
            for(int i = 0 ; i < headers.size(); i++){
                headersRequest += headers.name(i) + ": " + headers.value(i)+"\n";
            }

            serverEvent.setRequestHeader(headersRequest);
            serverEvent.setResponseHeader(response.headers().toString());
            String sent = response.headers().get("OkHttp-Sent-Millis");
            if (sent == null) {
                sent = "-1";
            }
            String received = response.headers().get("OkHttp-Received-Millis");
            if (received == null) {
                received = "-1";
            }
            // A missing timing header counts as -1. With sent 1000 and received 1250 the time is
            // 250; if only the sent header is missing, the result is received + 1.
            serverEvent.setTimeMillis(Long.parseLong(received)-Long.parseLong(sent));

            log.add(serverEvent);

            // The body stream has been consumed, so the response is rebuilt with the same bytes and
            // headers; the caller decodes it as it would without this interceptor.
            final ResponseBody body = ResponseBody.create(response.body().contentType(), bodyBytes);

            return response.newBuilder()
                    .body(body)
                    .build();
        }
    };

    /**
     * A request without a body, as on a GET, makes writeTo fail; the exception is caught and this
     * fixed text is logged instead.
     */
    private static String bodyToString(final Request request){

        try {
            final Request copy = request.newBuilder().build();
            final Buffer buffer = new Buffer();
            copy.body().writeTo(buffer);
            return buffer.readUtf8();
        } catch (final Exception e) {
            return "Body empty, probably a GET request!";
        }
    }

}
