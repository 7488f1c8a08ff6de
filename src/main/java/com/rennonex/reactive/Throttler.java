/*
 * Collects values added over a fixed time window and passes them to one callback as a list. The
 * first add after an idle period opens a window and schedules a single delayed delivery on the
 * scheduler. Later adds in that window only append to the list. Delivery and stop reset the window
 * under the shared lock, so the next add opens a new one.
 */
package com.rennonex.reactive;

import com.rennonex.app.core.util.ICancelable;
import com.rennonex.app.util.IScheduler;
import com.rennonex.functional.Callback;
import com.rennonex.scope.IService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class Throttler<T> implements IService {

    private final long _duration;
    /**
     * Zero means no window is open; any other value is the time the current window opened and
     * marks a delivery as pending.
     */
    private long _windowStart;
    private final IScheduler _scheduler;
    private List<T> _combinedValues;
    private final Object _syncObject;
    private Callback<List<T>> _valueHandler;
    private ICancelable _valueDeliverCancelable;

    public Throttler(long duration, TimeUnit timeUnit, IScheduler scheduler) {

        // Stored in milliseconds for the scheduler, e.g. 2 with SECONDS becomes 2000.
        _duration = timeUnit.toMillis(duration);
        _windowStart = 0;
        _combinedValues = new ArrayList<>();
        _scheduler = scheduler;
        _syncObject = new Object();
    }

    public synchronized Throttler<T> add(T value) {

        synchronized (_syncObject) {
            _combinedValues.add(value);

            if (_windowStart == 0) {
                _windowStart = System.currentTimeMillis();
                _valueDeliverCancelable = _scheduler.runDelayed(null, new Runnable() {
                    @Override
                    public void run() {

                        synchronized (_syncObject) {
                            _windowStart = 0;
                            // Without a handler the values are kept rather than dropped, and they
                            // go out with the next window that has one.
                            if (_valueHandler != null) {
                                _valueHandler.handle(_combinedValues);
                                // The handler receives the live list, which is emptied right after
                                // it returns, so a handler that keeps the list must copy it.
                                _combinedValues.clear();
                            }
                            _valueDeliverCancelable = null;
                        }
                    }
                }, _duration);
            }

            return this;
        }
    }

    public Throttler<T> onValue(Callback<List<T>> callback) {

        _valueHandler = callback;
        return this;
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {

        // Cancels only a pending delivery; values already collected stay in the list and are
        // delivered in the next window.
        synchronized (_syncObject) {
            if (_valueDeliverCancelable != null) {
                _valueDeliverCancelable.cancel();
                _valueDeliverCancelable = null;
                _windowStart = 0;
            }
        }
    }
}
