/*
 * Stand-in for the Play Billing product details listener (see com.android.billingclient.api.BillingClient).
 */
package com.android.billingclient.api;

import java.util.List;

public interface ProductDetailsResponseListener
{
	void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList);
}
