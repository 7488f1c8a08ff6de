/*
 * Holds back every upstream item and, once the upstream ends, emits only the most recent one,
 * followed by onEnd.
 */
package com.rennonex.trex.operators;

import com.rennonex.trex.Stream;
import com.rennonex.trex.core.ISubscriber;

public class LastOperator<T> extends Stream<T> {

    private final Stream<T> actualStream;

    public LastOperator(Stream<T> actualStream) {
        this.actualStream = actualStream;
    }

    @Override
    public void onSubscribe(final ISubscriber<T> subscriber) {
        super.onSubscribe(subscriber);

        actualStream.onSubscribe(new ISubscriber<T>() {

            // Starts as null, so an upstream that ends without any item makes onEnd emit a single
            // null.
            private T _value = null;

            @Override
            public void onNext(T item) {
                _value = item;
            }

            @Override
            public void onEnd() {
                // This is the only place that emits, so nothing reaches the subscriber if the
                // upstream never ends.
                subscriber.onNext(_value);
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
