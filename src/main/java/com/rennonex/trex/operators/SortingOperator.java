/*
 * Buffers every upstream item and, once the upstream ends, sorts the buffer with the comparator
 * and emits the items in that order, then onEnd. Nothing is emitted before the end, so an upstream
 * that never ends yields no items.
 */
package com.rennonex.trex.operators;

import com.rennonex.trex.Stream;
import com.rennonex.trex.core.ISubscriber;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SortingOperator<T> extends Stream<T> {

    private final Stream<T> actualStream;
    private final Comparator<? super T> comparator;

    public SortingOperator(Stream<T> actualStream, Comparator<? super T> comparator) {
        this.actualStream = actualStream;
        this.comparator = comparator;
    }

    @Override
    public void onSubscribe(final ISubscriber<T> subscriber) {
        super.onSubscribe(subscriber);

        actualStream.onSubscribe(new ISubscriber<T>() {

            List<T> _original = new ArrayList<>();

            @Override
            public void onNext(T item) {
                _original.add(item);
            }

            @Override
            public void onEnd() {
                // Collections.sort is stable, so items the comparator ranks as equal keep their
                // arrival order, and a null comparator means natural ordering.
                Collections.sort(_original, comparator);

                for (T item : _original) {
                    // Emission stops once this stream is no longer subscribed, but onEnd is still
                    // sent afterwards.
                    if (!isSubscribed()) break;
                    subscriber.onNext(item);
                }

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
