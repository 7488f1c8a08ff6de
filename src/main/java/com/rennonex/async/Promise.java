package com.rennonex.async;

/**
 * A Func with untyped input; the factories here start it with null.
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
}
