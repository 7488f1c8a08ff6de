/*
 * Folds the whole upstream into one value: starting from the initial value, each item is combined
 * into an accumulator. When the upstream ends, that accumulator is emitted once, followed by
 * onEnd.
 */
package com.rennonex.trex.operators;

import com.rennonex.functional.Reducer;
import com.rennonex.trex.Stream;
import com.rennonex.trex.core.ISubscriber;

public class ReduceOperator<OUT, T> extends Stream<OUT> {

    private final Stream<T> actualStream;
    private final OUT init;
    private final Reducer<OUT, ? super T> reducer;

    public ReduceOperator(Stream<T> actualStream, OUT init, Reducer<OUT, ? super T> reducer) {
        this.actualStream = actualStream;
        this.init = init;
        this.reducer = reducer;
    }

    @Override
    public void onSubscribe(final ISubscriber<OUT> subscriber) {
        super.onSubscribe(subscriber);

        actualStream.onSubscribe(new ISubscriber<T>() {

            // Each subscription gets its own accumulator seeded with init, so subscribers never
            // share partial results, and an empty upstream emits init itself.
            private OUT _acc = init;

            @Override
            public void onNext(T item) {
                // With init 0 and a summing reducer, items 2 and 5 give 0→2→7, and 7 is emitted at
                // the end.
                _acc = reducer.reduce(_acc, item);
            }

            @Override
            public void onEnd() {
                subscriber.onNext(_acc);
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
