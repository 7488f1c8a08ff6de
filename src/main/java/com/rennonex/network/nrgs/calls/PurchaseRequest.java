/*
 * Builds a v1 purchase POST request in the payments module. It carries the item, the action ids,
 * the payment type and the country, and sends the token in the X-nrgs-token header.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.network.nrgs.types.ApiModule;
import com.rennonex.network.nrgs.types.PaymentIdentifier;

/**
 * Purchase an item.
 */
public class PurchaseRequest extends BasicPostRequest {

	public PurchaseRequest(
			String item, 
			Integer customerActionId,
			Integer campaignActionId,
			PaymentIdentifier paymentType, 
			String country, 
			String token) {
		// The array alternates names and values. paymentTypeId is sent as the payment type's
		// toString, or as null when no payment type is given.
		super(
				"purchase",
				"v1",
				new Object[] {
						"item", item,
						"CustomerActionId", customerActionId,
						"campaignActionId", campaignActionId,
						"paymentTypeId", paymentType!=null ? paymentType.toString() : null,
								"country", country
				
		});
		setHeaderProperty("X-nrgs-token", token);
		setApiModule(ApiModule.payments);
	}
}
