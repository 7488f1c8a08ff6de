/*
 * Forwards each upstream item the first time it is seen and drops any later item equal to it,
 * keeping a per-subscription set of everything already emitted.
 */
package com.rennonex.trex.operators;

import com.rennonex.trex.Stream;
import com.rennonex.trex.core.ISubscriber;

import java.util.HashSet;
import java.util.Set;

public class UniqueOperator<T> extends Stream<T> {

    private final Stream<T> actualStream;

    public UniqueOperator(Stream<T> actualStream) {
        this.actualStream = actualStream;
    }

    @Override
    public void onSubscribe(final ISubscriber<T> subscriber) {
        super.onSubscribe(subscriber);

        actualStream.onSubscribe(new ISubscriber<T>() {

            Set<T> _uniqueSet = new HashSet<>();

            @Override
            public void onNext(T item) {
                // Equality uses the items' equals and hashCode, and a null item passes once, since
                // HashSet holds a single null.
                if (!_uniqueSet.contains(item)) {
                    _uniqueSet.add(item);
                    subscriber.onNext(item);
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
