package com.rennonex.app.mvc.components.game_list.controllers;

import com.rennonex.app.core.util.ICancelable;
import com.rennonex.app.mvc.SchedulerHelper;
import com.rennonex.app.util.IScheduler;

import java.util.HashSet;
import java.util.Set;

/**
 * Periodically updates the jackpot values of the registered {@link IJackpotDisplay}s.
 */
public class JackpotUpdateHelper {
    /**
     * 20 updates per second gives a timer period of 1000 / 20 = 50 ms.
     */
    public static final int JACKPOT_VALUE_UPDATES_PER_SECOND = 20;
    private ICancelable _jackpotTimer;

    private final IScheduler _scheduler;
    /**
     * All registered {@link IJackpotDisplay}s.
     */
    private final Set<IJackpotDisplay> _updateJackpotGameListeners;

    JackpotUpdateHelper(IScheduler scheduler) {
        _scheduler = scheduler;
        _updateJackpotGameListeners = new HashSet<IJackpotDisplay>();
    }

    /**
     * <pre>
     * Stop updating the jackpot and free all resources.
     *
     * Dispose all listener even they still listen.
     * </pre>
     */
    public void stop() {
        // After stop, start() runs the timer again but with no listeners until they are re-added.
        stopTimer();
        removeAllListeners();
    }

    /**
     * Stop the timer if available.
     */
    private void stopTimer() {
        if (_jackpotTimer != null) {
            _jackpotTimer.cancel();
            _jackpotTimer = null;
        }
    }

    /**
     * Start updating the jackpot periodically.
     */
    public void start() {
        // Calling start twice restarts the timer rather than adding a second one.
        updateListAndJackpots();
    }

    /**
     * Restarts the timer which periodically updates all listeners at once.
     */
    void updateListAndJackpots() {

        // The old timer is cancelled first, so only one periodic task ever runs.
        stopTimer();

        _jackpotTimer = SchedulerHelper.runPeriodically(_scheduler,
                new SchedulerHelper.ICallback() {

                    @Override
                    public boolean run() {

                        // Both passes run under the lock on a copy. A display can add or remove
                        // listeners from its own callback on the same thread without breaking the
                        // iteration.
                        synchronized (_updateJackpotGameListeners) {

                            // iterate over a copy of the listeners
                            final Set<IJackpotDisplay> helperItems = new HashSet<IJackpotDisplay>(
                                    _updateJackpotGameListeners);

                            // calculate the progress
                            for (IJackpotDisplay item : helperItems) {
                                item.calculateJackpotValue();
                            }

                            // update the value and all changed - avoid calling to many property changes
                            // (for native)
                            for (IJackpotDisplay item : helperItems) {
                                item.updateJackpotValue();
                            }

                        }

                        return true;
                    }
                }, 1000 / JACKPOT_VALUE_UPDATES_PER_SECOND);

    }

    /**
     * Add an item which should be updated to the listener.
     * 
     * If the listener is already in the list, the call will be ignored.
     * 
     * @param listener
     *            - the item/listener to add.
     */
    public void addListener(IJackpotDisplay listener) {
        synchronized (_updateJackpotGameListeners) {
            _updateJackpotGameListeners.add(listener);
        }
    }

    /**
     * Remove an item which should be updated to the listener.
     * 
     * If the listener is not available in the list, the call will be ignored.
     * 
     * @param listener
     *            - the item/listener to remove.
     */
    public void removeListener(IJackpotDisplay listener) {
        synchronized (_updateJackpotGameListeners) {
            _updateJackpotGameListeners.remove(listener);
        }
    }

    /**
     * Remove all listener. Use this together with stop().
     */
    void removeAllListeners() {
        synchronized (_updateJackpotGameListeners) {
            _updateJackpotGameListeners.clear();
        }
    }

}
