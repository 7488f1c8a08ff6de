/*
 * Process-wide cache from string key to Typeface; the map is created on the first put, and before
 * that containsKey reports false and get returns null.
 */
package com.ixledor.gta.app.views;

import android.graphics.Typeface;

import java.util.HashMap;

public class TypeFaceCache {

	private static HashMap<String, Typeface> sTypefaces;
	
	public static boolean containsKey(final String key) {
		if (sTypefaces == null) {
			return false;
		}
		return sTypefaces.containsKey(key);
	}
	
	public static Typeface get(final String key) {
		if (sTypefaces == null) {
			return null;
		}
		return sTypefaces.get(key);
	}
	
	public static void put(final String key, final Typeface typeface) {
		if (sTypefaces == null) {
			sTypefaces = new HashMap<String, Typeface>();
		}
		sTypefaces.put(key, typeface);
	}
}
