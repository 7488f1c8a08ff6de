/*
 * Stand-in for Google UMP's consent information (com.google.android.ump), not served: see
 * UserMessagingPlatform. The consent status is unknown until an info update, which finds that
 * consent is not required.
 */
package com.google.android.ump;

import android.app.Activity;

public class ConsentInformation
{
	private boolean updated;

	public interface OnConsentInfoUpdateSuccessListener
	{
		void onConsentInfoUpdateSuccess();
	}

	public interface OnConsentInfoUpdateFailureListener
	{
		void onConsentInfoUpdateFailure(FormError error);
	}

	ConsentInformation()
	{
	}

	public synchronized boolean canRequestAds()
	{
		return updated;
	}

	public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
			OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure)
	{
		synchronized (this)
		{
			updated = true;
		}
		onSuccess.onConsentInfoUpdateSuccess();
	}
}
