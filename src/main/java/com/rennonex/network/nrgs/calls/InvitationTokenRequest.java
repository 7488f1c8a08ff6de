/*
 * GET for an invitation token, sending the given token as a header.
 */
package com.rennonex.network.nrgs.calls;

public class InvitationTokenRequest extends BasicGetRequest {


	public InvitationTokenRequest(String token) {
		super("invitationToken", "v1");
		setHeaderProperty("X-nrgs-token", token);
	}

}
