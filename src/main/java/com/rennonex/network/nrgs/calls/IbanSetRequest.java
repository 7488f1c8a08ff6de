/*
 * POSTs the holder, IBAN and BIC to the bank account resource as alternating keys and values, with
 * the game token as a header.
 */
package com.rennonex.network.nrgs.calls;

public class IbanSetRequest extends BasicPostRequest {

	public IbanSetRequest(String accountHolder, String iban, String bic, String gameToken) {
		super("accounts/bank/account", "v1", null,
				"accountHolder", accountHolder,
				"iban", iban,
				"bic", bic);

		this.setHeaderProperty("X-nrgs-token", gameToken);
	}

}
