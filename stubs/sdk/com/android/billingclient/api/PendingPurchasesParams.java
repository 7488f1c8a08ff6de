/*
 * Stand-in for the Play Billing pending purchases parameters (see com.android.billingclient.api.BillingClient).
 */
package com.android.billingclient.api;

public class PendingPurchasesParams
{
	private final boolean _oneTimeProducts;

	private PendingPurchasesParams(boolean oneTimeProducts)
	{
		_oneTimeProducts = oneTimeProducts;
	}

	public static Builder newBuilder()
	{
		return new Builder();
	}

	public static class Builder
	{
		private boolean _oneTimeProducts;

		public Builder enableOneTimeProducts()
		{
			_oneTimeProducts = true;
			return this;
		}

		public PendingPurchasesParams build()
		{
			// Builds without enableOneTimeProducts; Play Billing throws.
			return new PendingPurchasesParams(_oneTimeProducts);
		}
	}
}
