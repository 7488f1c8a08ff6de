package com.rennonex.async;

public abstract class Task extends Func<Object, Object> {

    public Task() {
        // task is a Starter Func
    }

    @Override
    public abstract void call(Object none);


    //resolves without a value
    protected void resolve() {
        super.resolve(null);
    }

    //final so subclasses cannot change how the value is resolved
    @Override
    public final void resolve(Object result) {
        super.resolve(result);
    }



}
