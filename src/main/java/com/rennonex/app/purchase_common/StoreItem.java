/*
 * Mutable price data for one store product, keyed by identifier in StoreItemResponse.
 */
package com.rennonex.app.purchase_common;

public class StoreItem {
	public String identifier;
	public String formattedPrice;
	public Double price;
	public String currencyCode;
}
