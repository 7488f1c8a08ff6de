/*
 * Tells a view the shop closed, optionally checking for purchases.
 */
package com.rennonex.gameslibrary.html5;

public interface IEmApiViewCallback {
	public void shopClosed(boolean checkForPurchases);
}
