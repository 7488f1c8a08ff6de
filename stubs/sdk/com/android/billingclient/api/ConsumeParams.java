/*
 * Stand-in for the Play Billing consume parameters (see com.android.billingclient.api.BillingClient).
 */
package com.android.billingclient.api;

public class ConsumeParams
{
	private final String _purchaseToken;

	private ConsumeParams(String purchaseToken)
	{
		_purchaseToken = purchaseToken;
	}

	public static Builder newBuilder()
	{
		return new Builder();
	}

	public String getPurchaseToken()
	{
		return _purchaseToken;
	}

	public static class Builder
	{
		private String _purchaseToken;

		public Builder setPurchaseToken(String purchaseToken)
		{
			_purchaseToken = purchaseToken;
			return this;
		}

		public ConsumeParams build()
		{
			// No token still builds; Play Billing throws.
			return new ConsumeParams(_purchaseToken);
		}
	}
}
