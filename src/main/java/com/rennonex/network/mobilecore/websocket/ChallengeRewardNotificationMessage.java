/*
 * Reads a challenge milestone reward notification from the socket payload into public fields.
 * Missing numeric and boolean keys fall back to 0 and false. The task type and the reward stay
 * null unless their keys are present. toString prints every field.
 */
package com.rennonex.network.mobilecore.websocket;

import com.rennonex.app.core.type.TypedHashtable;
import com.rennonex.network.mobilecore.types.GenericReward;
import com.rennonex.network.mobilecore.types.MilestoneType;

import java.util.Hashtable;

public class ChallengeRewardNotificationMessage extends GenericMessage {

	public int taskMilestoneIndex, taskMilestonesTotal;
	public boolean finalMilestone;
	public int challengeId, taskId;
	public long amount;
	public MilestoneType taskType;
	public GenericReward reward;

	public ChallengeRewardNotificationMessage(Hashtable context) {
		super(context);

		if(_payload != null) {

			// Keys are matched without regard to case, and each missing key keeps the default
			// given here.
			challengeId = _payload.getIntIgnoreCase("challengeId", 0);
			taskMilestoneIndex = _payload.getIntIgnoreCase("taskMilestoneIndex", 0);
			taskMilestonesTotal = _payload.getIntIgnoreCase("taskMilestonesTotal", 0);
			amount = _payload.getLongIgnoreCase("amount", 0L);
			finalMilestone = _payload.getBooleanIgnoreCase("finalMilestone", false);
			taskId = _payload.getIntIgnoreCase("taskId", 0);

			String milestoneTypeRaw = _payload.getStringIgnoreCase("taskType", null);
			if(milestoneTypeRaw != null) {
				// The conversion only runs when the key is present, so a missing type leaves
				// taskType null.
				taskType = MilestoneType.fromStringIgnoreCase(milestoneTypeRaw);
			}

			Hashtable rewardRaw = _payload.getHashtableIgnoreCase("reward", null);
			if(rewardRaw != null) {
				// The reward is rebuilt from its own nested map; when that map is absent, reward
				// stays null.
				reward = GenericReward.createFromResponse(new TypedHashtable(rewardRaw));
			}
		}
	}

	@Override
	public String toString() {
		return "ChallengeRewardNotificationMessage{" +
				"taskMilestoneIndex=" + taskMilestoneIndex +
				", taskMilestonesTotal=" + taskMilestonesTotal +
				", finalMilestone=" + finalMilestone +
				", challengeId=" + challengeId +
				", taskId=" + taskId +
				", amount=" + amount +
				", taskType=" + taskType +
				", reward=" + reward +
				'}';
	}
}
