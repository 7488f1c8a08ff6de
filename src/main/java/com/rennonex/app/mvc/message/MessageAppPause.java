/*
 * Pause message kept as one lazily created shared instance, which obtain resets before every
 * return.
 */
package com.rennonex.app.mvc.message;

public class MessageAppPause extends Message {

	private static MessageAppPause sInstance;

	public static MessageAppPause obtain() {
		MessageAppPause ret = null;
		if (sInstance == null) {
			sInstance = new MessageAppPause();
		}
		ret = sInstance;
		ret.reset();

		return ret;
	}

}
