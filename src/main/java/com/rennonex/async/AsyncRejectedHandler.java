package com.rennonex.async;

/**
 * Enables to resolve Promise for reject case
 */
public interface AsyncRejectedHandler {
    /**
     * rejectedReason can be null, for example when it comes from an exception message.
     */
    void rejected(Object rejectedObject, String rejectedReason);
}
