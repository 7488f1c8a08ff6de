package com.rennonex.async;

import com.rennonex.functional.Callback;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

/**
 * A Func with untyped input; the factories here start it with null. Chaining a Promise (handlers,
 * then, delay, submit) gives a Promise again.
 */
public abstract class Promise<OUT> extends Func<Object, OUT> {

    public Promise() {
        // Promise is always a Starter Func
    }

    //final so subclasses cannot change how the value is resolved
    @Override
    public final void resolve(OUT result) {
        super.resolve(result);
    }

    /**
     * A Promise that runs func with its own input and settles as func does.
     */
    private static <O> Promise<O> forward(final Func<Object, O> func) {
        return new Promise<O>() {
            @Override
            public void call(Object params) {
                forwardFrom(func, params);
            }

            @Override
            public void reset() {
                super.reset();
                func.reset();
            }
        };
    }

    /**
     * Identity; exists so callers can write submit(p).onResolved(...).
     */
    public static <O> Promise<O> submit(Promise<O> promise) {
        return promise;
    }

    /**
     * Runs the promises together; resolves with their results in their order.
     */
    public static Promise<Object[]> submit(Promise<?>... promises) {
        return forward(Func.<Object>submit(promises));
    }

    public static <O> Promise<O> submitOn(Executor executor, Promise<O> promise) {
        promise.wrapInExecutor(executor);
        return promise;
    }

    /**
     * Raw, so that a caller may keep this Promise's type for the chain it starts.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    @Override
    public Promise then(Func task) {
        return forward(super.then(task));
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    @Override
    public Promise thenOn(Executor executor, Func task) {
        // Func.thenOn goes through then, which gives a Promise here.
        return (Promise) super.thenOn(executor, task);
    }

    @Override
    public Promise<OUT> delay(long delayTime, TimeUnit timeUnit) {
        return forward(super.delay(delayTime, timeUnit));
    }

    @Override
    public Promise<OUT> onResolved(Callback<? super OUT> resolvedHandler) {
        super.onResolved(resolvedHandler);
        return this;
    }

    @Override
    public Promise<OUT> onResolvedOn(Executor executor, Callback<? super OUT> resultHandler) {
        super.onResolvedOn(executor, resultHandler);
        return this;
    }

    @Override
    public Promise<OUT> onRejected(AsyncRejectedHandler rejectedHandler) {
        super.onRejected(rejectedHandler);
        return this;
    }

    @Override
    public Promise<OUT> onRejectedOn(Executor executor, AsyncRejectedHandler rejectedHandler) {
        super.onRejectedOn(executor, rejectedHandler);
        return this;
    }

    @Override
    public Promise<OUT> onFulfilled(Runnable fulfilledRunnable) {
        super.onFulfilled(fulfilledRunnable);
        return this;
    }
}
