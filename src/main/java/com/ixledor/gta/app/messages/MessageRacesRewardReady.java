/*
 * Message wrapping a single races reward notification; the constructor is private, so obtain is
 * the only way to create one outside this class.
 */
package com.ixledor.gta.app.messages;

import com.ixledor.gta.app.RacesRewardNotification;
import com.rennonex.app.mvc.message.Message;

public class MessageRacesRewardReady extends Message {

	public final RacesRewardNotification notification;

	private MessageRacesRewardReady (RacesRewardNotification notification) {
		this.notification = notification;
	}

	public static MessageRacesRewardReady obtain(RacesRewardNotification notification) {
		return new MessageRacesRewardReady(notification);
	}
}
