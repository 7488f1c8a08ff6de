/*
 * Starts an AsyncTask on the shared thread pool, so tasks can run in parallel instead of on the
 * default serial executor.
 */
package com.rennonex.app.android.shared;

import android.os.AsyncTask;

public class AsyncTaskExecutor<Params, Progress, Result> {

    public AsyncTask<Params, Progress, Result> execute(AsyncTask<Params, Progress, Result> myTask, Params... params) {
        return myTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }

}
