package com.rennonex.async;

/**
 * A Runnable whose work may throw; Func.wrapSync rejects with the exception's message.
 */
public interface ThrowingRunnable {
    void run() throws Exception;
}
