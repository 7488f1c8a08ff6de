/*
 * Adds a second broker that announces subscription changes. OnSubscribeEvent and
 * OnUnsubscribeEvent wrap the subscriber involved, so listeners tell the kind of change apart by
 * subclass. getSubscriberBroker exposes where these announcements are published.
 */
package com.rennonex.broker;

public interface ITwoWayBroker<T> extends IBroker<T> {

	public static class SubscriptionEvent<T> {

        /** the subscriber. */
        public final ISubscriber<? super T> subscriber;

        public SubscriptionEvent(ISubscriber<? super T> subscriber) {
            this.subscriber = subscriber;
        }
    }

    public static class OnSubscribeEvent<T> extends SubscriptionEvent<T> {

        public OnSubscribeEvent(ISubscriber<? super T> subscriber) {
            super(subscriber);
        }
    }

    public static class OnUnsubscribeEvent<T> extends SubscriptionEvent<T> {

        public OnUnsubscribeEvent(ISubscriber<? super T> subscriber) {
            super(subscriber);
        }
    }

    /** Interface to subscribers to receive notifications about subscribers. **/
	IBroker<SubscriptionEvent<T>> getSubscriberBroker();
}
