package com.rennonex.async;

/**
 * Defines state where a Promise can be
 */
public enum Status {

    /**
     * A Func leaves PENDING once per run; reset() returns it there.
     */
    RESOLVED, REJECTED, PENDING

}
