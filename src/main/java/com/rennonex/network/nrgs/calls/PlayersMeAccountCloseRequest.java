/*
 * Builds a POST request to v1/players/me/account/close, routed to the account API module.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.network.nrgs.types.ApiModule;

public class PlayersMeAccountCloseRequest extends BasicPostRequest {

	public PlayersMeAccountCloseRequest() {
		super("v1/players/me/account/close", null);
		setApiModule(ApiModule.account);
	}
}
