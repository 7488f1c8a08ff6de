/*
 * Reads a newly created claimable bonus from the payload: its type, player, value, reference and
 * expiry. The expiration date is kept as the raw string and is not parsed.
 */
package com.rennonex.network.mobilecore.websocket;

import java.util.Hashtable;

public class ClaimableBonusCreated extends GenericMessage {

	public String type, expirationDate;
	public int playerId;
	public long value, referenceId, bonusId;

	public ClaimableBonusCreated(Hashtable context) {
		super(context);

		if(_payload != null) {

			// The field named type is filled from the bonusType key.
			type = _payload.getStringIgnoreCase("bonusType", null);
			playerId = _payload.getIntIgnoreCase("playerId", 0);
			value = _payload.getLongIgnoreCase("value", 0L);
			referenceId = _payload.getLongIgnoreCase("referenceId", 0L);
			expirationDate = _payload.getStringIgnoreCase("expirationDate", null);
			// The bonus id comes from the key "id", and toString prints it under that name.
			bonusId = _payload.getLongIgnoreCase("id", 0L);
		}
	}

	@Override
	public String toString() {
		return "ClaimableBonusCreated{" +
				"type='" + type + '\'' +
				", playerId=" + playerId +
				", value=" + value +
				", referenceId=" + referenceId +
				", expirationDate='" + expirationDate + '\'' +
				", id='" + bonusId + '\'' +
				'}';
	}
}
