/*
 * Runs end-to-end checks of the push subscription backend: each public test logs a START event,
 * builds a request, posts it as JSON and yields an Observable whose value is usually the
 * registration id returned by the server, which the caller can feed into the next test. Requests
 * are cold, so nothing is sent until the returned Observable is subscribed, and the HTTP call then
 * runs on the subscribing thread. Request steps report progress to the shared LogMessageRxBus
 * under the test id and, once a call ends, the position of the matching server call in the
 * LorrotoLogger event list.
 */
package es.lorroto.swissicehockey.test.data;

import android.content.Context;

import com.google.gson.Gson;

import es.lorroto.hallelujah.debugLog.ServerEvent;
import es.lorroto.hallelujah.debugLog.LorrotoLogger;
import es.lorroto.swissicehockey.App;
import es.lorroto.swissicehockey.data.entities.ServerType;
import es.lorroto.swissicehockey.data.settings.SettingsRepository;
import es.lorroto.swissicehockey.domain.actions.subscription.SubscriptionsInteractor;
import es.lorroto.swissicehockey.domain.infrastructure.preference.PushNotificationTokenPreferences;
import es.lorroto.swissicehockey.domain.infrastructure.util.Logg;
import es.lorroto.swissicehockey.domain.infrastructure.webservice.ApiService;
import es.lorroto.swissicehockey.domain.infrastructure.webservice.ApiServiceSubscription;
import es.lorroto.swissicehockey.domain.model.subscription.BaseSubscription;
import es.lorroto.swissicehockey.domain.model.subscription.FavoritesSubscription;
import es.lorroto.swissicehockey.domain.model.subscription.NewsSubscription;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;

public class SubscribeFavoritesTestUseCases {

	private static final String TAG = SubscribeFavoritesTestUseCases.class.getSimpleName();

	private static final String WORKER_PRE_BASE_URL = "http://worker-int.example/WorkerService/api/v1/";
	private static final String WORKER_PROD_BASE_URL = "https://worker-push.example/api/v1/";

	private static final String ENDPOINT_SUBSCRIBE_GOALS_AND_RESULTS = "NotificationService.svc/SubscribeToGoalsAndResults";
	private static final String ENDPOINT_SUBSCRIBE_NEWS_SOCIAL = "NotificationService.svc/SubscribeToNews";
	private static final String ENDPOINT_DELETE_REGISTRATION = "Internal.svc/DeleteRegistration";
	private static final String ENDPOINT_GET_REGISTRATION_INFORMATION = "Internal.svc/GetRegistrationInformation";
	private static final String ENDPOINT_SEND_PUSH_NOTIFICATION = "Internal.svc/SendTestNotification";

	/**
	 * Random per process because the fields are static, so every instance shares the same two
	 * tokens; the second is only used to re-register with a different handle.
	 */
	private static final String TEST_GCM_TOKEN_1 = "TEST_TOKEN_ANDROID_" + UUID.randomUUID().toString();
	private static final String TEST_GCM_TOKEN_2 = "TEST_TOKEN_ANDROID_" + UUID.randomUUID().toString();

	private static final List<String> TEST_FAVORITE_LEAGUE_ID_LIST = new ArrayList<>(Arrays.asList("1", "2", "3", "4", "5", "90", "91"));
	private static final List<String> TEST_FAVORITE_TEAM_ID_LIST = new ArrayList<>(Arrays.asList("102128", "102129", "102111", "104755", "103285"));

	/**
	 * Templates for the requests; each test calls build() on them and may then set a registration
	 * id or handle on the result.
	 */
	private static final FavoritesSubscription.Builder FULL_SUBSCRIPTION_DATA = new FavoritesSubscription.Builder()
			.setAzureToken(null)
			.setGcmToken(TEST_GCM_TOKEN_1)
			.setFavoriteLeagueIdList(TEST_FAVORITE_LEAGUE_ID_LIST)
			.setFavoriteTeamIdList(TEST_FAVORITE_TEAM_ID_LIST)
			.setReceiveGoals(true)
			.setReceiveResults(true);

	/**
	 * Clears every favorite and turns goals and results off, so posting it acts as an unsubscribe.
	 */
	private static final FavoritesSubscription.Builder EMPTY_SUBSCRIPTION_DATA = new FavoritesSubscription.Builder()
			.setAzureToken(null)
			.setGcmToken(TEST_GCM_TOKEN_1)
			.setFavoriteLeagueIdList(new ArrayList<>())
			.setFavoriteTeamIdList(new ArrayList<>())
			.setReceiveGoals(false)
			.setReceiveResults(false);

	private static final NewsSubscription.Builder SUBSCRIPTION_NEWS_FULL = new NewsSubscription.Builder()
			.setAzureToken(null)
			.setGcmToken(TEST_GCM_TOKEN_1)
			.setReceiveNews(true)
			.setReceiveSocial(true)
			.setNewsLanguage("de");

	private final LogMessageRxBus rxLog;

	public SubscribeFavoritesTestUseCases() {
		this.rxLog = LogMessageRxBus.getInstance();
	}

	/**
	 * Settings are read again on every call, so a changed server choice affects the next request
	 * without recreating this object. The setting is read with INTEGRATION passed in; any returned
	 * value other than INTEGRATION selects the production worker.
	 */
	private ApiService getWorkerApiService() {
		Context context = App.getAppContext();
		SettingsRepository settingsRepository = new SettingsRepository(context);

		String workerBaseUrl;

		if (settingsRepository.getServer(ServerType.INTEGRATION) == ServerType.INTEGRATION) {
			workerBaseUrl = WORKER_PRE_BASE_URL;
		} else {
			workerBaseUrl = WORKER_PROD_BASE_URL;
		}

		return new ApiServiceSubscription(workerBaseUrl, false);
	}

	/**
	 * Unlike the worker service, the base URL here is chosen by ApiServiceSubscription from the
	 * stored server type.
	 */
	private ApiService getApiService() {
		SettingsRepository settingsRepository = new SettingsRepository(App.getAppContext());
		String baseUrl = ApiServiceSubscription.getServerUrlForSubscriptions(settingsRepository.getServer(ServerType.INTEGRATION));
		return new ApiServiceSubscription(baseUrl, false);
	}

	/* --- Tests --- */

	public Observable<String> unsubscribleAll(final String testId) {

		rxLog.sendStart(testId, "unsubscribleAll");

		// Returns the raw response body; unlike the other tests it is neither parsed nor compared.
		return requestFavoriteSubscription(testId, EMPTY_SUBSCRIPTION_DATA.build());
	}

	public Observable<String> handleRegisterPushesNoTokenYet(final String testId) {
		rxLog.sendStart(testId, "TEST new token");

		final FavoritesSubscription subscription = FULL_SUBSCRIPTION_DATA.build();

		return requestFavoriteSubscription(testId, subscription)
				.map(parseResponse())
				.map(checkResponse(testId, subscription));
	}

	public Observable<String> handleRegisterPushesNewTokenExisting(final String testId, final String registrationId) {
		rxLog.sendStart(testId, "TEST renew same token");

		final FavoritesSubscription subscription = FULL_SUBSCRIPTION_DATA.build();
		// Same token as the first registration plus the registration id returned earlier, so the
		// server sees a known registration with an unchanged handle.
		subscription.setRegistrationId(registrationId);

		return requestFavoriteSubscription(testId, subscription)
				.map(parseResponse())
				.map(checkResponse(testId, subscription));
	}

	public Observable<String> handleRegisterPushesNewTokenDifferent(final String testId, final String registrationId) {
		rxLog.sendStart(testId, "TEST renew different token");

		final FavoritesSubscription subscriprions = FULL_SUBSCRIPTION_DATA.build();
		// Swaps in the second test token while keeping the registration id, so the same id is
		// re-registered under a different handle.
		subscriprions.setHandle(TEST_GCM_TOKEN_2);
		subscriprions.setRegistrationId(registrationId);

		return requestFavoriteSubscription(testId, subscriprions)
				.map(parseResponse())
				.map(checkResponse(testId, subscriprions));
	}

	public Observable<String> testSendPushNotification(final String testId, final String registrationId) {
		rxLog.sendStart(testId, "TEST send push notification");

		TestPushSubscriptionData data = new TestPushSubscriptionData();
		// Uses the stored FCM token rather than a test token, and the test id as the message text,
		// so the notification that arrives can be matched to this run.
		data.setHandle(PushNotificationTokenPreferences.getFcmToken());
		data.setRegistrationId(registrationId);
		data.setTitle("TEST notification");
		data.setMessage(testId);

		// The response is parsed but not compared with the request; only its registration id is
		// passed on.
		return requestSendTestNotification(testId, data)
				.map(parseResponse())
				.map(new Func1<SubscriptionResponse, String>() {
					@Override
					public String call(SubscriptionResponse subscriptionResponse) {
						return subscriptionResponse.getRegistrationId();
					}
				});
	}

	public Observable<String> cleanTestSubscriptionData(final String testId, final String registrationId) {

		rxLog.sendStart(testId, "CLEAN registrationId");

		return Observable.just(registrationId).flatMap(new Func1<String, Observable<String>>() {
			@Override
			public Observable<String> call(String reg) {
				// The delete request is built with fromCallable, so it runs only when the result
				// is subscribed.
				return requestDeleteSubscriptionByRegistrationId(testId, reg);
			}
		});
	}

	public Observable<String> subscribeToNews(final String testId, final String registrationId) {
		rxLog.sendStart(testId, "TEST Subscribe to News & Social");

		final NewsSubscription subscription = SUBSCRIPTION_NEWS_FULL.build();
		subscription.setRegistrationId(registrationId);

		return requestNewsSocialSubscription(testId, subscription)
				.map(parseResponse())
				.map(checkResponse(testId, subscription));
	}

	/* --- ends Tests --- */

	private Observable<String> requestFavoriteSubscription(final String testId, final FavoritesSubscription subscription) {
		// Pipeline for favorites: log handle and registration id, serialize with Gson, post to the
		// goals-and-results endpoint, then report the log index.
		return Observable.just(subscription)
				.doOnNext(logRequestBody(testId))
				.map(new Func1<FavoritesSubscription, String>() {
					@Override
					public String call(FavoritesSubscription subscription) {
						try {
							String body = new Gson().toJson(subscription);
							return getApiService().postJson(ENDPOINT_SUBSCRIBE_GOALS_AND_RESULTS, body);
						} catch(IOException exception) {
							Logg.stackTrace(exception);
							// Func1 cannot throw checked exceptions, so the IOException is wrapped
							// and reaches the subscriber as onError.
							throw new RuntimeException(exception);
						}
					}
				})
				.doOnTerminate(new Action0() {
					@Override
					public void call() {
						rxLog.sendLogIndex(testId, String.valueOf(getLogEventIndex(ENDPOINT_SUBSCRIBE_GOALS_AND_RESULTS)));
					}
				});
	}

	private Observable<String> requestNewsSocialSubscription(final String testId, final NewsSubscription subscription) {
		return Observable.just(subscription)
				.doOnNext(logRequestBody(testId))
				.map(new Func1<NewsSubscription, String>() {
					@Override
					public String call(NewsSubscription subscription) {
						try {
							String body = new Gson().toJson(subscription);
							return getApiService().postJson(ENDPOINT_SUBSCRIBE_NEWS_SOCIAL, body);
						} catch(IOException exception) {
							Logg.stackTrace(exception);
							throw new RuntimeException(exception);
						}
					}
				})
				.doOnTerminate(new Action0() {
					@Override
					public void call() {
						rxLog.sendLogIndex(testId, String.valueOf(getLogEventIndex(ENDPOINT_SUBSCRIBE_NEWS_SOCIAL)));
					}
				});
	}

	/**
	 * Posts to the worker host, not the subscription host, and logs no request body.
	 */
	private Observable<String> requestSendTestNotification(final String testId, final BaseSubscription subscription) {
		return Observable.just(subscription)
				.map(new Func1<BaseSubscription, String>() {
					@Override
					public String call(BaseSubscription pushSubscription) {
						try {
							String body = new Gson().toJson(pushSubscription);
							return getWorkerApiService().postJson(ENDPOINT_SEND_PUSH_NOTIFICATION, body);
						} catch(IOException exception) {
							Logg.stackTrace(exception);
							throw new RuntimeException(exception);
						}
					}
				})
				.doOnTerminate(new Action0() {
					@Override
					public void call() {
						rxLog.sendLogIndex(testId, String.valueOf(getLogEventIndex(ENDPOINT_SEND_PUSH_NOTIFICATION)));
					}
				});
	}

	/**
	 * Everything runs inside fromCallable, so the body is built and posted only on subscription,
	 * and any exception, IOException included, becomes onError without wrapping. The registration
	 * id travels in the azure token field with no GCM token. Events go out in order: endpoint,
	 * body, response, log index; if the post fails, the response and index events are not sent.
	 */
	private Observable<String> requestDeleteSubscriptionByRegistrationId(final String testId, final String registrationId) {
		return Observable.fromCallable(new Callable<String>() {
			@Override
			public String call() throws Exception {

				FavoritesSubscription subscription = new FavoritesSubscription.Builder()
						.setAzureToken(registrationId)
						.setGcmToken(null)
						.build();

				rxLog.sendRequest(testId, ENDPOINT_DELETE_REGISTRATION);

				String body = new Gson().toJson(subscription);
				rxLog.sendRequestBody(testId, body);

				String response = getWorkerApiService().postJson(ENDPOINT_DELETE_REGISTRATION, body);
				rxLog.sendResponse(testId, response);

				rxLog.sendLogIndex(testId, String.valueOf(getLogEventIndex(ENDPOINT_DELETE_REGISTRATION)));

				return response;
			}
		});
	}

	/**
	 * Compares the sent data with the parsed response through the SubscriptionsInteractor method
	 * for its concrete type; a type that is neither favorites nor news is not compared. The
	 * registration id from the response is returned either way.
	 */
	private Func1<SubscriptionResponse, String> checkResponse(final String testId, final BaseSubscription data) {
		return new Func1<SubscriptionResponse, String>() {
			@Override
			public String call(SubscriptionResponse subscriptionResponse) {

				rxLog.sendLog(testId, "Checking response data...");

				if (data instanceof FavoritesSubscription) {
					SubscriptionsInteractor.compareFavoritesSubscriptionResponse((FavoritesSubscription) data, subscriptionResponse);
				}

				if (data instanceof NewsSubscription) {
					SubscriptionsInteractor.compareNewsSubscriptionResponse((NewsSubscription) data, subscriptionResponse);
				}

				return subscriptionResponse.getRegistrationId();
			}
		};
	}

	private Func1<String, SubscriptionResponse> parseResponse() {
		return new Func1<String, SubscriptionResponse>() {
			@Override
			public SubscriptionResponse call(String responseBody) {
				// Maps JSON keys onto SubscriptionResponse by their SerializedName; keys absent
				// from the body leave fields null.
				return new Gson().fromJson(responseBody, SubscriptionResponse.class);
			}
		};
	}

	private Action1<? super BaseSubscription> logRequestBody(final String testId) {
		return new Action1<BaseSubscription>() {
			@Override
			public void call(BaseSubscription requestBody) {
				rxLog.sendLog(testId, ">> " + requestBody.getHandle());
				rxLog.sendLog(testId, ">> " + requestBody.getRegistrationId());
			}
		};
	}

	/**
	 * Scans LorrotoLogger's events from newest to oldest and returns the position of the first
	 * ServerEvent whose endpoint contains the given path, or null when the list is null or nothing
	 * matches. Matching by substring lets the recorded endpoint hold more text around the path.
	 * With events [A, call to .../SubscribeToGoalsAndResults, B], the scan checks 2, then 1, and
	 * returns 1. A null result becomes the text null, which sendLogIndex drops.
	 */
	private Integer getLogEventIndex(String endpoint) {

		// Get event index
		if (LorrotoLogger.get().getEvents() == null) {
			return null;
		}

		for (int i = LorrotoLogger.get().getEvents().size() - 1; i >= 0; i--) {
			if (LorrotoLogger.get().getEvents().get(i) instanceof ServerEvent) {
				if (((ServerEvent) LorrotoLogger.get().getEvents().get(i)).getEndpoint().contains(endpoint)) {
					return i;
				}
			}
		}

		return null;
	}

}
