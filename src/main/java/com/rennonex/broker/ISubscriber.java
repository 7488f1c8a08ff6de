/*
 * Callback that a broker invokes with each event published to it.
 */
package com.rennonex.broker;

public interface ISubscriber<T> {

	public void onNext(T arg);
}
