/*
 * GET for the invitedPlayers list, sending the given token as a header.
 */
package com.rennonex.network.nrgs.calls;

public class InvitedPlayersRequest extends BasicGetRequest {

	public InvitedPlayersRequest(String token) {
		super("invitedPlayers", "v1");
		setHeaderProperty("X-nrgs-token", token);
	}

}
