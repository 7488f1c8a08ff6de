/*
 * Stand-in for the Play Billing connection listener (see com.android.billingclient.api.BillingClient).
 */
package com.android.billingclient.api;

public interface BillingClientStateListener
{
	void onBillingSetupFinished(BillingResult billingResult);

	void onBillingServiceDisconnected();
}
