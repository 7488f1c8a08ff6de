/*
 * Stand-in for a Play Billing result (see com.android.billingclient.api.BillingClient).
 */
package com.android.billingclient.api;

public class BillingResult
{
	private final int _responseCode;
	private final String _debugMessage;

	private BillingResult(int responseCode, String debugMessage)
	{
		_responseCode = responseCode;
		_debugMessage = debugMessage;
	}

	public static Builder newBuilder()
	{
		return new Builder();
	}

	public int getResponseCode()
	{
		return _responseCode;
	}

	public String getDebugMessage()
	{
		return _debugMessage;
	}

	public static class Builder
	{
		private int _responseCode;
		private String _debugMessage = "";

		public Builder setResponseCode(int responseCode)
		{
			_responseCode = responseCode;
			return this;
		}

		public Builder setDebugMessage(String debugMessage)
		{
			_debugMessage = debugMessage;
			return this;
		}

		public BillingResult build()
		{
			return new BillingResult(_responseCode, _debugMessage);
		}
	}
}
