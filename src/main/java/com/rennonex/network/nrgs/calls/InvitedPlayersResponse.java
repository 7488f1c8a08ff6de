/*
 * Parses the invitedPlayers array into InvitedPlayer objects holding nickname, bonus flag, email
 * and registration date. The constructor walks the array and calls getInvitedPlayer for each
 * entry, stopping once the status is no longer ok. getInvitedPlayer points the lookup context at
 * the entry and does not restore it.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.network.ResponseBuilder;
import com.rennonex.network.nrgs.types.InvitedPlayer;

import java.util.Hashtable;
import java.util.Vector;

public class InvitedPlayersResponse extends BasicJsonResponse {

	public static final ResponseBuilder	builder						= new ResponseBuilder<Hashtable>() {
																														@Override
																														public IResponse buildResponse(Hashtable body, Hashtable headers, int responseCode) {
																															return new InvitedPlayersResponse(body, headers, responseCode);
																														}
																													};

	/**
	 * Stays null if the key is null or no entry yields a player.
	 */
	public Vector<InvitedPlayer>				invitedPlayers;

	public InvitedPlayersResponse(Hashtable hashtable, Hashtable headers, int responseCode) {
		super(hashtable, headers, responseCode);
		if (status.isOk()) {
			if (!isNullIgnoreCase("invitedPlayers")) {
				Vector<Object> invitedVector = getVectorIgnoreCase("invitedPlayers");
				// After the first entry the context points at that entry, not the body. The loop
				// only indexes the vector it has already fetched.
				for (int i = 0; i < invitedVector.size() && status.isOk(); i++) {
					InvitedPlayer invitedPlayer = getInvitedPlayer(invitedVector.get(i));
					if (invitedPlayer != null && status.isOk()) {
						if (invitedPlayers == null) {
							invitedPlayers = new Vector<InvitedPlayer>();
						}
						invitedPlayers.add(invitedPlayer);
					}
				}
			}
		}
	}

	private InvitedPlayer getInvitedPlayer(Object obj) {
		InvitedPlayer invitedPlayer = null;
		if (status.isOk() && obj instanceof Hashtable) {
			// The context is left on this entry afterwards.
			setContext((Hashtable) obj);
			invitedPlayer = new InvitedPlayer();
			invitedPlayer.nickname = getStringIgnoreCase("nickname");
			invitedPlayer.isBonusAwarded = getBooleanIgnoreCase("isBonusAwarded", null);
			invitedPlayer.email = getStringIgnoreCase("email", null);
			// The registration date is kept as the string from the body.
			invitedPlayer.registrationDate = getStringIgnoreCase("registrationDate", null);
		} else {
			// An entry that is not a table updates status with DESERIALIZATION_ERROR, which ends
			// the constructor's loop.
			status.update(DESERIALIZATION_ERROR);
		}
		return invitedPlayer;
	}
}
