/*
 * Adapts a platform PurchaseHandler, built by StorePlatformFactory with this object as its
 * completion callback, to the IPurchaseHandlerApi interface. Lifecycle events and activity results
 * are passed straight to the handler. triggerPurchase and continuePendingPurchase store the result
 * handler and pre/post callback in fields and push the pending handler and verifier into the
 * PurchaseHandler. The later complete, cancel and error callbacks read those fields, so each new
 * request replaces the targets of earlier ones. Each outcome first runs the post-communication
 * hook, then goes to the result handler, or is logged when none is set.
 */
package com.rennonex.app.purchase_common;

import android.app.Activity;
import android.content.Intent;

import com.ixledor.gta.StorePlatformFactory;
import com.rennonex.app.core.android.shared.IActivityProvider;
import com.rennonex.app.core.debug.logger.Logger;
import com.rennonex.app.core.network.INetworkPreAndPostCommunicationCallback;
import com.rennonex.app.core.util.ErrorState;

import java.util.HashMap;
import java.util.List;

public class AndroidPurchaseHandlerApi implements IPurchaseHandlerApi, IPurchaseCompleteCallback {
	private final IActivityProvider _activityProvider;
	private final PurchaseHandler _handler;
	/**
	 * Overwritten by triggerPurchase and getStoreItems and read by the outcome callbacks, so only
	 * the latest request's hook is invoked.
	 */
	private INetworkPreAndPostCommunicationCallback _prePostCallback;
	private IPurchaseResultHandler _purchaseResultHandler;
	
	public AndroidPurchaseHandlerApi(IActivityProvider activityProvider) 
	{
		_activityProvider = activityProvider;
		// The handler reports outcomes back through the onPurchase* methods below, because this
		// object is passed as its IPurchaseCompleteCallback.
		_handler = StorePlatformFactory.createPurchaseHandler(this);
	}
	
	public void onCreate(Activity activity){
		_handler.onCreate(activity);
	}
	
	public void onResume(Activity activity){
		_handler.onResume(activity);
	}
	
	public void onPause(){
		_handler.onPause();
	}
	
	public void onDestroy(){
		// The verifier and pending handler are cleared before destruction, so the handler holds no
		// references to the last request's objects.
		_handler.setVerifier(null);
		_handler.setPendingHandler(null);
		_handler.onDestroy();
	}
	
	public void onActivityResult(int requestCode, Intent data){
		_handler.onActivityResult(requestCode, data);
	}
	
	@Override
	public void onPurchaseComplete(String purchaseItemCode, Object purchaseData, int resultCode, int extraCode) {
		if(_prePostCallback != null) 
			_prePostCallback.postCommunicationCallback();
		if(_purchaseResultHandler != null)
			_purchaseResultHandler.onPurchaseComplete(purchaseItemCode, (purchaseData instanceof IPurchaseTransaction) ? (IPurchaseTransaction)purchaseData : null);
		else
			Logger.log("onPurchaseComplete - resultHandler == null");
	}
	@Override
	public void onPurchaseCancelled(String purchaseItemCode) {
		if(_prePostCallback != null) 
			_prePostCallback.postCommunicationCallback();
		if(_purchaseResultHandler != null)
			_purchaseResultHandler.onPurchaseCancelled(purchaseItemCode);
		else
			Logger.log("onPurchaseCancelled - resultHandler == null");
	}
	@Override
	public void onPurchaseError(String purchaseItemCode, int errorCode, String errorMessage) {
		if(_prePostCallback != null) 
			_prePostCallback.postCommunicationCallback();
		if(_purchaseResultHandler != null)
			_purchaseResultHandler.onPurchaseError(purchaseItemCode, new ErrorState(errorCode, errorMessage));
		else
			Logger.log("onPurchaseError - resultHandler == null");
	}
	@Override
	public void triggerPurchase(String purchaseItemCode, IPurchaseResultHandler resultHandler, IPendingPurchasesHandler pendingHandler, IPurchaseVerifier verifier, INetworkPreAndPostCommunicationCallback prePostCallback) {
		_prePostCallback = prePostCallback;
		_purchaseResultHandler = resultHandler;
		_handler.setPendingHandler(pendingHandler);
		_handler.setVerifier(verifier);
		if(_prePostCallback != null) 
			_prePostCallback.preCommunicationCallback();
		Activity activity = _activityProvider.getActivity();
		// When the provider returns no activity, no purchase is started and no outcome callback is
		// made here. A false return becomes an error with code 0, which also runs the
		// post-communication hook.
		if(activity != null && !_handler.triggerPurchase(activity, purchaseItemCode, PurchaseHandler.ItemType.Consumable)) {
			onPurchaseError(purchaseItemCode, 0, "Trigger Purchase Failed");
		}
	}
	
	@Override
	public void getStoreItems(String[] itemCodes, IStoreItemResponseHandler storeItemsHandler,
			INetworkPreAndPostCommunicationCallback prePostCallback) {
		_prePostCallback = prePostCallback;
		if(storeItemsHandler != null) {
			// A false return means no request went out. The handler then gets a response with no
			// items and error code 3, so its isOk() is false. With a null handler nothing is
			// requested.
			boolean requestSent = _handler.getStoreItems(itemCodes, storeItemsHandler);
			if(!requestSent)
				storeItemsHandler.onStoreItemResponseReceived(new StoreItemResponse(null, 3, "Billing not available"));
		}
	}
	
	@Override
	public boolean isBillingEnabled() {
		return _handler.isBillingEnabled();
	}
	
	@Override
	public void continuePendingPurchase(IPurchaseResultHandler resultHandler, final IPendingPurchasesHandler pendingPurchasesHandler, IPurchaseVerifier verifier) {
		_purchaseResultHandler = resultHandler;
		_handler.setPendingHandler(pendingPurchasesHandler);
		_handler.setVerifier(verifier);
		_handler.getPendingPurchases(new IPendingCallback() {
			@Override
			public void onSuccess(List<HashMap<String, String>> purchases) {
				// purchases must be non-null here. Each entry's "json" value is confirmed as the
				// receipt and its "receipt_verification" value as the check, with cleanUp false.
				if(!purchases.isEmpty()) {
					for (HashMap<String, String> purchase : purchases) {
						String receiptCheck = purchase.get("receipt_verification");
						String receipt = purchase.get("json");
						_handler.confirmPurchaseAndHandleResult(receipt, receiptCheck, false);
					}
				}

		         // After the store's list, a purchase saved by the pending handler is confirmed
		         // too, this time with cleanUp true.
		         if (pendingPurchasesHandler != null && pendingPurchasesHandler.isPendingPurchase()){
                     IPurchaseTransaction pendingPurchase = pendingPurchasesHandler.getPendingPurchase();
                     _handler.confirmPurchaseAndHandleResult(pendingPurchase.getReceipt(), pendingPurchase.getReceiptCheck(), true);
		         }
			}
		});
	}
}
