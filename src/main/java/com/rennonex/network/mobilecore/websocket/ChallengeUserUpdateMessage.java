/*
 * Parses a per-user challenge progress update whose payload keys match the sample above, such as
 * Achieved, Count and Target. When the message has no payload, every field keeps its Java default.
 */
package com.rennonex.network.mobilecore.websocket;

import java.util.Hashtable;

public class ChallengeUserUpdateMessage extends GenericMessage {

	// "Achieved":true,
	// "Count":1,
	// "MilestoneId":1,
	// "ChallengeId":4,
	// "Target":1

	public boolean achieved;
	public long count;
	public int milestoneId;
	public int challengeId;
	public long target;

	public ChallengeUserUpdateMessage(Hashtable context) {
		super(context);

		if(_payload != null) {
			achieved = _payload.getBooleanIgnoreCase("Achieved", false);
			// Count and Target are read as longs, while the two ids are read as ints.
			count = _payload.getLongIgnoreCase("Count", 0L);
			milestoneId = _payload.getIntIgnoreCase("MilestoneId", 0);
			challengeId = _payload.getIntIgnoreCase("ChallengeId", 0);
			target = _payload.getLongIgnoreCase("Target", 0L);
		}
	}

	@Override
	public String toString() {
		return "ChallengeUserUpdateMessage{" +
				", achieved=" + achieved +
				", count=" + count +
				", milestoneId=" + milestoneId +
				", challengeId=" + challengeId +
				", target=" + target +
				'}';
	}
}
