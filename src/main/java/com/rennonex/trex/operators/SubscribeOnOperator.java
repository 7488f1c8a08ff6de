/*
 * Wraps the upstream subscription in a task handed to the executor, so onSubscribe may return
 * before the upstream has been subscribed to at all. Items and the end signal are forwarded
 * unchanged from whatever thread runs the task.
 */
package com.rennonex.trex.operators;

import com.rennonex.trex.Stream;
import com.rennonex.trex.core.ISubscriber;

import java.util.concurrent.Executor;

/**
 * Passes the subscription to the preceding stream into an executor, so there's a chance that
 * the upcoming operations execute in a different thread.
 */
public class SubscribeOnOperator<T> extends Stream<T> {

    private final Stream<T> actualStream;
    private final Executor executor;

    public SubscribeOnOperator(Stream<T> actualStream, Executor executor) {
        this.actualStream = actualStream;
        this.executor = executor;
    }

    @Override
    public void onSubscribe(final ISubscriber<T> subscriber) {
        super.onSubscribe(subscriber);

        Runnable task = new Runnable() {
            @Override
            public void run() {
                // The inner subscriber is created and subscribed inside the task, so the
                // upstream's onSubscribe call, and anything the upstream does during it, runs on
                // the executor's thread.
                actualStream.onSubscribe(new ISubscriber<T>() {

                    @Override
                    public void onNext(T item) {
                        subscriber.onNext(item);
                    }

                    @Override
                    public void onEnd() {
                        subscriber.onEnd();
                    }
                });
            }
        };

        // With an executor that runs tasks in the calling thread, this acts as a plain
        // pass-through and the whole subscription happens before onSubscribe returns.
        executor.execute(task);
    }

    @Override
    public void unsubscribe() {
        super.unsubscribe();
        actualStream.unsubscribe();
    }
}
