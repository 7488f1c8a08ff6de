package com.rennonex.app.mvc;

import com.rennonex.app.core.debug.Debug;
import com.rennonex.app.core.util.ICancelable;
import com.rennonex.app.mvc.message.Message;
import com.rennonex.app.mvc.message.MessageAppCommand;
import com.rennonex.app.mvc.states.IMessageHandler;
import com.rennonex.app.util.IScheduler;
import com.rennonex.app.util.Scheduler;

/**
 * <p>
 * This helper class provides a couple of very simple but nevertheless useful scheduling calls to
 * delegates.
 * </p>
 * <p>
 * This class provides simple static methods to use classic callbacks and/or
 * anonymous {@link Runnable}s as action to trigger at a given point in time.
 * </p>
 */
public class SchedulerHelper {

    /**
     * A transparent interface type for {@link ICallback}s.
     */
    public interface ICallback {

        /**
         * Called by the {@link SchedulerHelper} methods in that these methods trigger the
         * execution of this callback at their desired interval.
         * 
         * @return a false return value indicates the scheduling execution should be stopped. True
         *         allows the scheduling to go on.
         */
        public boolean run();
    }


    /**
     * This class is used internally by the implementation of the methods of this class.
     */
    private static class PeriodicHandler implements IMessageHandler, ICancelable {

        /**
         * Guards callback, count-down, interval index and pending cancelable. cancel() can be
         * called by any holder of the returned ICancelable, while handleMessage is delivered
         * through runInMainThread. The monitor is reentrant, so handleMessage may call cancel()
         * and trigger() while holding it.
         */
        private final Object _syncObject = new Object();

        private ICallback _callback;

        private final IScheduler _scheduler;

        private final long[] _intervals;

        private int _indexOfCurrentInterval;

        /**
         * One instance is reused for every run; handleMessage never reads its content.
         */
        private final Message _message;

        /**
         * 1 means the next run is the last; above 1 it is decremented per run. With 3 the callback
         * runs three times, then cancel() fires. Values below 1 never reach 1 and allow unlimited
         * runs.
         */
        private int _countDown;

        /**
         * Always the most recently scheduled run. It is null before start(), after cancel(), or
         * when the scheduler was null.
         */
        private ICancelable _cancelable;


        PeriodicHandler(IScheduler scheduler,
                        ICallback callback,
                        long[] intervals,
                        int countDown) {
            _callback = callback;
            _scheduler = scheduler;
            _intervals = intervals;
            _message = MessageAppCommand.obtain(0);
            _countDown = countDown;
        }

        @Override
        public void handleMessage(Message m) {
            synchronized (_syncObject) {
                if (Scheduler.LOG.trace)
                    Debug.log("[SCHEDULER] periodic helper: callback run.");
                // cancel() may come after the delayed task already handed this run to the main
                // thread. The dropped callback turns that run into a no-op.
                if (_callback == null)
                    return;

                // The callback runs under the lock, so a concurrent cancel() waits until it
                // returns.
                if (_callback.run()) {
                    if (Scheduler.LOG.trace)
                        Debug.log("[SCHEDULER] periodic helper: callback wants to continue.");
                    if (_countDown == 1) {
                        if (Scheduler.LOG.trace)
                            Debug.log("[SCHEDULER] periodic helper: number of periodic runs reached. exiting.");
                        // Clears the state so a run still in flight returns early.
                        cancel();
                        return;
                    }
                    if (_countDown > 1) {
                        --_countDown;
                        if (Scheduler.LOG.trace)
                            Debug.log("[SCHEDULER] periodic helper: scheduler count down: " + _countDown);
                    }
                    // Rescheduled only after the callback returns, so its running time adds to
                    // each spacing.
                    trigger();
                } else {
                    // Returning false only stops rescheduling; callback and cancelable stay set
                    // and cancel() still works.
                    if (Scheduler.LOG.trace)
                        Debug.log("[SCHEDULER] periodic helper: callback terminated periodic run.");
                }
            }
        }

        @Override
        public void cancel() {
            synchronized (_syncObject) {
                // No-op once cancelled, or when nothing could be scheduled because the scheduler
                // was null.
                if (_cancelable != null) {
                    if (Scheduler.LOG.trace)
                        Debug.log("[SCHEDULER] periodic helper: cancel requested");
                    _cancelable.cancel();
                    _cancelable = null;
                    _countDown = 1;
                    _callback = null;
                }
            }
        }

        /**
         * Schedules the first run after intervals[0]. The caller keeps this handler as the cancel
         * handle.
         */
        public void start() {
            trigger();
        }

        /**
         * Schedules the next run with the current interval and advances to the next interval.
         */
        protected void trigger() {
            synchronized (_syncObject) {
                if (Scheduler.LOG.trace)
                    Debug.log("[SCHEDULER] periodic helper: triggering message.");
                // Overwrites _cancelable so cancel() targets the latest pending run. An empty
                // intervals array throws ArrayIndexOutOfBoundsException here, on start().
                _cancelable = sendMessageDelayed(_scheduler, this, _message,
                                                 _intervals[_indexOfCurrentInterval]);
                // Wraps around: {1000, 2000, 3000} yields delays 1000, 2000, 3000, 1000, ...
                _indexOfCurrentInterval = (_indexOfCurrentInterval + 1) % _intervals.length;
            }
        }
    }


    /**
     * <p>
     * This method delegates timing to <code>scheduler</code>. It performs an action defined in
     * <code>runnable</code> after <code>delay</code> milliseconds have expired.
     * </p>
     * <p>
     * <code>runnable</code> will be executed from within the main thread by wrapping it into
     * another runnable, that is scheduled after <code>delay</code> ms expired.
     * </p>
     * 
     * @param scheduler Scheduler to be the time delegate
     * @param runnable Anonymous action to be run after <code>delay</code> ms.
     * @param delay Time in milliseconds after the expiry of which <code>runnable</code> shall be
     *        run after. The timing is preliminary.
     * @return ICancelable associated with the scheduled message, so that it could be cancelled
     *         before expiration of the delay.
     */
    public static ICancelable runDelayedInMainThread(final IScheduler scheduler,
                                                     final Runnable runnable,
                                                     long delay) {
        // Timing is left to runDelayed, and the runnable is then passed to runInMainThread. The
        // returned cancelable is the one for the delayed step.
        return scheduler.runDelayed(null, new Runnable() {
            public void run() {
                scheduler.runInMainThread(runnable);
            }
        }, delay);
    }


    /**
     * Executes the action defined by <code>callback</code> after a preliminary
     * <code>delay</code>.
     * 
     * @param scheduler Scheduler to be the time delegate
     * @param callback Callback that is to be called after <code>delay</code> ms.
     * @param delay Time in milliseconds after the expiry of which <code>callback</code> shall be
     *        run. The timing is preliminary.
     * @return ICancelable associated with the scheduled message, so that it could be cancelled
     *         before expiration of the delay.
     */
    public static ICancelable runWithDelay(IScheduler scheduler,
                                           ICallback callback,
                                           long delay) {
        // Count-down 1 gives exactly one run after delay, unless cancelled first.
        PeriodicHandler pHandler = new PeriodicHandler(scheduler, callback, new long[] { delay }, 1);
        pHandler.start();
        return pHandler;
    }


    /**
     * The action defined by <code>callback</code> is executed at each of the execution timings
     * <code>intervals</code>.
     * 
     * @param scheduler Scheduler to be the time delegate
     * @param callback Callback that is to be called at the given intervals.
     * @param intervals An array of intervals to run the action after. The length of this array
     *        determines the periodicity of the execution and must be at least 1. Hence the action
     *        is executed
     *        <ul>
     *        <li><code>intervals[0]`</code> ms after the return of the call,</li>
     *        <li><code>intervals[1]`</code> ms after the execution of the first execution etc.</li>
     *        </ul>
     *        <br/>
     *        Example:
     *        <p>
     * 
     *        <pre>
     *         {1000, 2000, 3000}
     * </pre>
     * 
     *        will cause the action to be executed after 1 sec., 3 sec. and 6 sec., then cycling
     *        through the intervals again.</p>
     * @return ICancelable associated with the scheduled message, so that any yet to come
     *         executions can be cancelled.
     */
    public static ICancelable runPeriodically(IScheduler scheduler,
                                              ICallback callback,
                                              long... intervals) {
        // Count-down -1 never reaches 1, so runs repeat until the callback returns false or
        // cancel() is called.
        PeriodicHandler pHandler = new PeriodicHandler(scheduler, callback, intervals, -1);
        pHandler.start();
        return pHandler;
    }


    /**
     * This method is a simple wrapper around {@link #runPeriodically(IScheduler, ICallback, long[])}
     * where the {@link Runnable} will be wrapped into an {@link ICallback} implementation that
     * simply returns <code>true</code> after running the {@link Runnable run method}.
     * 
     * @param scheduler
     * @param runnable
     * @param intervals
     * @return ICancelable associated with the scheduled message, so that any yet to come
     *         executions can be cancelled.
     */
    public static ICancelable runPeriodically(IScheduler scheduler,
                                              final Runnable runnable,
                                              final long... intervals) {
        // The wrapper always returns true, so only cancel() ends the cycle.
        return runPeriodically(scheduler, new ICallback() {
            @Override
            public boolean run() {
                runnable.run();
                return true;
            }
        }, intervals);
    }


    /**
     * This method calls the action <code>callback</code> at most <code>count</code> number of
     * times at the intervals given by <code>intervals</code>.
     * 
     * @param count Number of maximum executions. The number must be positive.
     * @param scheduler Scheduler to be the time delegate
     * @param callback Callback that is to be called at the given intervals in the main thread.
     * @param intervals An array of intervals to run the action after. The length of this array
     *        determines the periodicity of the execution and must be at least 1. Hence the action
     *        is executed:
     *        <ul>
     *        <li><code>intervals[0]`</code> ms after the return of the call,</li>
     *        <li><code>intervals[1]`</code> ms after the execution of the first execution etc.</li>
     *        </ul>
     *        <br/>
     *        Example:
     *        <p>
     * 
     *        <pre>
     *         {1000, 2000, 3000}
     * </pre>
     * 
     *        will cause the action to be executed at most <code>count</code> times after 1 sec., 3
     *        sec. and 6 sec.</p>
     * @return ICancelable associated with the scheduled message, so that any yet to come
     *         executions can be cancelled.
     */
    public static ICancelable runPeriodicallyFor(int count,
                                                 IScheduler scheduler,
                                                 ICallback callback,
                                                 long... intervals) {
        // A count of 0 or below behaves like runPeriodically.
        PeriodicHandler pHandler = new PeriodicHandler(scheduler, callback, intervals, count);
        pHandler.start();
        return pHandler;
    }


    /**
     * This method is a simple wrapper around {@link #runPeriodicallyFor} where the
     * {@link Runnable} will be wrapped into an {@link ICallback} implementation that simply
     * returns <code>true</code> after running the {@link Runnable run method}.
     * 
     * @param count
     * @param scheduler
     * @param runnable
     * @param intervals
     * @return ICancelable associated with the scheduled message, so that any yet to come
     *         executions can be cancelled.
     */
    public static ICancelable runPeriodicallyFor(int count,
                                                 IScheduler scheduler,
                                                 final Runnable runnable,
                                                 final long... intervals) {
        // Always true, so runs end after count runs or on cancel().
        return runPeriodicallyFor(count, scheduler, new ICallback() {
            @Override
            public boolean run() {
                runnable.run();
                return true;
            }
        }, intervals);
    }


    /**
     * <p>
     * This method delegates timing to <code>scheduler</code>. It passes <code>message</code> to
     * <code>handler</code> in the main thread after <code>delay</code> milliseconds have
     * expired.
     * </p>
     * 
     * @param scheduler Scheduler to be the time delegate
     * @param handler the event handler in case {@link IMessageHandler#handleMessage
     *        handleMessage()} shall be called - this cannot be <code>null</code>.
     * @param message Object to be sent to <code>handler</code> after <code>delay</code> ms.
     * @param delay Time in milliseconds after the expiry of which
     *        {@link IMessageHandler#handleMessage(Message) handleMessage(message)} shall be run.
     *        The timing is preliminary.
     * @return ICancelable associated with the scheduled message, so that it could be cancelled
     *         before expiration of the delay, or <code>null</code> if <code>scheduler</code> is
     *         <code>null</code>.
     */
    public static ICancelable sendMessageDelayed(IScheduler scheduler,
                                                 final IMessageHandler handler,
                                                 final Message message,
                                                 long delay) {
        // With a null scheduler nothing is scheduled. A PeriodicHandler then never runs, and its
        // cancel() does nothing.
        if (scheduler == null)
            return null;
        return runDelayedInMainThread(scheduler, new Runnable() {
            public void run() {
                // handler is dereferenced only on delivery. A null handler throws
                // NullPointerException then, not when this method is called.
                handler.handleMessage(message);
            }
        }, delay);
    }
}
