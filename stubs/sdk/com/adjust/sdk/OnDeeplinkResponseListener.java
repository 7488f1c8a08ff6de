/*
 * Stand-in for Adjust's deferred deep link listener (see com.adjust.sdk.Adjust); without an attribution
 * server no deferred deep link arrives.
 */
package com.adjust.sdk;

import android.net.Uri;

public interface OnDeeplinkResponseListener
{
	boolean launchReceivedDeeplink(Uri deeplink);
}
