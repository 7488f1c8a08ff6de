/*
 * Emits only the first upstream item for each key the transform computes and drops later items
 * whose key was already seen. The end signal and unsubscribe pass straight through.
 */
package com.rennonex.trex.operators;

import com.rennonex.functional.Processor;
import com.rennonex.trex.Stream;
import com.rennonex.trex.core.ISubscriber;

import java.util.HashSet;
import java.util.Set;

public class UniqueByOperator<T, K> extends Stream<T> {
    private final Stream<T> actualStream;
    private final Processor<K, ? super T> transform;

    public UniqueByOperator(Stream<T> actualStream, Processor<K, ? super T> transform) {
        this.actualStream = actualStream;
        this.transform = transform;
    }

    @Override
    public void onSubscribe(final ISubscriber<T> subscriber) {
        super.onSubscribe(subscriber);

        actualStream.onSubscribe(new ISubscriber<T>() {

            // There is one key set per subscription, kept for that subscription's whole life, so
            // memory grows with the number of distinct keys.
            Set<K> _uniqueSet = new HashSet<>();

            @Override
            public void onNext(T item) {
                // Keys are compared with equals and hashCode; with string length as the key, "ab"
                // passes and a later "cd" is dropped.
                K key = transform.process(item);
                if (!_uniqueSet.contains(key)) {
                    _uniqueSet.add(key);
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
