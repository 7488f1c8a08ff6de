package com.rennonex.trex.core;

/**
 * Interface for subscribable objects like streams of values.
 */
public interface ISubscribable<T> {

    /**
     * Subscribe to this observable. As soon as values are available, the observer gets
     * notified using its {@link ISubscriber#onNext(Object)} method. A streams end will be signaled
     * by a call to {@link ISubscriber#onEnd()}.
     *
     * @param subscriber the observer that will be notified about new values.
     */
    void onSubscribe(ISubscriber<T> subscriber);

    /**
     * Stop listening for new values from the producer.
     */
    void unsubscribe();
}
