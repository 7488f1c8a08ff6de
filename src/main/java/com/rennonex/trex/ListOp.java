package com.rennonex.trex;

import com.rennonex.app.mvc.list.IListValueProvider;
import com.rennonex.trex.core.ISubscriber;

import java.util.Collection;

public class ListOp {

    /**
     * Creates a {@link Stream} based on the given objects. The returned {@link Stream} will stream the given objects
     * as {@link ISubscriber#onNext(Object)} values and finally invoke {@link ISubscriber#onEnd()} when all values
     * have been streamed. If no values were given, {@link ISubscriber#onEnd()} will be invoked immediately.
     *
     * @param params objects to stream as given.
     * @return {@link Stream} that will stream the given values.
     */
    public static <TYPE> Stream<TYPE> of(final TYPE... params) {

        // Each subscription iterates params again, so the same stream can be consumed several
        // times.
        return new Stream<TYPE>() {

            @Override
            public void onSubscribe(ISubscriber<TYPE> subscriber) {
                super.onSubscribe(subscriber);
                // A null array, like an empty one, ends the stream at once with onEnd.
                if (params != null) {
                    for (TYPE param : params) {
                        // Checked before each value so an unsubscribe from within onNext stops the
                        // loop; onEnd is sent either way.
                        if (!isSubscribed()) {
                            break;
                        }
                        subscriber.onNext(param);
                    }
                }
                subscriber.onEnd();
            }
        };
    }

    /**
     * Creates a {@link Stream} based on the given {@link Collection}. The returned {@link Stream} will stream the
     * values of the given {@link Collection} as {@link ISubscriber#onNext(Object)} values and finally invoke
     * {@link ISubscriber#onEnd()} when all values have been streamed.
     *
     * @param param {@link Collection} containing values to stream.
     * @return {@link Stream} that will stream the values of the given {@link Collection}.
     */
    public static <TYPE> Stream<TYPE> of(final Collection<TYPE> param) {

        // Same rules as the array variant: null ends at once, unsubscribe stops the loop, onEnd
        // always follows. The collection is iterated at subscription time.
        return new Stream<TYPE>() {

            @Override
            public void onSubscribe(ISubscriber<TYPE> subscriber) {
                super.onSubscribe(subscriber);
                if (param != null) {
                    for (TYPE value : param) {
                        if (!isSubscribed()) {
                            break;
                        }
                        subscriber.onNext(value);
                    }
                }
                subscriber.onEnd();
            }
        };
    }

    /**
     * Creates a {@link Stream} from the {@link IListValueProvider}'s data snapshot.
     */
    public static <TYPE> Stream<TYPE> of(IListValueProvider<TYPE> provider) {

        // getDataSnapshot() is called once, when the stream is built; every subscription replays
        // that same collection.
        return of(provider.getDataSnapshot());
    }

}
