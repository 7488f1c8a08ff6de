package com.rennonex.app.util;

import com.rennonex.app.core.util.ICancelable;
import com.rennonex.app.scope.IAutoCleanupScope;
import com.rennonex.async.AsyncExecutors;
import com.rennonex.async.CancelableRunnable;

public class Threads {

    /**
     * Performs given task on UI thread.
     *
     * @param runnable The task to be performed.
     */
    public static void onUiThread(Runnable runnable) {
        AsyncExecutors.UI.execute(runnable);
    }

    /**
     * Performs given task on Background thread.
     *
     * @param runnable The task to be performed.
     */
    public static void onBackgroundThread(Runnable runnable) {
        AsyncExecutors.BACKGROUND.execute(runnable);
    }

    /**
     * Performs given task on UI thread after given milliseconds are passed.
     *
     * @param scope the scope that contains the scheduled runnable
     * @param millisecs the milliseconds of wait.
     * @param runnable  The task to be performed.
     */
    public static ICancelable onUiThreadDelayed(IAutoCleanupScope scope, final long millisecs, final Runnable runnable) {
        // The wrapper is returned at once, so the caller can cancel during the wait. The scope is
        // handed to it as well.
        final CancelableRunnable cancelableRunnable = new CancelableRunnable(scope, runnable);

        Threads.onBackgroundThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The wait holds one background thread for the whole delay, e.g. 5000 ms keeps
                    // a worker asleep five seconds.
                    Thread.sleep(millisecs);
                    Threads.onUiThread(cancelableRunnable);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Thread.currentThread().interrupt();
                }
            }
        });

        return cancelableRunnable;
    }

    /**
     * Performs given task on background thread after given milliseconds are passed.
     *
     * @param scope the scope that contains the scheduled runnable
     * @param millisecs the milliseconds of wait.
     * @param runnable  The task to be performed.
     */
    public static ICancelable onBackgroundThreadDelayed(IAutoCleanupScope scope, final long millisecs, final Runnable runnable) {
        final CancelableRunnable cancelableRunnable = new CancelableRunnable(scope, runnable);

        Threads.onBackgroundThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(millisecs);
                    // Runs on the same background thread that slept, without handing off again.
                    cancelableRunnable.run();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Thread.currentThread().interrupt();
                }
            }
        });

        return cancelableRunnable;
    }
}
