package com.rennonex.app.core.util;

import java.util.Vector;

/**
 * A tuple to store the number of retries of a request and the response codes that trigger them.
 * The handledResponseCodes is a vector of Integer
 */
public class RequestRetryData {
    /**
     * These fields are public and mutable. The container checks them only when a configuration is
     * stored, so later changes go unchecked.
     */
    public int numberOfRetries;
    public Vector<Integer> handledResponseCodes;

    public RequestRetryData(int numberOfRetries, Vector<Integer> handledResponseCodes) {
        this.numberOfRetries = numberOfRetries;
        this.handledResponseCodes = handledResponseCodes;
    }
}
