/*
 * Click message carrying a tag; obtain allocates a fresh instance on every call instead of caching
 * one.
 */
package com.rennonex.app.mvc.message;

public class MessageClick extends Message {

	public int tag;

	public MessageClick(final int tag) {
		super();
		this.tag = tag;
	}

	public static MessageClick obtain(final int tag) {
		return new MessageClick(tag);
	}

}
