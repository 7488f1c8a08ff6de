/*
 * Resume message kept as one lazily created shared instance, which obtain resets before every
 * return.
 */
package com.rennonex.app.mvc.message;

public class MessageAppResume extends Message {

	private static MessageAppResume sInstance;

	public static MessageAppResume obtain() {
		MessageAppResume ret = null;
		if (sInstance == null) {
			sInstance = new MessageAppResume();
		}
		ret = sInstance;

		ret.reset();

		return ret;
	}

}
