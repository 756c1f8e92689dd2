/*
 * Runs five push-subscription scenarios one after another against SubscribeFavoritesTestUseCases.
 * Each scenario gets a fresh random test id and receives the final value of the previous scenario.
 * Progress is published on LogMessageRxBus through sendLog, sendEnd and sendError, keyed by test
 * id, for the screen that listens to it. A failed scenario logs its error and passes on an empty
 * string, so the chain still goes on to the next one. The work runs on an IO thread, results are
 * observed on the main thread, and stop cancels the chain.
 */
package es.lorroto.swissicehockey.test;

import es.lorroto.swissicehockey.domain.infrastructure.util.Logg;
import es.lorroto.swissicehockey.domain.model.subscription.FavoritesSubscription;
import es.lorroto.swissicehockey.domain.model.subscription.NewsSubscription;
import es.lorroto.swissicehockey.test.data.Event;
import es.lorroto.swissicehockey.test.data.LogMessageRxBus;
import es.lorroto.swissicehockey.test.data.SubscribeFavoritesTestUseCases;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class TestActivityPresenter {

	public interface View {
		void printResult(Event value);
	}

	public static final String TAG = "TestActivityPresenter";

	/**
	 * Both tokens are built from a random UUID when the class loads and stay fixed while it is
	 * loaded.
	 */
	private static final String TEST_GCM_TOKEN_1 = "TEST_TOKEN_ANDROID_" + UUID.randomUUID().toString();
	private static final String TEST_GCM_TOKEN_2 = "TEST_TOKEN_ANDROID_" + UUID.randomUUID().toString();

	private static final List<String> TEST_FAVORITE_LEAGUE_ID_LIST = new ArrayList<>(
			Arrays.asList("1", "2", "3", "4", "5", "90", "91"));
	private static final List<String> TEST_FAVORITE_TEAM_ID_LIST = new ArrayList<>(Arrays.asList("102128", "102129", "102111", "104755", "103285"));

	/**
	 * Favorites subscription with every listed league and team id and both goal and result pushes
	 * turned on.
	 */
	private static final FavoritesSubscription.Builder FULL_SUBSCRIPTION_DATA =
			new FavoritesSubscription.Builder()
					.setAzureToken(null)
					.setGcmToken(TEST_GCM_TOKEN_1)
					.setFavoriteLeagueIdList(TEST_FAVORITE_LEAGUE_ID_LIST)
					.setFavoriteTeamIdList(TEST_FAVORITE_TEAM_ID_LIST)
					.setReceiveGoals(true)
					.setReceiveResults(true);

	/**
	 * Same token as the full data, but with empty id lists and both push types turned off.
	 */
	private static final FavoritesSubscription.Builder EMPTY_SUBSCRIPTION_DATA =
			new FavoritesSubscription.Builder()
					.setAzureToken(null)
					.setGcmToken(TEST_GCM_TOKEN_1)
					.setFavoriteLeagueIdList(new ArrayList<String>())
					.setFavoriteTeamIdList(new ArrayList<String>())
					.setReceiveGoals(false)
					.setReceiveResults(false);

	/**
	 * News subscription in German, with news and social pushes turned on.
	 */
	private static final NewsSubscription.Builder SUBSCRIPTION_NEWS_FULL =
			new NewsSubscription.Builder()
					.setAzureToken(null)
					.setGcmToken(TEST_GCM_TOKEN_1)
					.setReceiveNews(true)
					.setReceiveSocial(true)
					.setNewsLanguage("de");

	private View view;
	private SubscribeFavoritesTestUseCases interactor;
	private final LogMessageRxBus rxLog;
	/**
	 * Kept so stop can cancel the running chain.
	 */
	private Subscription subscription;

	public TestActivityPresenter(View view) {
		this.view = view;
		interactor = new SubscribeFavoritesTestUseCases();
		rxLog = LogMessageRxBus.getInstance();
	}

	public void start() {
		// Runs the push subscription tests one after another, each fed with the previous result
		subscription = Observable.<String>just(null).concatMap(new Func1<String, Observable<String>>() {
			@Override
			public Observable<String> call(String previousResult) {
				String testId = UUID.randomUUID().toString();
				// last() keeps only the final emission. An empty source makes last() fail, and
				// resumeFail catches that too. logId and logSuccess sit before onErrorResumeNext,
				// so the empty string emitted after a failure is never logged as OK.
				return interactor.handleRegisterPushesNoTokenYet(testId).last()
						.doOnNext(logId(testId))
						.doOnNext(logSuccess(testId))
						.onErrorResumeNext(resumeFail(testId));
			}
		}).concatMap(new Func1<String, Observable<String>>() {
			@Override
			public Observable<String> call(String previousResult) {
				String testId = UUID.randomUUID().toString();
				// previousResult is the prior step's final value, or "" if that step failed.
				return interactor.handleRegisterPushesNewTokenExisting(testId, previousResult).last()
						.doOnNext(logId(testId))
						.doOnNext(logSuccess(testId))
						.onErrorResumeNext(resumeFail(testId));
			}
		}).concatMap(new Func1<String, Observable<String>>() {
			@Override
			public Observable<String> call(String previousResult) {
				String testId = UUID.randomUUID().toString();
				return interactor.handleRegisterPushesNewTokenDifferent(testId, previousResult).last()
						.doOnNext(logId(testId))
						.doOnNext(logSuccess(testId))
						.onErrorResumeNext(resumeFail(testId));
			}
		}).concatMap(new Func1<String, Observable<String>>() {
			@Override
			public Observable<String> call(String previousResult) {
				String testId = UUID.randomUUID().toString();
				return interactor.subscribeToNews(testId, previousResult).last()
						.doOnNext(logId(testId))
						.doOnNext(logSuccess(testId))
						.onErrorResumeNext(resumeFail(testId));
			}
		}).concatMap(new Func1<String, Observable<String>>() {
			@Override
			public Observable<String> call(String previousResult) {
				String testId = UUID.randomUUID().toString();
				// This step passes null instead of the previous result and sends no OK end, only
				// the value and any error.
				return interactor.testSendPushNotification(testId, null).last()
						.doOnNext(logId(testId))
						.onErrorResumeNext(resumeFail(testId));
			}
		}).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<String>() {

					@Override
					public void onCompleted() {
						Logg.d(TAG, "onCompleted");
						// An empty Event tells bus listeners that the whole chain has finished.
						rxLog.send(new Event());
					}

					@Override
					public void onError(Throwable e) {
						// This is reached only by errors that escape the per-step resume, such as
						// an exception thrown while building a step's observable.
						Logg.d(TAG, "onError");
						Logg.stackTrace(e);
					}

					@Override
					public void onNext(String s) {
						Logg.d(TAG, "onNext");
						Logg.d(TAG, s);
					}
				});
	}

	public void stop() {
		if ((subscription != null) && !subscription.isUnsubscribed()) {
			subscription.unsubscribe();
		}
	}

	/**
	 * Logs a step's result under its test id, prefixed with "<< ".
	 */
	private Action1<String> logId(final String testId) {
		return new Action1<String>() {
			@Override
			public void call(String result) {
				rxLog.sendLog(testId, "<< " + result);
			}
		};
	}

	private Action1<String> logSuccess(final String testId) {
		return new Action1<String>() {
			@Override
			public void call(String result) {
				rxLog.sendEnd(testId, "OK");
			}
		};
	}

	/**
	 * Reads "registrationId" from a JSON string, defaulting to "", then logs it and ends the test
	 * as OK. Invalid JSON is rethrown as a RuntimeException, so the stream fails.
	 */
	private Func1<? super String, String> getRegistrationId(final String testId) {
		return new Func1<String, String>() {
			@Override
			public String call(String jsonString) {
				JSONObject json = null;
				try {
					json = new JSONObject(jsonString);
				} catch (JSONException e) {
					e.printStackTrace();
					throw new RuntimeException(e);
				}
				String v = json.optString("registrationId", "");
				rxLog.sendLog(testId, "<< " + v);
				rxLog.sendEnd(testId, "OK");
				return v;
			}
		};
	}

	/**
	 * Turns any error into the marker string "result:fail".
	 */
	private Func1<Throwable, ? extends String> returnError() {
		return new Func1<Throwable, String>() {
			@Override
			public String call(Throwable throwable) {
				return "result:fail";
			}
		};

	}

	private Func1<String, Boolean> isResult() {
		return new Func1<String, Boolean>() {
			@Override
			public Boolean call(String val) {
				// For example, "result:ok" matches and "ok" does not.
				return val.startsWith("result:");
			}
		};
	}

	private Func1<String, String> getResult() {
		return new Func1<String, String>() {
			@Override
			public String call(String val) {
				// Strips the prefix only at the start, so "result:ok" becomes "ok" and "x
				// result:ok" stays unchanged.
				return val.replaceFirst("^result:", "");
			}
		};
	}

	/**
	 * Ignores its input and returns the same observable each time, which is then subscribed again
	 * on every call.
	 */
	private Func1<? super String, ? extends Observable<? extends String>> execute(final Observable<String> stringObservable) {
		return new Func1<String, Observable<String>>() {

			@Override
			public Observable<String> call(String s) {
				return stringObservable;
			}
		};
	}

	private Func1<Throwable, Observable<String>> resumeFail(final String testId) {
		return new Func1<Throwable, Observable<String>>() {

			@Override
			public Observable<String> call(Throwable throwable) {
				rxLog.sendError(testId, throwable);
				// Emitting "" lets the chain continue, and the next step gets "" as its previous
				// result.
				return Observable.just("");
			}
		};
	}

}
