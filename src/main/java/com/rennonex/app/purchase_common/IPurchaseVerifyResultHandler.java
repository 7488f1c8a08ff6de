package com.rennonex.app.purchase_common;

/**
 * Interface for handling asynchronous purchase transaction verification
 */
public interface IPurchaseVerifyResultHandler
{
    /**
     * Handles the result of a purchase verification  
     * @param result Platform-specific result of the purchase operation. Platform responsibility.
     * @param anchor The transaction which was verified
     */
    void onPurchaseResult(Object result, Object anchor);
}
