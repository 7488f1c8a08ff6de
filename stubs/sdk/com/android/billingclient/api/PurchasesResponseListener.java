/*
 * Stand-in for the Play Billing owned-purchases listener (see com.android.billingclient.api.BillingClient).
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener
{
	void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
