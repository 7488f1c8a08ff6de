/*
 * Contract for registering subscribers and publishing events of type T.
 */
package com.rennonex.broker;

public interface IBroker<T> {

	void subscribe(ISubscriber<? super T> subscriber);

	void unsubscribe(ISubscriber<? super T> subscriber);

	void publish(T event);
}
