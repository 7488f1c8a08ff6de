/*
 * Reads the account holder, IBAN and BIC from the body into a BankAccount.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.network.ResponseBuilder;
import com.rennonex.network.nrgs.types.BankAccount;

import java.util.Hashtable;

public class IbanGetResponse extends BasicJsonResponse {

	public static final ResponseBuilder	builder			= new ResponseBuilder<Hashtable>() {
																									@Override
																									public IResponse buildResponse(Hashtable body, Hashtable headers, int responseCode) {
																										return new IbanGetResponse(body, headers, responseCode);
																									}
																								};

	/**
	 * Null when the status is not ok. On success, each field that is missing becomes an empty
	 * string rather than null.
	 */
	public BankAccount								bankAccount;

	public IbanGetResponse(Hashtable code, Hashtable headers, int responseCode) {
		super(code, headers, responseCode);

		if (status.isOk()) {
			bankAccount = new BankAccount();
			bankAccount.accountHolder = getStringIgnoreCase("accountHolder", "");
			bankAccount.iban = getStringIgnoreCase("iban", "");
			bankAccount.bic = getStringIgnoreCase("bic", "");
		} else {
			// A status that is not ok is updated with DESERIALIZATION_ERROR, and bankAccount stays
			// null.
			status.update(DESERIALIZATION_ERROR);
		}
	}
}
