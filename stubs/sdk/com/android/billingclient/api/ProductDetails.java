/*
 * Stand-in for Play Billing product details (see com.android.billingclient.api.BillingClient); the
 * stand-in store has none to give.
 */
package com.android.billingclient.api;

public abstract class ProductDetails
{
	public abstract String getProductId();

	public abstract OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails();

	public interface OneTimePurchaseOfferDetails
	{
		String getFormattedPrice();

		long getPriceAmountMicros();

		String getPriceCurrencyCode();
	}
}
