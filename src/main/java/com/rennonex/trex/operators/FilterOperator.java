/*
 * Passes on only the upstream items for which the predicate returns true, and forwards onEnd and
 * unsubscribe straight through. Subscribing first registers the downstream subscriber, then
 * subscribes an inner forwarding subscriber to the wrapped stream.
 */
package com.rennonex.trex.operators;

import com.rennonex.functional.Predicate;
import com.rennonex.trex.Stream;
import com.rennonex.trex.core.ISubscriber;

public class FilterOperator<T> extends Stream<T> {

    private final Stream<T> actualStream;
    private final Predicate<? super T> predicate;

    public FilterOperator(Stream<T> actualStream, Predicate<? super T> predicate) {
        this.actualStream = actualStream;
        this.predicate = predicate;
    }

    @Override
    public void onSubscribe(final ISubscriber<T> subscriber) {
        super.onSubscribe(subscriber);

        actualStream.onSubscribe(new ISubscriber<T>() {

            @Override
            public void onNext(T item) {
                // Items that fail the test are dropped silently, and the downstream never learns
                // that they existed.
                if (predicate.test(item))
                    subscriber.onNext(item);
            }

            @Override
            public void onEnd() {
                subscriber.onEnd();
            }
        });
    }

    @Override
    public void unsubscribe() {
        super.unsubscribe();
        actualStream.unsubscribe();
    }
}
