/*
 * Stand-in for the Adjust attribution SDK (com.adjust.sdk, 4.x API), an attribution service: it is not
 * rebuilt, and there is no attribution server here. Only the members that the app calls are here:
 * the session and the events go to the log (tag "Adjust"), nothing is sent.
 */
package com.adjust.sdk;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

public class Adjust
{
	private static final String TAG = "Adjust";
	private static AdjustConfig _config;

	public static synchronized void onCreate(AdjustConfig config)
	{
		_config = config;
		Log.i(TAG, "session created for app token " + config.getAppToken() + " (" + config.getEnvironment() + ")");
	}

	public static synchronized void trackEvent(AdjustEvent event)
	{
		if (_config == null)
		{
			Log.w(TAG, "event " + event.getEventToken() + " dropped: Adjust was not created");
			return;
		}
		Log.i(TAG, "event " + event.getEventToken() + " revenue " + event.getRevenue() + " " + event.getCurrency()
				+ " callback parameters " + event.getCallbackParameters());
	}

	public static void appWillOpenUrl(Uri url, Context context)
	{
		if (url != null)
		{
			Log.i(TAG, "opened with " + url);
		}
	}

	public static void onResume()
	{
		Log.d(TAG, "session resumed");
	}

	public static void onPause()
	{
		Log.d(TAG, "session paused");
	}
}
