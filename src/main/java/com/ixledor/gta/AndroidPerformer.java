/*
 * Keeps running Firebase Performance traces in a lazily created map keyed by key, with each trace
 * named key_name. start begins a trace, stop ends and forgets it, and cancel forgets it without
 * stopping it.
 */
package com.ixledor.gta;

import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;

import java.util.HashMap;
import java.util.Map;

public class AndroidPerformer implements IPerformer {
    private Map<String, Trace> _traces;

    @Override
    public void start(String key, String name) {
        Trace trace = FirebasePerformance.getInstance().newTrace(key + "_" + name);

        trace.start();

        if (_traces == null) {
            _traces = new HashMap<>();
        }

        // Starting the same key twice replaces the map entry, so the earlier trace can no longer
        // be stopped through this class.
        _traces.put(key, trace);
    }

    @Override
    public void cancel(String key) {
        if (_traces != null) {
            _traces.remove(key);
        }
    }

    @Override
    public void stop(String key) {
        if (_traces != null) {
            Trace trace = _traces.get(key);

            if (trace != null) {
                trace.stop();

                _traces.remove(key);
            }
        }
    }
}
