/*
 * Message carrying a claimable bonus together with a level number; obtain builds a new instance
 * from the two values passed in.
 */
package com.ixledor.gta.app.messages;

import com.rennonex.app.mvc.message.Message;
import com.rennonex.network.nrgs.types.ClaimableBonus;

public class MessageLevelUpBonusReady extends Message {

	public final ClaimableBonus bonus;
	public final int level;
	
	public MessageLevelUpBonusReady(final ClaimableBonus bonus, final int level) {
		this.bonus = bonus;
		this.level = level;
	}
	
	public static MessageLevelUpBonusReady obtain(final ClaimableBonus bonus, final int level) {
		return new MessageLevelUpBonusReady(bonus, level);
	}
}
