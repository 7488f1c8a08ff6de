/*
 * Stand-in for the Play Billing consume listener (see com.android.billingclient.api.BillingClient).
 */
package com.android.billingclient.api;

public interface ConsumeResponseListener
{
	void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
