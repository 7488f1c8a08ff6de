/*
 * Stand-in for Firebase Analytics (com.google.firebase.analytics). The served Firebase artifacts need
 * the maker's Firebase project settings (google-services values), which this repository does not
 * hold, and Google's servers; here there is no analytics service. Only the members that the app calls
 * are here: events, the user id and user properties go to the log (tag "FirebaseAnalytics").
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics
{
	private static final String TAG = "FirebaseAnalytics";
	private static FirebaseAnalytics _instance;

	public static final class Param
	{
		public static final String CURRENCY = "currency";
		public static final String VALUE = "value";
	}

	public static synchronized FirebaseAnalytics getInstance(Context context)
	{
		if (_instance == null)
		{
			_instance = new FirebaseAnalytics();
		}
		return _instance;
	}

	public void logEvent(String name, Bundle params)
	{
		Log.i(TAG, "event " + name + " " + (params != null ? params.keySet() : "[]"));
	}

	public void setUserId(String id)
	{
		Log.i(TAG, "user id " + id);
	}

	public void setUserProperty(String name, String value)
	{
		Log.i(TAG, "user property " + name + "=" + value);
	}
}
