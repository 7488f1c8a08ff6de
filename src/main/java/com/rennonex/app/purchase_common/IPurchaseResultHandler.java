package com.rennonex.app.purchase_common;

import com.rennonex.app.core.util.ErrorState;

/**
 * Final outcome of a purchase as seen by the caller of IPurchaseHandlerApi.
 */
public interface IPurchaseResultHandler {

	public static final int ERROR_PENDING = 66;

	   
	   /**
	    * transaction may be null. The debug implementation sends null, and so does the Android one
	    * for non-transaction purchase data.
	    */
	   void onPurchaseComplete(String itemCode, IPurchaseTransaction transaction);
	   /**
	    * Called when purchase fails.
	    * @param itemCode the purchase identifier
	    * @param error The error state.
	    */
	   void onPurchaseError(String itemCode, ErrorState error);
	   
	   /**
	    * Callback method informing that the user cancelled the purchase.
	    * @param itemCode The purchase identifier.
	    */
	   void onPurchaseCancelled(String itemCode);
	
}
