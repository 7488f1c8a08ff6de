package com.rennonex.app.purchase_common;

/**
 * Outcome callbacks from a PurchaseHandler to its owner. AndroidPurchaseHandlerApi ignores the two
 * int arguments of onPurchaseComplete and forwards only the transaction.
 */
public interface IPurchaseCompleteCallback {
	/**
	 * Called on successful purchase.
	 */
	void onPurchaseComplete(String purchaseIndex, Object purchaseData, int paymentId, int userIdentifier);
	
	/**
	 * Called when purchase fails.
	 * @param purchaseIndex the purchase identifier
	 * @param errorCode The error code.
	 * @param errorMessage The error message.
	 */
	void onPurchaseError(String purchaseIndex, int errorCode, String errorMessage);
	
	/**
	 * Callback method informing that the user cancelled the purchase.
	 * @param purchaseIndex The purchase identifier.
	 */
	void onPurchaseCancelled(String purchaseIndex);
}
