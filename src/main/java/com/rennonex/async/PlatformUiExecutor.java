/*
 * Adapts an IScheduler to Executor, so each command passed to execute is handed to the scheduler's
 * runInMainThread.
 */
package com.rennonex.async;

import com.rennonex.app.util.IScheduler;

import java.util.concurrent.Executor;

public class PlatformUiExecutor implements Executor {
    private final IScheduler _scheduler;

    public PlatformUiExecutor(IScheduler scheduler) {
        _scheduler = scheduler;
    }

    @Override
    public void execute(Runnable command) {
        _scheduler.runInMainThread(command);
    }
}
