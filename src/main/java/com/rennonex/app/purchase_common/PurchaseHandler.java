/*
 * Abstract base for platform billing handlers. Subclasses implement store access, while this class
 * keeps the completion callback plus the pending handler and verifier set by the API layer, logs
 * lifecycle events, and guards against overlapping purchases. preparePurchase checks and sets a
 * lock-protected in-progress flag and returns null while a purchase is running. The flag stays set
 * until a subclass clears it with setPurchaseInProgress(false).
 */
package com.rennonex.app.purchase_common;

import android.app.Activity;
import android.content.Intent;

import com.rennonex.app.core.debug.logger.Logger;

public abstract class PurchaseHandler {
	
	protected IPurchaseCompleteCallback _purchaseCompleteHandler;
	protected IPendingPurchasesHandler _pendingHandler;
	protected IPurchaseVerifier _verifier;
	
	/**
	 * A separate final lock object is used because this Boolean field is reassigned, so it cannot
	 * serve as a stable monitor.
	 */
	private Boolean _purchaseInProgress = false;
	private final Object _progressLock = new Object();
	
	public final static int ERROR_MARKET = 65535;
	public static final String DEBUG_PURCHASE_ITEM = "android.test.purchased";
	
	public PurchaseHandler(IPurchaseCompleteCallback purchaseCompleteHandler) {
		_purchaseCompleteHandler = purchaseCompleteHandler;
	}
	
	public void setVerifier(IPurchaseVerifier verifier) {
		_verifier = verifier;
	}

	public void setPendingHandler(IPendingPurchasesHandler pendingHandler){
		_pendingHandler = pendingHandler;
	}
	
    public enum ItemType {
        OneTime,
        Consumable
    }
    
    /**
     * The base lifecycle methods only log; subclasses override them for store-specific setup and
     * teardown.
     */
    public void onCreate(Activity activity){
    	Logger.log("** PurchaseHandler onCreate **");
	}
    
    public void onResume(Activity activity){
    	Logger.log("** PurchaseHandler onResume **");
    }
    
    public void onPause(){
    	Logger.log("** PurchaseHandler onPause **");
    }
    
    public void onDestroy(){
    	Logger.log("** PurchaseHandler onDestroy **");
    }
    
    public abstract void onActivityResult(int requestCode, Intent data);
    public abstract void getPendingPurchases(IPendingCallback pendingCallback);
    /**
     * Must return false when no request was sent. AndroidPurchaseHandlerApi then reports billing
     * as unavailable to the caller.
     */
    public abstract boolean getStoreItems(String[] itemCodes, IStoreItemResponseHandler storeItemsHandler);
    /**
     * cleanUp is false for purchases listed by the store and true for the one restored from the
     * pending handler.
     */
    public abstract void confirmPurchaseAndHandleResult(String receipt, String receiptCheck, boolean cleanUp);
    /**
     * A false return makes AndroidPurchaseHandlerApi report a purchase error with code 0.
     */
    public abstract boolean triggerPurchase(Activity activity, String purchaseItemCode, ItemType type);
    public abstract boolean isBillingEnabled();
    
    /**
     * Call this method to prevent another purchase to be initiated until
     * the flag is reset.
     */
    protected void setPurchaseInProgress(boolean inProgress) {
        synchronized (_progressLock) {
            Logger.log("** BILLING ** => purchase in progress: " + inProgress);
            _purchaseInProgress = inProgress;
        }
    }
	
    protected boolean isPurchaseInProgress()
    {
        synchronized (_progressLock)
        {
            return _purchaseInProgress;
        }
    }
    
    /**
     * Tries to start a purchase for the specified product. The method verifies that no other purchase
     * is in progress before starting it.
     */
    protected String preparePurchase(String productId) {

        // A null return tells the caller no purchase was started. Otherwise the id is returned
        // unchanged and the flag blocks later attempts.
        if (isPurchaseInProgress()) {
            Logger.err("Failed to initiate new purchase");
            return null;
        }

        setPurchaseInProgress(true);
        Logger.log("** BILLING ** => Starting purchase for id: " + productId);
        return productId;
    }
}
