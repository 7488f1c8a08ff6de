/*
 * Checks a transaction and reports the outcome to the given handler, without returning it.
 */
package com.rennonex.app.purchase_common;

public interface IPurchaseVerifier {
	void verifyTransaction(IPurchaseTransaction purchaseTransaction, IPurchaseVerifyResultHandler verifyResultHandler);
}
