package es.lorroto.swissicehockey.presentation.infrastructure.util;

import android.widget.CompoundButton;

import rx.Observable;
import rx.Subscriber;
import rx.android.MainThreadSubscription;
import rx.functions.Action1;

/**
 * Static factory methods for creating {@linkplain Observable observables} and {@linkplain Action1
 * actions} for binding to {@linkplain CompoundButton instances of CompoundButton}.
 */
public final class RxCompoundButton {
    /**
     * Create an observable of checked state changes for {@code view}.
     * <p>
     *     <em>Warning:</em> The created observable uses {@link CompoundButton#setOnCheckedChangeListener} to
     *     observe checked change events. Only one subscriber (observer) at a time
     *     will work with this observable.
     * </p>
     * <p>
     *     <em>Warning:</em> The created observable keeps a strong reference to {@code view}. Unsubscribe
     *     to free this reference.
     * </p>
     *
     */
    public static Observable<Boolean> checkedChanges(CompoundButton view) {
        // Nothing is registered until subscription; each subscribe installs a new listener on the
        // view.
        return Observable.create(new CompoundButtonCheckedChangeOnSubscribe(view));
    }

    /**
     * An action which sets the checked state of the {@code view}.
     * <p>
     *     <em>Warning:</em> The created action keeps a strong reference to {@code view}. Unsubscribe
     *     the observable returned from {@link #checkedChanges} to free this reference.
     * </p>
     *
     * @see CompoundButton#setChecked(boolean)
     */
    public static Action1<? super Boolean> checked(final CompoundButton view) {
        return new Action1<Boolean>() {
            @Override public void call(Boolean checked) {
                // A null Boolean would fail on unboxing.
                view.setChecked(checked);
            }
        };
    }

    /**
     * An action which toggles the checked state of the {@code view}.
     * <p>
     *     <em>Warning:</em> The created action keeps a strong reference to {@code view}. Unsubscribe
     *     the observable returned from {@link #checkedChanges} to free this reference.
     * </p>
     *
     * @see CompoundButton#toggle()
     */
    public static Action1<? super Object> toggle(final CompoundButton view) {
        return new Action1<Object>() {
            @Override public void call(Object ignored) {
                view.toggle();
            }
        };
    }

    /**
     * Only static members are used, so instantiation is refused even through reflection.
     */
    private RxCompoundButton() {
        throw new AssertionError("No instances.");
    }

    public static final class CompoundButtonCheckedChangeOnSubscribe
            implements Observable.OnSubscribe<Boolean> {
        final CompoundButton view;

        public CompoundButtonCheckedChangeOnSubscribe(CompoundButton view) {
            this.view = view;
        }

        @Override public void call(final Subscriber<? super Boolean> subscriber) {
            // Throws unless called on the main thread, because the listener must be set there.
            MainThreadSubscription.verifyMainThread();
            CompoundButton.OnCheckedChangeListener watcher =
                    new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // Stops events reaching a subscriber that has already unsubscribed.
                            if (!subscriber.isUnsubscribed()) {
                                subscriber.onNext(isChecked);
                            }
                        }
                    };
            // This replaces any listener already on the view, so an earlier subscriber stops
            // receiving events.
            view.setOnCheckedChangeListener(watcher);

            // MainThreadSubscription runs onUnsubscribe on the main thread, so the listener is
            // always removed there.
            subscriber.add(new MainThreadSubscription() {
                @Override protected void onUnsubscribe() {
                    view.setOnCheckedChangeListener(null);
                }
            });

            // Emit initial value.
            subscriber.onNext(view.isChecked());
        }
    }
}
