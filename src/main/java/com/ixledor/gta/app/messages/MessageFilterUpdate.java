/*
 * Message carrying the filter type that was updated; obtain creates a new instance on each call
 * rather than reusing one.
 */
package com.ixledor.gta.app.messages;

import com.ixledor.gta.app.usecases.GameFilterUseCases;
import com.rennonex.app.mvc.message.Message;

public class MessageFilterUpdate extends Message {
	
	public final GameFilterUseCases.FilterType filterType;
	
	public MessageFilterUpdate(final GameFilterUseCases.FilterType filterType) {
		this.filterType = filterType;
	}

	public static MessageFilterUpdate obtain(final GameFilterUseCases.FilterType filterType) {
		return new MessageFilterUpdate(filterType);
	}
}
