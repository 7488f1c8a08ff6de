/*
 * Store-independent purchase API shared by the Android and debug classes. It starts a purchase,
 * resumes pending ones, queries item prices and reports whether billing is available. Outcomes
 * come back through the supplied handlers rather than as return values.
 */
package com.rennonex.app.purchase_common;

import com.rennonex.app.core.network.INetworkPreAndPostCommunicationCallback;

public interface IPurchaseHandlerApi {
	void triggerPurchase(final String purchaseItemCode, IPurchaseResultHandler resultHandler, IPendingPurchasesHandler pendingPurchasesHandler, IPurchaseVerifier verifier, INetworkPreAndPostCommunicationCallback prePostCallback);
	void continuePendingPurchase(IPurchaseResultHandler resultHandler, IPendingPurchasesHandler pendingPurchasesHandler, IPurchaseVerifier verifier);
	void getStoreItems(String[] itemCodes, IStoreItemResponseHandler storeItemsHandler, INetworkPreAndPostCommunicationCallback prePostCallback);
	boolean isBillingEnabled();
}
