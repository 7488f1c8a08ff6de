package com.rennonex.async;

public abstract class Task extends Promise<Object> {

    public Task() {
        // task is a Starter Func
    }

    @Override
    public abstract void call(Object none);


    //resolves without a value
    protected void resolve() {
        super.resolve(null);
    }



}
