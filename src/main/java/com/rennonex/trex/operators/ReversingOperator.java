package com.rennonex.trex.operators;

import com.rennonex.trex.Stream;
import com.rennonex.trex.core.ISubscriber;

import java.util.ArrayList;
import java.util.List;

/**
 * This operator swallows all data coming from the preceding operator(s) and, once they end, emits
 * them in an order which is opposite to the one the data arrived, followed by onEnd().
 *
 * If you need in-order processing, use {@link SortingOperator}.
 */
public class ReversingOperator<T> extends Stream<T> {

    private final Stream<T> actualStream;

    public ReversingOperator(Stream<T> actualStream) {
        this.actualStream = actualStream;
    }

    @Override
    public void onSubscribe(final ISubscriber<T> subscriber) {
        super.onSubscribe(subscriber);

        actualStream.onSubscribe(new ISubscriber<T>() {

            // Holds every item until the end, so memory grows with stream length, and an upstream
            // that never ends never emits.
            List<T> _original = new ArrayList<>();

            @Override
            public void onNext(T item) {
                _original.add(item);
            }

            @Override
            public void onEnd() {
                // Walks from the last index down to 0, so items A, B, C arrive and are emitted as
                // C, B, A.
                for (int i = _original.size() - 1; i >= 0; i--) {
                    // This is the operator's own subscription state, because ISubscriber has no
                    // such method. Unsubscribing mid-emission stops the loop, but onEnd is still
                    // sent.
                    if (!isSubscribed()) break;
                    subscriber.onNext(_original.get(i));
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
