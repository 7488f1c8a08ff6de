/*
 * Implements IPurchaseHandlerApi without contacting any store. The constructor flag decides
 * whether triggerPurchase reports success or a fixed error. Store items get made-up EUR prices,
 * pending purchases complete at once with an empty item code, and billing is always reported
 * enabled. Pre and post hooks run back to back on the calling thread.
 */
package com.rennonex.app.purchase_common;

import com.rennonex.app.core.network.INetworkPreAndPostCommunicationCallback;
import com.rennonex.app.core.util.ErrorState;

import java.util.HashMap;

public class DebugPurchaseHandlerApi implements IPurchaseHandlerApi {
	private INetworkPreAndPostCommunicationCallback _prePostCallback;
	public static int DEBUG_INSTANCE_ERROR_CODE = 1234;
    public static String DEBUG_INSTANCE_ERROR_MESSAGE = "This is a debug error of the 'DebugPurchaseHandlerApi'";

	
	private IPurchaseResultHandler _purchaseResultHandler;
	private boolean _returnSuccess;
	private ErrorState successState = new ErrorState();
	private ErrorState failureState = new ErrorState(DEBUG_INSTANCE_ERROR_CODE);
	
	public DebugPurchaseHandlerApi(boolean success) {
		_returnSuccess = success;
	}
	
	@Override
	public void getStoreItems(String[] itemCodes, IStoreItemResponseHandler storeItemsHandler, INetworkPreAndPostCommunicationCallback prePostCallback) {
		// Uses the callback stored by the last triggerPurchase. The prePostCallback argument here
		// is not stored, so before any purchase no hook runs.
		doPrePostCalls();
		HashMap<String, StoreItem> items = new HashMap<String, StoreItem>();
		int index = 0;
		for(String code : itemCodes) {
			StoreItem item = new StoreItem();
			item.identifier = code;
			// Prices follow list position: the third code (index 2) gets price 20.0 and "EUR 20",
			// and the first gets 0.
			item.formattedPrice = "EUR "+index*10;
			item.price = new Double(index*10);
			item.currencyCode = "EUR";
			items.put(code, item);
			index++;
		}
		
		if(storeItemsHandler != null) {
			StoreItemResponse response = new StoreItemResponse(items, null, null);
			storeItemsHandler.onStoreItemResponseReceived(response);
		}
	}
	
	@Override
	public void triggerPurchase(String purchaseItemCode, IPurchaseResultHandler resultHandler, IPendingPurchasesHandler pendingHandler, IPurchaseVerifier verifier, INetworkPreAndPostCommunicationCallback prePostCallback) {
		_purchaseResultHandler = resultHandler;
		_prePostCallback = prePostCallback;
		doPrePostCalls();

		if(_returnSuccess){
			_purchaseResultHandler.onPurchaseComplete(purchaseItemCode, null);
		}else{
		    // Reached only when _returnSuccess is false, so result() yields failureState, built
		    // with DEBUG_INSTANCE_ERROR_CODE (1234).
		    _purchaseResultHandler.onPurchaseError(purchaseItemCode, result());
		}
	}

    private void doPrePostCalls() {
        if(_prePostCallback != null) {
            _prePostCallback.preCommunicationCallback();
            _prePostCallback.postCommunicationCallback();
        }
    }

    private ErrorState result() {
        return _returnSuccess ? successState : failureState;
    }
    @Override
	public void continuePendingPurchase(IPurchaseResultHandler resultHandler,
			IPendingPurchasesHandler pendingHandler,
			IPurchaseVerifier verifier) {
		_purchaseResultHandler = resultHandler;
		if(_purchaseResultHandler != null){
            // Reports a completion with an empty item code and no transaction, whatever pending
            // data exists.
            _purchaseResultHandler.onPurchaseComplete("", null);
		}
	}
	
	@Override
	public boolean isBillingEnabled() {
		return true;
	}
}
