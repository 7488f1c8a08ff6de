/*
 * Stand-in for the Firebase Performance trace (see com.google.firebase.perf.FirebasePerformance): it
 * measures the time between start and stop and writes it to the log.
 */
package com.google.firebase.perf.metrics;

import android.os.SystemClock;
import android.util.Log;

public class Trace
{
	private final String _name;
	private long _startMs = -1;

	public Trace(String name)
	{
		_name = name;
	}

	public void start()
	{
		_startMs = SystemClock.elapsedRealtime();
	}

	public void stop()
	{
		if (_startMs >= 0)
		{
			Log.i("FirebasePerformance", "trace " + _name + ": " + (SystemClock.elapsedRealtime() - _startMs) + " ms");
			_startMs = -1;
		}
	}
}
