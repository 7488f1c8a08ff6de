/*
 * Checks BlockingBroker delivery: a subscriber added twice gets each value once, an unsubscribed
 * one gets nothing further, and a null publish reaches no subscriber.
 */
package com.rennonex.broker;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class BlockingBrokerTest {

    @Test
    public void publishReachesEachSubscriberOnceAndSkipsUnsubscribed() {
        BlockingBroker<String> broker = new BlockingBroker<>();
        List<String> first = new ArrayList<>();
        List<String> second = new ArrayList<>();
        ISubscriber<String> a = first::add;
        ISubscriber<String> b = second::add;
        broker.subscribe(a);
        // Subscribing a again must not double its deliveries, since first holds each value once.
        broker.subscribe(a);
        broker.subscribe(b);
        broker.publish("x");
        broker.unsubscribe(b);
        broker.publish("y");
        broker.publish(null);
        assertEquals(List.of("x", "y"), first);
        assertEquals(List.of("x"), second);
    }
}
