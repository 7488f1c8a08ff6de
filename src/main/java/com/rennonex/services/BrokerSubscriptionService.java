/*
 * Subscribes a subscriber to a broker while its scope is active and unsubscribes it when the scope
 * ends.
 */
package com.rennonex.services;

import com.rennonex.broker.IBroker;
import com.rennonex.broker.ISubscriber;
import com.rennonex.scope.IService;

public class BrokerSubscriptionService<T>
    implements IService {

    private final IBroker<T> broker;
    private final ISubscriber<? super T> subscriber;

    public BrokerSubscriptionService(IBroker<T> broker, ISubscriber<? super T> subscriber) {

        this.broker = broker;
        this.subscriber = subscriber;
    }

    @Override
    public void start() {

        // A null broker makes both start and stop do nothing, so the service can be added without
        // a check.
        if (broker != null) {
            broker.subscribe(subscriber);
        }
    }

    @Override
    public void stop() {

        if (broker != null) {
            broker.unsubscribe(subscriber);
        }
    }
}
