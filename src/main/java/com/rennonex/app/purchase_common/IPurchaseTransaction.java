/*
 * Read-only view of one purchase: item code, receipt, receipt check (sent as signature) and
 * transaction id.
 */
package com.rennonex.app.purchase_common;

public interface IPurchaseTransaction {

	String getPurchaseItemCode();
	String getReceipt();
	String getReceiptCheck();
	String getTransactionId();
}
