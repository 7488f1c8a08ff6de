/*
 * Receives the store item lookup result, including an error response when billing is unavailable.
 */
package com.rennonex.app.purchase_common;

public interface IStoreItemResponseHandler {
	void onStoreItemResponseReceived(StoreItemResponse response);	
}
