/*
 * Stand-in for Firebase Crashlytics (com.google.firebase.crashlytics). The served Firebase artifacts
 * need the maker's Firebase project settings (google-services values), which this repository does not
 * hold, and Google's servers; here there is no crash report service. Only the members that the app
 * calls are here: the collection switch is kept, nothing is sent.
 */
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics
{
	private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

	private volatile boolean _collectionEnabled;

	public static FirebaseCrashlytics getInstance()
	{
		return INSTANCE;
	}

	public void setCrashlyticsCollectionEnabled(boolean enabled)
	{
		_collectionEnabled = enabled;
		Log.i("FirebaseCrashlytics", "crash collection " + (enabled ? "on" : "off") + " (no report service here)");
	}
}
