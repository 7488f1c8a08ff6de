/*
 * After each subscribe or unsubscribe on the main list, it publishes a matching event on its own
 * subscriber broker. The event goes out even when the call changed nothing, as with a duplicate,
 * absent or null subscriber.
 */
package com.rennonex.broker;

public class TwoWayBlockingBroker<T> extends BlockingBroker<T> implements ITwoWayBroker<T> {

	private final BlockingBroker<SubscriptionEvent<T>> _subscriberBroker = new BlockingBroker<ITwoWayBroker.SubscriptionEvent<T>>();

	public IBroker<SubscriptionEvent<T>> getSubscriberBroker() {
		return _subscriberBroker;
	}

	public void subscribe(ISubscriber<? super T> subscriber) {
		super.subscribe(subscriber);
		_subscriberBroker.publish(new ITwoWayBroker.OnSubscribeEvent<T>(subscriber));
	}

	public void unsubscribe(ISubscriber<? super T> subscriber) {
		super.unsubscribe(subscriber);
		_subscriberBroker.publish(new ITwoWayBroker.OnUnsubscribeEvent<T>(subscriber));
	}
}
