/*
 * Receives a Func's outcome: a resolved value or a rejection.
 */
package com.rennonex.async;

public interface Resolver<T> {
    void resolve(T item);
    void reject(Object rejectedObject, String rejectedReason);
}
