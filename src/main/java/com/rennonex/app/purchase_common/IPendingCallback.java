/*
 * Receives pending purchases as string maps, read by their "json" and "receipt_verification" keys.
 */
package com.rennonex.app.purchase_common;

import java.util.HashMap;
import java.util.List;

public interface IPendingCallback {
	public void onSuccess(List<HashMap<String, String>> pendingPurchases);
}
