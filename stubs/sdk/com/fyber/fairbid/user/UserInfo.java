/*
 * Stand-in for the FairBid SDK's user info (com.fyber.fairbid.user.UserInfo), an ad service: it
 * keeps what the app sets. Only the members that the app calls are here.
 */
package com.fyber.fairbid.user;

import android.content.Context;

public class UserInfo
{
	private static String userId;
	private static Boolean gdprConsent;

	public static void setUserId(String id)
	{
		userId = id;
	}

	public static void setGdprConsent(boolean consent, Context context)
	{
		gdprConsent = consent;
	}
}
