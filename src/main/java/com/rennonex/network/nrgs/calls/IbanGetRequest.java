/*
 * GET for the player's bank IBAN, sending the game token as a header.
 */
package com.rennonex.network.nrgs.calls;

public class IbanGetRequest extends BasicGetRequest {

	public IbanGetRequest(String gameToken) {
		super("accounts/bank/iban", "v1");
		setHeaderProperty("X-nrgs-token", gameToken);
	}

}
