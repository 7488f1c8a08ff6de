/*
 * Keeps only the last num upstream items in a ring buffer and, once the upstream ends, emits them
 * oldest first, then onEnd.
 */
package com.rennonex.trex.operators;

import com.rennonex.trex.Stream;
import com.rennonex.trex.core.ISubscriber;

import java.util.ArrayList;
import java.util.List;

public class TakeLastOperator<T> extends Stream<T> {

    private final Stream<T> actualStream;
    private final int num;

    public TakeLastOperator(Stream<T> actualStream, int num) {
        this.actualStream = actualStream;
        this.num = num;
    }

    @Override
    public void onSubscribe(final ISubscriber<T> subscriber) {
        super.onSubscribe(subscriber);

        actualStream.onSubscribe(new ISubscriber<T>() {

            private List<T> _values = new ArrayList<>();
            // _head counts all items received; _tail is the position of the oldest item still kept
            // and stays at _head - num once more than num have arrived.
            private int _head = 0;
            private int _tail = 0;

            @Override
            public void onNext(T item) {

                // With num 3 and items a to e, a, b and c fill slots 0-2, then d overwrites slot 0
                // and e slot 1, leaving _head 5 and _tail 2.
                if (_values.size() < num)
                    _values.add(item);
                else
                    _values.set(_head % num, item);

                _head++;

                if (_tail < _head - num)
                    _tail = _head - num;
            }

            @Override
            public void onEnd() {
                // Walks positions _tail to _head-1 modulo num; in that example this reads slots 2,
                // 0, 1, which gives c, d, e.
                for (int i = _tail; i < _head; i++) {
                    // Once this stream is unsubscribed, the loop stops and the upstream is
                    // unsubscribed too, yet onEnd is still sent.
                    if (!isSubscribed()) {
                        actualStream.unsubscribe();
                        break;
                    }

                    subscriber.onNext(_values.get(i % num));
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
