/*
 * Stand-in for the FairBid ad SDK (com.fyber.FairBid), an ad service: it is not rebuilt, and there
 * is no ad network to start. The ads are in fairbid.ads.Rewarded, which has none to show unless a
 * test offers one. Only the members that the app calls are here.
 */
package com.fyber;

import android.app.Activity;

public class FairBid
{
	public static FairBid configureForAppId(String appId)
	{
		return new FairBid();
	}

	public void start(Activity activity)
	{
	}
}
