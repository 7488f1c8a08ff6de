/*
 * Stand-in for Firebase Performance Monitoring (com.google.firebase.perf), called by the app, the
 * downloaders and the support module. The served firebase-perf (22.0.5 only) needs the maker's Firebase
 * project settings and Google's servers, and pulls AndroidX versions newer than the ones pinned for
 * aapt v1. Only the members that the code calls are here: traces measure their time into the log.
 */
package com.google.firebase.perf;

import com.google.firebase.perf.metrics.Trace;

public class FirebasePerformance
{
	private static final FirebasePerformance INSTANCE = new FirebasePerformance();

	public static FirebasePerformance getInstance()
	{
		return INSTANCE;
	}

	public Trace newTrace(String name)
	{
		return new Trace(name);
	}
}
