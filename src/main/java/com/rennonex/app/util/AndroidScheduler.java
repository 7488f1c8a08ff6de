package com.rennonex.app.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.rennonex.app.core.debug.Debug;
import com.rennonex.app.core.util.ICancelable;

public class AndroidScheduler extends SchedulerBase {
    protected Handler _handler;

    public AndroidScheduler(Context context) {
        super();
        //by using the default constructor androidHandler will use
        //Looper.myLooper() which is undefined, unless the constructor is called from UiThread,
        //so we always use the main looper
        _handler = new Handler(context.getMainLooper());
    }

    /**
     * Runs the specified task on the ui thread, does not block the current thread.
     *
     * @param r - the task to execute on the ui thread
     */
    public void runInMainThread(Runnable r) {
        // On the main thread the task runs inline before this returns; elsewhere it is only
        // queued.
        if (Looper.myLooper() == Looper.getMainLooper())
            r.run();
        else
            _handler.post(r);
    }

    /**
     * Runs the specified task on the ui thread.
     * Blocks the current thread until the task was executed on the ui thread.
     * Runs the task directly if called on the ui thread.
     *
     * @param r - the task to execute on the ui thread
     */
    public void runInMainThreadSync(Runnable r) {
        if (r == null) {
            throw new IllegalArgumentException("runnable must not be null");
        }

        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
            return;
        }

        // The wrapper signals completion even when the task throws, so the waiting thread is
        // always released.
        BlockingRunnable br = new BlockingRunnable(r);

        // If the handler refuses the post, this returns without the task having run.
        br.postAndWait(_handler);
    }

    @Override
    protected ICancelable runDelayed(final Runnable r, long delayInMilis) {
        try {
            if (Scheduler.LOG.trace) Debug.log("[SCHEDULER] requesting delayed execution of: " + r);

            // Posting errors are only logged; the returned cancelable still works and simply finds
            // nothing to remove.
            _handler.postDelayed(r, delayInMilis);
        }
        catch (Exception e) {
            if (Scheduler.LOG.trace) Debug.log("[SCHEDULER] scheduler already cancelled");
        }

        return new ICancelable() {
            @Override
            public void cancel() {
                if (Scheduler.LOG.trace) Debug.log("[SCHEDULER] scheduler cancelled for runnable: " + r);

                // removeCallbacks drops every pending post of this same runnable instance on the
                // handler.
                _handler.removeCallbacks(r);
            }
        };
    }

    private static final class BlockingRunnable implements Runnable {
        private final Runnable mTask;
        private boolean mDone;

        public BlockingRunnable(Runnable task) {
            mTask = task;
        }

        @Override
        public void run() {
            try {
                mTask.run();
            } finally {
                // mDone is set under the same lock the waiter checks, so completion before the
                // wait starts is never missed.
                synchronized (this) {
                    mDone = true;
                    notifyAll();
                }
            }
        }

        public boolean postAndWait(Handler handler) {
            if (!handler.post(this)) {
                return false;
            }

            synchronized (this) {
                // The loop guards against spurious wakeups; interrupts are swallowed and waiting
                // continues until the task finishes.
                while (!mDone) {
                    try {
                        wait();
                    } catch (InterruptedException ex) {
                    }

                }
            }

            return true;
        }
    }
}
