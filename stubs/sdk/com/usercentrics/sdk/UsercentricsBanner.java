/*
 * Stand-in for the Usercentrics consent banner (see com.usercentrics.sdk.Usercentrics). It has no
 * consent screen: the first layer is answered at once with no consent given, which ends the
 * collection.
 */
package com.usercentrics.sdk;

import android.content.Context;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class UsercentricsBanner
{
	public UsercentricsBanner(Context context, BannerSettings settings)
	{
	}

	public void showFirstLayer(Function1<UsercentricsConsentUserResponse, Unit> callback)
	{
		Usercentrics.getInstance().consentCollected();
		callback.invoke(new UsercentricsConsentUserResponse(false));
	}
}
