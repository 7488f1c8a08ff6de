/*
 * Stand-in for the FairBid SDK's rewarded ads (com.fyber.fairbid.ads.Rewarded), an ad service: it
 * is not rebuilt. No ad network is reached, so a placement has no ad, and a request is answered
 * unavailable, unless a test's own call to offer() gives it one; showing that ad plays it to its
 * end and rewards the user. Callbacks come on the main thread, after the call, as the SDK's do.
 * Only the members that the app calls are here, and offer() and withdraw().
 */
package com.fyber.fairbid.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.fyber.fairbid.ads.rewarded.RewardedListener;

import java.util.HashSet;
import java.util.Set;

public class Rewarded
{
	private static final Set<String> offered = new HashSet<>();
	private static RewardedListener listener;
	private static int requests;

	public static void setRewardedListener(RewardedListener rewardedListener)
	{
		listener = rewardedListener;
	}

	/** Not in the SDK: a test offers one ad for the placement. */
	public static synchronized void offer(String placementId)
	{
		offered.add(placementId);
	}

	/** Not in the SDK: a test takes back the ad that it offered and that was not shown. */
	public static synchronized void withdraw(String placementId)
	{
		offered.remove(placementId);
	}

	public static synchronized boolean isAvailable(String placementId)
	{
		return offered.contains(placementId);
	}

	public static void request(final String placementId)
	{
		final String requestId = String.valueOf(++requests);
		post(new Runnable()
		{
			@Override
			public void run()
			{
				listener.onRequestStart(placementId, requestId);
				if (isAvailable(placementId))
				{
					listener.onAvailable(placementId);
				}
				else
				{
					listener.onUnavailable(placementId);
				}
			}
		});
	}

	public static void show(final String placementId, Activity activity)
	{
		final boolean shown;
		synchronized (Rewarded.class)
		{
			shown = offered.remove(placementId);
		}
		final ImpressionData impressionData = new ImpressionData() { };
		post(new Runnable()
		{
			@Override
			public void run()
			{
				if (!shown)
				{
					listener.onShowFailure(placementId, impressionData);
					return;
				}
				listener.onShow(placementId, impressionData);
				listener.onCompletion(placementId, true);
				listener.onHide(placementId);
			}
		});
	}

	private static void post(final Runnable callback)
	{
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				if (listener != null) callback.run();
			}
		});
	}
}
