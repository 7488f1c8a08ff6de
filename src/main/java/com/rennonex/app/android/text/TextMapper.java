/*
 * Looks up a string resource by name in the app's own package, returning null when no such name
 * exists or the string cannot be loaded.
 */
package com.rennonex.app.android.text;

import android.content.Context;
import android.content.res.Resources;

public class TextMapper {
	
	public static String getText(Context context, String stringName) {
		int resource = context.getResources().getIdentifier(stringName, "string", context.getPackageName());
		if(resource != 0) {
			try {
				return context.getString(resource);
			} catch (Resources.NotFoundException e) {
				return null;
			}
		}
		return null;
	}
}
