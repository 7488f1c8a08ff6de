package com.rennonex.async;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Holds the shared executors; UI is null until setUiExecutor is called.
 */
public class AsyncExecutors {
    //runs the call in the same thread
    public final static Executor DIRECT = new Executor() {
        @Override
        public void execute(Runnable runnable) {
            runnable.run();
        }
    };

    //runs the call in a thread worker pool
    public static Executor BACKGROUND = Executors.newFixedThreadPool(10);

    //runs the call in the UI thread
    public static Executor UI;

    /**
     * UI stays null until this runs, so anything sent to UI before setup has no executor.
     */
    public static void setUiExecutor(Executor executor) {
        UI = executor;
    }
}
