/*
 * Converts density-independent pixels to pixels through AndroidViewHelpers.
 */
package com.rennonex.app.android.view;

import android.content.Context;

public class Dimension {

	/**
	 * Density-independent pixels to pixels.
	 */
	public static int dip(Context context, float dp) {
		// The helper takes the value first and the context second.
		return AndroidViewHelpers.convertDpToPixel(dp, context);
	}
}
