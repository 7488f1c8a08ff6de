/*
 * Applies the transform to each upstream item and emits the result, one output per input, in
 * arrival order. The end signal is forwarded, and unsubscribing also unsubscribes the wrapped
 * stream.
 */
package com.rennonex.trex.operators;

import com.rennonex.functional.Processor;
import com.rennonex.trex.Stream;
import com.rennonex.trex.core.ISubscriber;

public class MapOperator<OUT, T> extends Stream<OUT> {

    private final Stream<T> actualStream;
    private final Processor<? extends OUT, ? super T> transform;

    public MapOperator(Stream<T> actualStream, Processor<? extends OUT, ? super T> transform) {
        this.actualStream = actualStream;
        this.transform = transform;
    }

    @Override
    public void onSubscribe(final ISubscriber<OUT> subscriber) {
        super.onSubscribe(subscriber);

        actualStream.onSubscribe(new ISubscriber<T>() {

            @Override
            public void onNext(T item) {
                // Whatever the transform returns, null included, is passed downstream, and an
                // exception from the transform propagates to whoever called onNext.
                subscriber.onNext(transform.process(item));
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
