/*
 * Turns a relative uri into an RxJava Observable of parsed responses of type T, with subclasses
 * supplying parseJson. makeCall builds a cache stream and a network stream, each gated by the
 * CallType. Both read through the ApiService from getApiService and parse via parseJsonStream, and
 * they are concatenated so a cached result is emitted before the network one. Cache failures are
 * swallowed, while network failures reach the subscriber as errors. firstFromCache must be called
 * before makeCall to switch the default from network-only to both.
 */
package es.lorroto.swissicehockey.domain.infrastructure.webservice;

import es.lorroto.swissicehockey.domain.infrastructure.util.Logg;
import es.lorroto.swissicehockey.domain.infrastructure.webservice.exception.Error200Exception;
import es.lorroto.swissicehockey.domain.infrastructure.webservice.exception.ParseResponseException;
import es.lorroto.swissicehockey.domain.infrastructure.webservice.exception.RequestTimeOutException;
import es.lorroto.swissicehockey.domain.model.ResponseJson;

import java.io.IOException;
import java.io.Reader;
import java.net.SocketTimeoutException;

import rx.Observable;
import rx.functions.Func1;

/**
 * To use this Extended Class you must implement parseJson()
 * <p/>
 * The base class of Web Service to consume any REST API.
 * <p/>
 * Those service have the capability to use cache incorporated to minimize the amount of data.
 * <p/>
 * Developer can say if they want to consume the service by default direct call or get first data from cache,
 * calling firstFromCache() before the call.
 */
public abstract class BaseWebService<T extends ResponseJson> {

    /**
     * Static, so each constructor call overwrites it for every subclass; log lines show the name
     * of the most recently built service.
     */
    public static String TAG = BaseWebService.class.getSimpleName();

    private boolean mFistFromCache;
    private ApiService apiService;

    public BaseWebService() {
        TAG = getClass().getSimpleName();
    }

    /**
     * Calling this, the service will first get a response from Cache and then like default try to query
     * the correspondent response calling the services from network.
     */
    public BaseWebService firstFromCache() {
        mFistFromCache = true;
        return this;
    }


    /**
     * Defaults to NETWORK; after firstFromCache it becomes BOTH, so a subscriber may receive two
     * values.
     */
    protected Observable<T> makeCall(final String uri) {
        //ApiService callType default.
        if (!mFistFromCache) {
            return makeCall(uri, ApiService.CallType.NETWORK);
        } else {
            return makeCall(uri, ApiService.CallType.BOTH);
        }
    }

    protected Observable<T> makeCall(final String uri, final ApiService.CallType callType) {
        // Cache branch, run only for BOTH or CACHED. Every read error, such as
        // RequestNotCachedException, becomes an empty stream, and null or 200-error results are
        // dropped, so this branch never fails and emits zero or one item.
        Observable<T> cache = Observable.just(callType)
                .filter(new Func1<ApiService.CallType, Boolean>() {
                    @Override
                    public Boolean call(ApiService.CallType callType) {
                        return callType == ApiService.CallType.BOTH
                                || callType == ApiService.CallType.CACHED;
                    }
                })
                .map(new Func1<ApiService.CallType, Reader>() {
                    @Override
                    public Reader call(ApiService.CallType callType) {
                        // Blocking read; it runs at subscription time, on the subscribing thread
                        // unless a scheduler is applied elsewhere.
                        return getApiService().getResponseStream(uri, true);
                    }
                })
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends Reader>>() {
                    @Override
                    public Observable<? extends Reader> call(Throwable throwable) {
                        return Observable.empty();
                    }
                })
                .map(new Func1<Reader, T>() {
                    @Override
                    public T call(Reader reader) {
                        return parseJsonStream(reader);
                    }
                })
                /* Try to catch upper */
                .flatMap(new Func1<T, Observable<T>>() {
                    @Override
                    public Observable<T> call(T json) {
                        if (json == null || json.isA200Error()) {
                            return Observable.empty();
                        } else {
                            return Observable.just(json);
                        }
                    }
                });
        // Network branch, run only for BOTH or NETWORK; unlike the cache branch, its failures fail
        // the whole stream.
        Observable<T> network = Observable.just(callType)
                .filter(new Func1<ApiService.CallType, Boolean>() {
                    @Override
                    public Boolean call(ApiService.CallType callType) {
                        return callType == ApiService.CallType.BOTH
                                || callType == ApiService.CallType.NETWORK;
                    }
                })
                .map(new Func1<ApiService.CallType, Reader>() {
                    @Override
                    public Reader call(ApiService.CallType callType) {
                        return getApiService().getResponseStream(uri, false);
                    }
                })
                .onErrorResumeNext(new Func1<Throwable, Observable<? extends Reader>>() {

                    @Override
                    public Observable<? extends Reader> call(Throwable throwable) {
                        // A bare socket timeout becomes RequestTimeOutException; the typed
                        // exceptions from getResponseStream pass through unchanged.
                        if (throwable instanceof SocketTimeoutException) {
                            return Observable.error(new RequestTimeOutException());
                        } else {
                            return Observable.error(throwable);
                        }
                    }
                })
                .map(new Func1<Reader, T>() {
                    @Override
                    public T call(Reader reader) {
                        return parseJsonStream(reader);
                    }
                })
                /* Try to catch upper */
                .flatMap(new Func1<T, Observable<T>>() {
                    @Override
                    public Observable<T> call(T json) {
                        // A null result means parseJson threw, and is reported as
                        // ParseResponseException; a parsed body flagged by isA200Error becomes an
                        // Error200Exception that carries it.
                        if (json != null) {
                            if (!json.isA200Error()) {
                                return Observable.just(json);
                            } else {
                                return Observable.error(new Error200Exception(json));
                            }
                        } else {
                            return Observable.error(new ParseResponseException());
                        }
                    }
                });

        // concat subscribes to network only after cache completes. For BOTH, any cached value
        // arrives first and the network request starts afterwards; for CACHED with nothing stored,
        // the result completes empty.
        return Observable.concat(cache, network);

    }

    /**
     * Any exception from parseJson is logged and turned into null, which makeCall treats as a
     * missing result. The reader is closed in every case, and errors from closing it are ignored.
     */
    final T parseJsonStream(Reader jsonStream) {
        try {
            return parseJson(jsonStream);
        } catch (Exception e) {
            Logg.w(TAG, "jsonStream is null");
            return null;

        } finally {
            try {
                jsonStream.close();
            } catch (IOException e2) {
            }
        }
    }


    public abstract T parseJson(Reader reader);

    public void setCustomApiService(ApiService apiService) {
        this.apiService = apiService;
    }

    public ApiService getApiService() {
        // Without a custom service, each call builds a fresh ApiService with the default endpoint
        // and the shared cache, so retry counts do not carry over between calls.
        return apiService == null ? new ApiService() : apiService;
    }

}
