/*
 * Immutable value holder for IPurchaseTransaction. The four constructor strings are kept in final
 * fields and returned unchanged by the matching getters, and none is checked for null.
 */
package com.rennonex.app.purchase_common;

public class BillingTransaction implements IPurchaseTransaction {
	private final String _purchaseItemCode;
	private final String _receipt;
	private final String _receiptCheck;
	private final String _transactionId;
	
	public BillingTransaction(String purchaseItemCode, String receipt, String receiptCheck, String transactionId) {
		_purchaseItemCode = purchaseItemCode;
		_receipt = receipt;
		_receiptCheck = receiptCheck;
		_transactionId = transactionId;
	}
	
	@Override
	public String getPurchaseItemCode() {
		return _purchaseItemCode;
	}
	
	@Override
	public String getReceipt() {
		return _receipt;
	}
	
	@Override
	public String getReceiptCheck() {
		return _receiptCheck;
	}
	
	@Override
	public String getTransactionId() {
		return _transactionId;
	}

}
