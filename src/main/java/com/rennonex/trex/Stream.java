package com.rennonex.trex;

import com.rennonex.functional.Callback;
import com.rennonex.functional.Predicate;
import com.rennonex.functional.Processor;
import com.rennonex.functional.Reducer;
import com.rennonex.trex.core.ISubscribable;
import com.rennonex.trex.core.ISubscriber;
import com.rennonex.trex.operators.FilterOperator;
import com.rennonex.trex.operators.FlatMapOperator;
import com.rennonex.trex.operators.ForEachOperator;
import com.rennonex.trex.operators.MapOperator;
import com.rennonex.trex.operators.ReduceOperator;
import com.rennonex.trex.operators.ReversingOperator;
import com.rennonex.trex.operators.SkippingOperator;
import com.rennonex.trex.operators.SortingOperator;
import com.rennonex.trex.operators.SubscribeOnOperator;
import com.rennonex.trex.operators.TakeLastOperator;
import com.rennonex.trex.operators.TakeOperator;
import com.rennonex.trex.operators.UniqueByOperator;
import com.rennonex.trex.operators.UniqueOperator;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * The {@link Stream} is the base of a chain of stream operators. Functions like {@link #forEach(Callback)},
 * {@link #map(Processor)} or {@link #filter(Predicate)} wrap this stream in a new {@link Stream}.
 * <p/>
 * Streams do not work on their own, they require a consuming method like {@link #asList()}, {@link #first()} or
 * {@link #lastAsync(Callback)} to be pulled into any sort of action.
 * <p/>
 * Subscribers receive {@link ISubscriber#onNext(Object)} for each streamed value and finally
 * {@link ISubscriber#onEnd()}.
 *
 * @param <T> type of the streamed values
 */
public abstract class Stream<T>
        implements ISubscribable<T> {

    /**
     * One flag per stream instance, shared by every subscriber of this instance; the sources in
     * ListOp and Range check it before each value.
     */
    private boolean _subscribed;

    /**
     * Creates a mapped {@link Stream} based on this stream's values and the given {@link Processor} to map each value
     * of this stream to a value for the new stream that is returned.
     *
     * @param mapper {@link Processor} to use for mapping values of this stream to values of the new stream. The
     *               processed values will be streamed.
     * @param <OUT>  type of the values the returned {@link Stream} will stream.
     * @return {@link Stream} which will stream values that have been processed from this stream's values.
     */
    public <OUT> Stream<OUT> map(final Processor<OUT, T> mapper) {

        // Unlike filter and forEach, a null function is rejected when the chain is built rather
        // than ignored.
        if (mapper == null) {
            throw new NullPointerException("transform function must not be null");
        }

        return new MapOperator<>(this, mapper);
    }

    /**
     * Creates a "flat" stream based on the {@link List}s returned by the given {@link Processor}
     * {@code flattener} for each value of this stream.
     *
     * @param flattener a {@link Processor} which takes values of this stream and returns {@link List} instances
     *             of objects of type {@code OUT}.
     * @param <OUT> type of the returned {@link Stream}'.
     * @return {@link Stream} that streams "flattened" {@link List}s created from this stream's values.
     */
    public <OUT> Stream<OUT> flatMap(final Processor<List<OUT>, ? super T> flattener) {

        if (flattener == null) {
            throw new NullPointerException("transform function must not be null");
        }

        return new FlatMapOperator<>(this, flattener);
    }

    /**
     * Invokes the {@link Callback#handle(Object)} function for each value that has been streamed. Keeps the stream
     * alive.
     *
     * @param callback {@link Callback} that will be called for each value that the stream streams.
     * @return {@link Stream} which streams the same values this stream has, or this stream if {@code callback} is
     * {@code null}.
     */
    public Stream<T> forEach(Callback<T> callback) {

        // A null callback leaves the chain unchanged instead of adding an operator.
        if (callback == null) {
            return this;
        }
        return new ForEachOperator<>(this, callback);
    }

    /**
     * Creates a filtered {@link Stream}, utilizing the given {@link Predicate} for the filtering.
     *
     * @param filter {@link Predicate} which will be used to filter values of this stream.
     * @return {@link Stream} which only streams those values of this stream which the given {@link Predicate} allowed.
     */
    public Stream<T> filter(Predicate<T> filter) {

        if (filter == null) {
            return this;
        }

        return new FilterOperator<>(this, filter);
    }

    /**
     * Conditional filter for chaining "if-like" filters
     *
     * @param condition      {@code if} condition which must be fulfilled to actually add the given filter
     * @param conditionalNot filter which is applied only when "condition" is {@code true}
     * @return {@link Stream} whose values are filtered by the given filter, or this stream if it is not applied.
     */
    public Stream<T> filterIf(boolean condition, Predicate<T> conditionalNot) {

        // Both a false condition and a null filter return this stream unchanged, so the chain can
        // be built in one expression.
        if (!condition) {
            return this;
        }

        if (conditionalNot == null) {
            return this;
        }

        return new FilterOperator<>(this, conditionalNot);
    }

    /**
     * Filters the values of this stream, allowing only those values to pass that can be found within in the given
     * {@link List}.
     *
     * @param allowedValues {@link List} of values which pass. All others are filtered out.
     * @return {@link Stream} which only streams those values of this stream which where in the given {@link List}.
     */
    public Stream<T> filterInList(List<T> allowedValues) {

        // The list is captured by reference and searched with indexOf, which uses equals, for
        // every value. Changes to it before consumption take effect, and it must be non-null once
        // values flow.
        final List<T> other = allowedValues;
        return filter(new Predicate<T>() {

            @Override
            public boolean test(T t) {
                return other.indexOf(t) >= 0;
            }
        });
    }

    /**
     * Filters the values of this stream, removing those values from the stream that can be found within in the given
     * {@link List}.
     *
     * @param filteredValues {@link List} of values which fail. All others pass the filter.
     * @return {@link Stream} which only streams those values of this stream which where <b>not</b> part of the given
     * {@link List}.
     */
    public Stream<T> filterNotInList(List<T> filteredValues) {

        // A value passes only if indexOf finds no equal element, so a null value passes unless the
        // list holds null.
        final List<T> other = filteredValues;

        return filter(new Predicate<T>() {

            @Override
            public boolean test(T t) {
                return other.indexOf(t) == -1;
            }
        });
    }

    /**
     * This function removes all null values from the stream.
     *
     * @return a {@link Stream} which streams this stream's values without those values that are {@code null}.
     */
    public Stream<T> filterNullValues() {

        return new FilterOperator<>(this, new Predicate<T>() {

            @Override
            public boolean test(T object) {
                return object != null;
            }
        });
    }

    /**
     * Subscribes the given {@link ISubscriber} directly, so its {@link ISubscriber#onNext(Object)}
     * and {@link ISubscriber#onEnd()} are invoked on the thread executing this {@link Stream}.
     */
    public void observe(ISubscriber<T> subscriber) {

        // just call subscribe...
        onSubscribe(subscriber);
    }

    /**
     * Observes the given {@link ISubscriber}'s {@link ISubscriber#onNext(Object)}
     * and {@link ISubscriber#onEnd()} invocations on the thread supplied
     * by {@code executor}.
     *
     * @param executor {@link Executor} that runs each invocation.
     */
    public void observeOn(final Executor executor, final ISubscriber<T> subscriber) {

        // Each onNext and onEnd is posted as its own task, so delivery order follows the executor;
        // an executor that runs tasks one by one in submission order keeps the source order.
        onSubscribe(new ISubscriber<T>() {

            @Override
            public void onNext(final T input) {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        subscriber.onNext(input);
                    }
                });
            }

            @Override
            public void onEnd() {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        subscriber.onEnd();
                    }
                });
            }

        });
    }

    /**
     * Collects all values that are streamed from this {@link Stream} into a {@link List} and returns that {@link List}.
     *
     * @return {@link List} of values that the {@link Stream} has streamed.
     */
    public List<T> asList() {

        // Only values delivered before onSubscribe returns are in the list at return; with
        // subscribeOn, later values are added to the same list afterwards.
        final List<T> out = new ArrayList<>();
        this.onSubscribe(new ISubscriber<T>() {

            @Override
            public void onNext(T nextValue) {
                out.add(nextValue);
            }

            @Override
            public void onEnd() {
                // empty
            }
        });
        return out;
    }

    /**
     * Collects all values of this {@link Stream} into a {@link List} and calls the given {@link Callback} with that
     * {@link List} when the stream ends.
     *
     * @param onListReadyCallback {@link Callback} that will be called with the {@link List} created of the stream
     *                            when the stream has ended.
     * @return {@link List} which is the same instance as {@code list} in the invoked {@link Callback}.
     */
    public List<T> asListAsync(final Callback<List<T>> onListReadyCallback) {

        // The callback runs on whichever thread calls onEnd; the returned list is that same
        // instance and may still be filling.
        final List<T> out = new ArrayList<>();
        this.onSubscribe(new ISubscriber<T>() {

            @Override
            public void onNext(T nextValue) {
                out.add(nextValue);
            }

            @Override
            public void onEnd() {
                onListReadyCallback.handle(out);
            }
        });
        return out;
    }

    /**
     * Creates a {@link SingleFirstOrLastValueSubscriber}, subscribes it to itself and returns the first streamed value
     * of this stream.
     *
     * @return first value streamed by this stream or {@code null} of the stream sent no values.
     */
    public T first() {

        // Returns null for an empty stream as well as for a null first value.
        SingleFirstOrLastValueSubscriber<T> subscriber = new SingleFirstOrLastValueSubscriber<T>(this, false, null);
        onSubscribe(subscriber);
        // The value is read as soon as onSubscribe returns, so the result is complete only for
        // streams that emit on the calling thread.
        return subscriber.getValue();
    }

    /**
     * Creates a {@link SingleFirstOrLastValueSubscriber}, subscribes it to itself and sends the first value of this
     * stream, if the stream can provide one, to the given callback. (see {@link #first()}
     *
     * @param callback {@link Callback}, invoked with the first value of the stream. (see {@link #first()}).
     */
    public void firstAsync(Callback<T> callback) {

        // The callback fires on onEnd; the sources in ListOp and Range still send onEnd after an
        // early unsubscribe, so it fires after the first value too.
        onSubscribe(new SingleFirstOrLastValueSubscriber<T>(this, false, callback));
    }

    /**
     * Creates a {@link SingleFirstOrLastValueSubscriber}, subscribes it to itself and returns the last streamed value
     * of this stream.
     *
     * @return last value streamed by this stream.
     */
    public T last() {

        // The result is the final value seen, which may be null even when earlier values were not.
        SingleFirstOrLastValueSubscriber<T> subscriber = new SingleFirstOrLastValueSubscriber<T>(this, true, null);
        onSubscribe(subscriber);
        return subscriber.getValue();
    }

    /**
     * Creates a {@link SingleFirstOrLastValueSubscriber}, subscribes it to itself and sends the last value of this
     * stream, if the stream can provide one, to the given callback. (see {@link #last()}
     *
     * @param callback {@link Callback}, invoked with the last value of the stream. (see {@link #last()}).
     */
    public void lastAsync(Callback<T> callback) {

        onSubscribe(new SingleFirstOrLastValueSubscriber<T>(this, true, callback));
    }

    /**
     * Reverses this {@link Stream}'s items.
     *
     * @return {@link Stream} which streams this {@link Stream}'s values in reverse order.
     */
    public Stream<T> reverse() {

        return new ReversingOperator<>(this);
    }

    /**
     * Sorts the values which this stream streams using the given comparator.
     *
     * @param comparator Comparator to use as values sorting method.
     * @return {@link Stream} which streams this {@link Stream}'s values in the order that {@code comparator} used.
     */
    public Stream<T> sort(Comparator<T> comparator) {

        // A null comparator keeps the original order by returning this stream.
        if (comparator == null) {
            return this;
        }

        return new SortingOperator<>(this, comparator);
    }

    /**
     * Returns a comparator instance that can handle null values, which are placed at the end.
     *
     * @return a comparator instance that can handle null values.
     */
    public static <V extends Comparable> Comparator<V> getDefaultComparator() {

        // Nulls sort after all non-null values; otherwise compareTo is used as is, so the values
        // must be comparable with each other.
        return new Comparator<V>() {
            @Override
            public int compare(V a, V b) {
                if (a == null) {
                    return b == null ? 0 : 1;
                }
                if (b == null) {
                    return -1;
                }
                return a.compareTo(b);
            }
        };
    }

    /**
     * Orders the values of this stream by the comparable key which the given provider returns for each value,
     * using {@link #getDefaultComparator()}.
     *
     * @param orderByProvider Provider to get the ordering-key value for a value of the stream.
     * @return {@link Stream} which streams this stream's values ordered by their ordering-key values.
     */
    public Stream<T> orderBy(final Processor<Comparable, T> orderByProvider) {

        if (orderByProvider == null) {
            return this;
        }
        // Keys are compared with their own compareTo; null keys go last.
        return orderBy(orderByProvider, Stream.<Comparable>getDefaultComparator());
    }

    /**
     * Orders the values of this stream by the key which the given provider returns for each value, comparing
     * these keys with the given comparator. Values with a {@code null} key are placed at the end.
     *
     * @param orderByProvider Provider to get the ordering-key value for a value of the stream.
     * @param comparator      Comparator to use as values sorting method.
     * @return {@link Stream} which streams this stream's values ordered by their ordering-key values.
     */
    public <V> Stream<T> orderBy(final Processor<V, T> orderByProvider, final Comparator<? super V> comparator) {

        if (orderByProvider == null) {
            return this;
        }
        // A null element and a null key are treated alike: both sort last and two of them compare
        // as equal, so the provider never sees a null element.
        return sort(new Comparator<T>() {
            @Override
            public int compare(T lhs, T rhs) {
                V leftValue = lhs != null ? orderByProvider.process(lhs) : null;
                V rightValue = rhs != null ? orderByProvider.process(rhs) : null;
                if (leftValue == null) {
                    return rightValue != null ? 1 : 0;
                } else if (rightValue == null) {
                    return -1;
                } else {
                    return comparator.compare(leftValue, rightValue);
                }
            }
        });
    }

    /**
     * Creates a {@link Stream} with the first {@code limit} number of values of this {@link Stream}.
     *
     * @param limit maximum number of values within the returned {@link Stream}
     * @return {@link Stream} with values up to {@code limit} from this {@link Stream}
     */
    public Stream<T> take(final int limit) {

        return new TakeOperator<>(this, limit);
    }

    /**
     * Creates a {@link Stream} with the last {@code limit} number of values of this {@link Stream}.
     *
     * @param limit maximum number of values within the returned {@link Stream}
     * @return {@link Stream} with values up to {@code limit} from this {@link Stream}
     */
    public Stream<T> takeLast(int limit) {

        return new TakeLastOperator<>(this, limit);
    }

    /**
     * @param number skips {@code number} entries from the stream when it is consumed
     * @return a stream that will skip {@code number} entries in the stream this is chained to
     */
    public Stream<T> skip(int number) {

        return new SkippingOperator<>(this, number);
    }

    /**
     * Reduces this {@link Stream}'s values to a single value of type OUT by utilizing the given {@link Reducer}, which
     * is invoked with <code>(OUT result, T currentValue)</code> pairs for every value this {@link Stream} streams.
     *
     * @param reducer       Reducer to use for reducing this stream's values.
     * @param initialResult First value of the accumulator which reduces this stream's values.
     * @return {@link Stream} of values of type OUT.
     */
    public <OUT> Stream<OUT> reduce(Reducer<OUT, T> reducer, OUT initialResult) {

        return new ReduceOperator<>(this, initialResult, reducer);
    }

    /**
     * Filters out all duplicate values from a stream.
     *
     * @return {@link Stream} that streams this stream's values without any duplicates
     */
    public Stream<T> unique() {

        return new UniqueOperator<>(this);
    }

    /**
     * Filters out all duplicate values from a stream based on a unique key, calculated by executing the
     * {@link Processor} {@code uniqueKey} with each value. Falls back to {@link #unique()} if {@code uniqueKey}
     * is {@code null}.
     *
     * @return {@link Stream} that streams this stream's values without any duplicates
     */
    public <K> Stream<T> uniqueBy(final Processor<K, T> uniqueKey) {

        if (uniqueKey == null) {
            return unique();
        }
        return new UniqueByOperator<>(this, uniqueKey);
    }

    /**
     * Subscribes to this stream using the given executor.
     *
     * @param executor An {@link Executor} which will be used to process the stream in.
     * @return {@link Stream} which streams every value of this stream asynchronously.
     */
    public Stream<T> subscribeOn(final Executor executor) {

        return new SubscribeOnOperator<>(this, executor);
    }

    /**
     * Gathers all values of this {@link Stream} using a {@link Reducer} that groups the values based on the
     * key provider. {@code null} values are skipped.
     *
     * @param keyProvider {@link Processor} to supply the key values by which the list of objects should be grouped
     * @return {@link Stream} which streams a Map with the keys and lists of corresponding values, or {@code null}
     * if {@code keyProvider} is {@code null}
     */
    public <S> Stream<Map<S, List<T>>> groupBy(final Processor<S, T> keyProvider) {

        // Returns null, not a stream, for a null key provider, so any call chained on the result
        // throws.
        if (keyProvider == null) {
            return null;
        } else {
            // The HashMap passed as initial result is one instance created here for this groupBy
            // call.
            return reduce(new Reducer<Map<S, List<T>>, T>() {
                @Override
                public Map<S, List<T>> reduce(Map<S, List<T>> ts, T value) {

                    // Null values are dropped before the key is computed, so keyProvider never
                    // sees null; a null key it returns forms its own group in the HashMap.
                    if (value == null) {
                        return ts;
                    }

                    S key = keyProvider.process(value);

                    // The first value for a key creates its list; later values append, keeping
                    // stream order within each group.
                    if (!ts.containsKey(key)) {
                        ts.put(key, new ArrayList<T>());
                    }

                    ts.get(key).add(value);

                    return ts;
                }
            }, new HashMap<S, List<T>>());
        }
    }

    /**
     * Subclasses call this first so isSubscribed is true while they emit.
     */
    @Override
    public void onSubscribe(ISubscriber<T> subscriber) {

        synchronized (this) {
            _subscribed = true;
        }
    }

    /**
     * Clearing the flag lets a subscriber stop an ongoing emission from inside onNext; the sources
     * still call onEnd.
     */
    @Override
    public void unsubscribe() {

        synchronized (this) {
            _subscribed = false;
        }
    }

    /**
     * Read under the same lock as the writes, so a flag cleared on another thread is seen by the
     * emitting loop.
     */
    protected boolean isSubscribed() {

        synchronized (this) {
            return _subscribed;
        }
    }

    /**
     * Captures either the first or the last value of a stream and optionally forwards it to a
     * callback on end.
     */
    private static class SingleFirstOrLastValueSubscriber<Type>
            implements ISubscriber<Type> {

        private final boolean _last;
        private Stream<Type> _stream;
        private Callback<Type> _onEndCallback;
        final Object[] singleResult = new Object[1];

        public SingleFirstOrLastValueSubscriber(Stream<Type> stream, boolean last, Callback<Type> callback) {

            this._last = last;
            this._stream = stream;
            this._onEndCallback = callback;
        }

        @Override
        public synchronized void onNext(Type nextValue) {

            // For last, every value overwrites the slot, so the final one wins.
            if (_last) {
                singleResult[0] = nextValue;
            } else {
                // Take first and then unsubscribe, if we take first we don't wait for the end of the stream
                if (singleResult[0] == null) {
                    singleResult[0] = nextValue;
                }
                // Unsubscribing after the first value lets the source stop early. A null first
                // value leaves the slot empty, so a later value is taken if the source keeps
                // emitting.
                if (_stream != null) {
                    _stream.unsubscribe();
                }
            }
        }

        @Override
        public synchronized void onEnd() {

            // Without the stream reference, values arriving after onEnd no longer unsubscribe
            // anything.
            _stream = null;

            if (_onEndCallback != null) {
                _onEndCallback.handle(getValue());
                // Cleared so a second onEnd does not invoke the callback again.
                _onEndCallback = null;
            }
        }

        public Type getValue() {
            return (Type) singleResult[0];
        }
    }
}
