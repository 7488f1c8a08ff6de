/*
 * Stand-in for the Play Billing owned-purchases query (see com.android.billingclient.api.BillingClient).
 */
package com.android.billingclient.api;

public class QueryPurchasesParams
{
	private final String _productType;

	private QueryPurchasesParams(String productType)
	{
		_productType = productType;
	}

	public static Builder newBuilder()
	{
		return new Builder();
	}

	public static class Builder
	{
		private String _productType;

		public Builder setProductType(String productType)
		{
			_productType = productType;
			return this;
		}

		public QueryPurchasesParams build()
		{
			// No product type still builds; Play Billing throws.
			return new QueryPurchasesParams(_productType);
		}
	}
}
