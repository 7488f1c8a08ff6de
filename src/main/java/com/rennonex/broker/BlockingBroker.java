/*
 * Delivers each non-null published event synchronously, on the publishing thread, to every
 * subscriber while holding the list's lock. Subscribe ignores null and duplicates.
 */
package com.rennonex.broker;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class BlockingBroker<T> implements IBroker<T> {

	private final List<ISubscriber<? super T>> _subscribers = new LinkedList<ISubscriber<? super T>>();

	/**
	 * Notify all subscribers about new objects.
	 */
	public void publish(T event) {
		if (event == null) {
			return;
		}
		synchronized (_subscribers) {
			// Iterating over a copy lets onNext subscribe or unsubscribe on the same thread, since
			// the lock is reentrant, without a ConcurrentModificationException.
			for (ISubscriber<? super T> eventSubscriber : new ArrayList<ISubscriber<? super T>>(_subscribers)) {
				eventSubscriber.onNext(event);
			}
		}
	}

	public void subscribe(ISubscriber<? super T> subscriber) {
		if (subscriber == null) {
			return;
		}
		synchronized (_subscribers) {
			if (!_subscribers.contains(subscriber)) {
				_subscribers.add(subscriber);
			}
		}
	}

	public void unsubscribe(ISubscriber<? super T> subscriber) {
		synchronized (_subscribers) {
			_subscribers.remove(subscriber);
		}
	}
}
