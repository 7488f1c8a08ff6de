package com.rennonex.trex.core;

/**
 * Interface for Observers.
 */
public interface ISubscriber<T> {

    /**
     * Called by the {@link ISubscribable} to notify the subscribers that new information is available.
     *
     * @param item the new value of type T.
     */
    void onNext(T item);

    /**
     * Called when the {@link ISubscribable} ends, so no more values will be published.
     */
    void onEnd();
}
