/*
 * Message carrying one flag, shouldDownload; obtain returns a new instance on each call with that
 * flag set.
 */
package com.ixledor.gta.app.messages;

import com.rennonex.app.mvc.message.Message;

public class MessageIconDownload extends Message {
	
	public final boolean shouldDownload;
	
	public MessageIconDownload(final boolean shouldDownload) {
		this.shouldDownload = shouldDownload;
	}

	public static MessageIconDownload obtain(final boolean shouldDownload) {
		return new MessageIconDownload(shouldDownload);
	}
}
