/*
 * Publishes test events, each an id, a type from TestEventType and a data string, onto one
 * process-wide bus. When the single instance is first created, a subscriber is attached that
 * writes each non-null part of every event to the debug log. The send helpers each fix the type
 * and return the event id, so a caller can reuse it to group later events of one test run.
 */
package es.lorroto.swissicehockey.test.data;

import android.text.TextUtils;

import es.lorroto.swissicehockey.domain.infrastructure.util.Logg;

import java.util.UUID;

import rx.Subscriber;

public class LogMessageRxBus extends RxBus<Event> {

	private static final String TAG = LogMessageRxBus.class.getSimpleName();

	protected static LogMessageRxBus instance;

	private LogMessageRxBus() {
		instance = this;
	}

	/**
	 * Synchronized so two first calls cannot each build a bus and attach a second logging
	 * subscriber.
	 */
	synchronized public static LogMessageRxBus getInstance() {
		if (instance == null) {
			instance = new LogMessageRxBus();

			// Set a listener to show logs on debug console
			instance.getObservable().subscribe(new Subscriber<Event>() {
				@Override
				public void onNext(Event event) {
					if (event != null) {
						if (event.getId() != null) {
							Logg.d(TAG, event.getId());
						}
						if (event.getType() != null) {
							Logg.d(TAG, event.getType());
						}
						if (event.getData() != null) {
							Logg.d(TAG, event.getData());
						}
					}
				}

				@Override
				public void onCompleted() {

				}

				@Override
				public void onError(Throwable e) {
					Logg.stackTrace(e);
				}
			});
		}

		return instance;
	}

	/**
	 * TextUtils.isEmpty treats null and empty alike, so either gets a fresh random UUID as the id.
	 */
	public String send(String eventId, String type, String data) {
		if (TextUtils.isEmpty(eventId)) {
			eventId = UUID.randomUUID().toString();
		}
		send(new Event(eventId, type, data));
		return eventId;
	}

	public String sendStart(String eventId, String type) {
		return send(eventId, TestEventType.START, type);
	}

	public String sendEnd(String eventId, String type) {
		return send(eventId, TestEventType.END, type);
	}

	public String sendResult(String eventId, String data) {
		return send(eventId, TestEventType.RESULT, data);
	}

	public String sendRequest(String eventId, String request) {
		return send(eventId, TestEventType.REQUEST, request);
	}

	public String sendRequestBody(String eventId, String requestBody) {
		return send(eventId, TestEventType.REQUEST_BODY, requestBody);
	}

	public String sendResponse(String eventId, String response) {
		return send(eventId, TestEventType.RESPONSE, response);
	}

	public String sendError(String eventId, String error) {
		return send(eventId, TestEventType.ERROR, error);
	}

	public String sendError(String eventId, Throwable error) {
		return sendError(eventId, error.getMessage());
	}

	public String sendLog(String eventId, String log) {
		return send(eventId, TestEventType.LOG, log);
	}

	/**
	 * Callers pass String.valueOf of a possibly null Integer, so a missing index arrives as the
	 * text null, fails parsing and sends nothing; the id is still returned.
	 */
	public String sendLogIndex(String eventId, String index) {
		try {
			Integer.valueOf(index);
		} catch (NumberFormatException e) { // no event index was found
			return eventId;
		}

		return send(eventId, TestEventType.EVENT_INDEX, index);
	}
}
