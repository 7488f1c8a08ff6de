/*
 * Keeps a pending purchase transaction that can be saved, checked, read back and removed.
 */
package com.rennonex.app.purchase_common;

public interface IPendingPurchasesHandler {

   IPurchaseTransaction getPendingPurchase();

   boolean isPendingPurchase();

   void removePendingPurchase();

   void savePendingPurchase(IPurchaseTransaction transaction);
}
