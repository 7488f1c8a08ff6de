/*
 * Turns each upstream item into a list and emits that list's elements one by one, in list order,
 * to the downstream subscriber. The end signal is forwarded as is, and unsubscribing also reaches
 * the wrapped stream.
 */
package com.rennonex.trex.operators;

import com.rennonex.functional.Processor;
import com.rennonex.trex.Stream;
import com.rennonex.trex.core.ISubscriber;

import java.util.List;

public class FlatMapOperator<OUT, T> extends Stream<OUT> {

    private final Stream<T> actualStream;
    private final Processor<List<OUT>, ? super T> transform;

    public FlatMapOperator(Stream<T> actualStream, Processor<List<OUT>, ? super T> transform) {
        this.actualStream = actualStream;
        this.transform = transform;
    }

    @Override
    public void onSubscribe(final ISubscriber<OUT> subscriber) {
        super.onSubscribe(subscriber);

        actualStream.onSubscribe(new ISubscriber<T>() {

            @Override
            public void onNext(T item) {
                // A null or empty result emits nothing for that item; a result of ["a","b"] makes
                // the subscriber see "a" and then "b".
                List<OUT> transformed = transform.process(item);

                if (transformed != null && transformed.size() > 0)
                    for (final OUT transformedItem : transformed) {
                        // Checked before each element, so unsubscribing while a list is being
                        // emitted drops the rest of that list.
                        if (!FlatMapOperator.this.isSubscribed()) break;
                        subscriber.onNext(transformedItem);
                    }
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
