/*
 * Builds the POST to "confirmEmail" v1, sending the given guid as the "key" parameter.
 */
package com.rennonex.network.nrgs.calls;

public class ConfirmEmailRequest extends BasicPostRequest {
	
    
	public ConfirmEmailRequest(String guid) {
        super("confirmEmail", "v1", new Object[] { "key", guid });
    }
}
