package com.rennonex.app.android.shared;

import android.content.Context;

public class ApplicationInfo {

	/**
	 * The id the app has in the store.
	 */
	public static String getApplicationId(Context context) {
		return context.getPackageName();
	}
}
