/*
 * Message carrying one number; its private constructor leaves obtain as the only way to create it
 * elsewhere.
 */
package com.ixledor.gta.app.messages;

import com.rennonex.app.mvc.message.Message;

public class MessageTimedBonusClaimed extends Message {
	public final int number;

	private MessageTimedBonusClaimed(int number) {
		this.number = number;
	}

	public static MessageTimedBonusClaimed obtain(int number) {
		return new MessageTimedBonusClaimed(number);
	}
}
