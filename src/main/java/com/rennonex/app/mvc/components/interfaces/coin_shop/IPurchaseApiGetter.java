/*
 * Gives access to a purchase verifier, a purchase handler API and a payment identifier through one
 * interface, so one object can supply all three.
 */
package com.rennonex.app.mvc.components.interfaces.coin_shop;

import com.rennonex.app.purchase_common.IPurchaseHandlerApi;
import com.rennonex.app.purchase_common.IPurchaseVerifier;
import com.rennonex.network.nrgs.types.PaymentIdentifier;

public interface IPurchaseApiGetter {
	
	IPurchaseVerifier getPurchaseVerifier();
	IPurchaseHandlerApi getPurchaseApi();
	PaymentIdentifier getPaymentIdentifier();
}
