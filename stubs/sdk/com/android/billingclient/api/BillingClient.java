/*
 * Stand-in for the Google Play Billing client (com.android.billingclient.api, 7.x API), a billing
 * service: it is not rebuilt, and there is no Play store here. Only the members that the app calls
 * are here. It answers unpaid: the connection is set up, but the store knows no products, launching a
 * purchase flow answers ITEM_UNAVAILABLE and no purchases are owned. Only a test's own call (the
 * app's PurchasesUpdatedListener with a Purchase it builds) can hand in a completed purchase.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;

public class BillingClient
{
	public static final class BillingResponseCode
	{
		public static final int SERVICE_UNAVAILABLE = 2;
		public static final int BILLING_UNAVAILABLE = 3;
		public static final int ITEM_UNAVAILABLE = 4;
		public static final int OK = 0;
		public static final int USER_CANCELED = 1;
		public static final int ITEM_ALREADY_OWNED = 7;
	}

	public static final class ProductType
	{
		public static final String INAPP = "inapp";
	}

	private final PurchasesUpdatedListener _listener;
	private boolean _ready;

	private BillingClient(Builder builder)
	{
		_listener = builder._listener;
	}

	public static Builder newBuilder(Context context)
	{
		return new Builder();
	}

	public boolean isReady()
	{
		return _ready;
	}

	public void startConnection(BillingClientStateListener listener)
	{
		_ready = true;
		listener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
	}

	public void endConnection()
	{
		_ready = false;
	}

	public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener)
	{
		listener.onProductDetailsResponse(result(BillingResponseCode.OK, "no products in this store"), new ArrayList<ProductDetails>());
	}

	public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params)
	{
		return result(BillingResponseCode.ITEM_UNAVAILABLE, "no Play store here: nothing can be bought");
	}

	public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener)
	{
		listener.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), new ArrayList<Purchase>());
	}

	public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener)
	{
		listener.onConsumeResponse(result(BillingResponseCode.OK, ""), params.getPurchaseToken());
	}

	private static BillingResult result(int responseCode, String debugMessage)
	{
		return BillingResult.newBuilder().setResponseCode(responseCode).setDebugMessage(debugMessage).build();
	}

	public static class Builder
	{
		private PurchasesUpdatedListener _listener;

		public Builder setListener(PurchasesUpdatedListener listener)
		{
			_listener = listener;
			return this;
		}

		public Builder enablePendingPurchases(PendingPurchasesParams params)
		{
			return this;
		}

		public BillingClient build()
		{
			return new BillingClient(this);
		}
	}
}
