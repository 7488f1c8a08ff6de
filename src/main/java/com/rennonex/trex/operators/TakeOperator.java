/*
 * Forwards at most the first num upstream items and unsubscribes from the upstream as soon as that
 * many have arrived. The end signal is forwarded only when the upstream itself sends it.
 */
package com.rennonex.trex.operators;

import com.rennonex.trex.Stream;
import com.rennonex.trex.core.ISubscriber;

public class TakeOperator<T> extends Stream<T> {

    private final Stream<T> actualStream;
    private final int num;

    public TakeOperator(Stream<T> actualStream, int num) {
        this.actualStream = actualStream;
        this.num = num;
    }

    @Override
    public void onSubscribe(final ISubscriber<T> subscriber) {
        super.onSubscribe(subscriber);

        actualStream.onSubscribe(new ISubscriber<T>() {

            private int _counter = 0;

            @Override
            public void onNext(T item) {
                // The post-increment compares the count before this item; with num 2, the first
                // two items pass (counts 0 and 1) and a third would not.
                if (_counter++ < num)
                    subscriber.onNext(item);

                // True on the num-th item and on every item after it, so unsubscribe can be called
                // more than once; with num 0 the first item is dropped and triggers it.
                if (_counter >= num) {
                    // unsubscribing the preceding actualStream. This operator will not yet send end().
                    actualStream.unsubscribe();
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
