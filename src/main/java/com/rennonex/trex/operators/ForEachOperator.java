/*
 * Runs the callback on every upstream item as a side effect, then forwards the same item
 * unchanged, so the stream's contents and its end signal stay as they were.
 */
package com.rennonex.trex.operators;

import com.rennonex.functional.Callback;
import com.rennonex.trex.Stream;
import com.rennonex.trex.core.ISubscriber;

public class ForEachOperator<T> extends Stream<T> {

    private final Stream<T> actualStream;
    private final Callback<? super T> consumer;

    public ForEachOperator(Stream<T> actualStream, Callback<? super T> consumer) {
        this.actualStream = actualStream;
        this.consumer = consumer;
    }

    @Override
    public void onSubscribe(final ISubscriber<T> subscriber) {
        super.onSubscribe(subscriber);

        actualStream.onSubscribe(new ISubscriber<T>() {

            @Override
            public void onNext(T item) {
                // The callback runs before the downstream sees the item; if the callback throws,
                // the item is not forwarded.
                consumer.handle(item);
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
