/*
 * POSTs invitation emails with message text and a link. The Vector of addresses goes as one value
 * under emails, and the game token goes as a header.
 */
package com.rennonex.network.nrgs.calls;

import java.util.Vector;

public class InvitationsEmailsRequest extends BasicPostRequest {

	public InvitationsEmailsRequest(Vector<String> emails, String message, String url, String gameToken) {
		super("invitationsEmails/emails", "v1",
				new Object[] { "emails", emails,
						"bodytext", message,
						"link", url });
		this.setHeaderProperty("X-nrgs-token", gameToken);
	}
}
