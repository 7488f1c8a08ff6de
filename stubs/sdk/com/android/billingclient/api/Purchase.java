/*
 * Stand-in for a Play Billing purchase (see com.android.billingclient.api.BillingClient): the
 * purchase's JSON and signature, read from the JSON. The stand-in store never makes one.
 */
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Purchase
{
	public static final class PurchaseState
	{
		public static final int UNSPECIFIED_STATE = 0;
		public static final int PURCHASED = 1;
		public static final int PENDING = 2;
	}

	private final String _originalJson;
	private final String _signature;
	private final JSONObject _json;

	public Purchase(String jsonPurchaseInfo, String signature) throws JSONException
	{
		_originalJson = jsonPurchaseInfo;
		_signature = signature;
		_json = new JSONObject(jsonPurchaseInfo);
	}

	public String getOriginalJson()
	{
		return _originalJson;
	}

	public String getSignature()
	{
		return _signature;
	}

	public String getOrderId()
	{
		return _json.optString("orderId", null);
	}

	public String getPurchaseToken()
	{
		return _json.optString("purchaseToken", _json.optString("token", null));
	}

	/**
	 * "purchaseState" in the JSON: 0 purchased, 4 pending.
	 */
	public int getPurchaseState()
	{
		switch (_json.optInt("purchaseState", 0))
		{
			case 0:
				return PurchaseState.PURCHASED;
			case 4:
				return PurchaseState.PENDING;
			default:
				return PurchaseState.UNSPECIFIED_STATE;
		}
	}

	public List<String> getProducts()
	{
		List<String> products = new ArrayList<>();
		JSONArray productIds = _json.optJSONArray("productIds");
		if (productIds != null)
		{
			for (int i = 0; i < productIds.length(); i++)
			{
				products.add(productIds.optString(i));
			}
		}
		else if (_json.has("productId"))
		{
			products.add(_json.optString("productId"));
		}
		return products;
	}
}
