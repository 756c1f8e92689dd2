/*
 * Generic event bus over a BehaviorSubject, so each new subscriber first receives the latest
 * event; the serialized wrapper orders concurrent send calls.
 */
package es.lorroto.swissicehockey.test.data;

import rx.Observable;
import rx.subjects.BehaviorSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

public abstract class RxBus<T> {

	private final Subject<T, T> _bus = new SerializedSubject<>(BehaviorSubject.<T>create());

	public void send(T event) {
		_bus.onNext(event);
	}

	public Observable<T> getObservable() {
		return _bus;
	}

	public boolean hasObservers() {
		return _bus.hasObservers();
	}
}
