/*
 * Stand-in for Google's User Messaging Platform (com.google.android.ump), a consent service that
 * is not served. No consent server is reached and no consent form exists here: consent is not
 * required, so after the info update ads may be requested, and no form is ever shown. Only the
 * members that the app calls are here.
 */
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;

public class UserMessagingPlatform
{
	private static final ConsentInformation consentInformation = new ConsentInformation();

	public interface OnConsentFormDismissedListener
	{
		void onConsentFormDismissed(FormError error);
	}

	public static ConsentInformation getConsentInformation(Context context)
	{
		return consentInformation;
	}

	/** No form is required, so it is dismissed at once without an error. */
	public static void loadAndShowConsentFormIfRequired(Activity activity, OnConsentFormDismissedListener listener)
	{
		listener.onConsentFormDismissed(null);
	}
}
