/*
 * Drops the first num upstream items and forwards every later one, plus the end signal.
 */
package com.rennonex.trex.operators;

import com.rennonex.trex.Stream;
import com.rennonex.trex.core.ISubscriber;

public class SkippingOperator<T> extends Stream<T> {

    private final Stream<T> actualStream;
    private final int num;

    public SkippingOperator(Stream<T> actualStream, int num) {
        this.actualStream = actualStream;
        this.num = num;
    }

    @Override
    public void onSubscribe(final ISubscriber<T> subscriber) {
        super.onSubscribe(subscriber);

        actualStream.onSubscribe(new ISubscriber<T>() {

            // Counts items per subscription; with num 2 and items a, b, c, d the counter reaches
            // 1, 2, 3, 4, and only c and d pass the greater-than test.
            private int _counter = 0;

            @Override
            public void onNext(T item) {
                _counter++;

                // A num of zero or less lets every item through.
                if (_counter > num)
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
