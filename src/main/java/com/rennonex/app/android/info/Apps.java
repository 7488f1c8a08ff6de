package com.rennonex.app.android.info;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.Set;

public class Apps {
	public static boolean isAppInstalled(Activity activity, String packageName) {
		try {
			// Flag 0 asks for no extra info; only whether the lookup succeeds matters.
			activity.getPackageManager().getApplicationInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException nameNotFoundException) {
			return false;
		}
		return true;
	}
	
	/**
	 * Launches the app with the provided package name.
	 *
	 * @param activity The {@code Activity} to get application from
	 * @param packageName The name of the package which points to a launch activity.
	 * @param finishCurrentActivity If true, exit the activity from which this launch was called
	 * @param extras Extras to put on your intent, may be null
	 * @param intentFlags Flags to put on your intent, use zero if no flags are desired
	 * @return true if the activity was launched, false otherwise.
	 */
	public static boolean launchApp(Activity activity, String packageName, boolean finishCurrentActivity, Bundle extras, int intentFlags) {

		// This is null when the package is not installed or has no launcher activity. Then nothing
		// starts, false is returned and the calling activity stays open.
		Intent i = activity.getPackageManager().getLaunchIntentForPackage(packageName);

		if (i != null) {

			// add extra parameters to the intent
			if (extras != null) {
				Set<String> keys = extras.keySet();
				for (String key : keys) {
					// Only String and Integer values are copied; values of any other type, and
					// nulls, are dropped.
					Object value = extras.get(key);

					if (value instanceof String) {
						i.putExtra(key, (String)value);

					} else if (value instanceof Integer) {
						i.putExtra(key, ((Integer) value).intValue());
					} 
				}
			}

			if (intentFlags != 0) {
				// setFlags replaces the flags already on the launch intent rather than adding to
				// them.
				i.setFlags(intentFlags);
			}

			activity.startActivity(i);
			// The calling activity is finished only after startActivity was issued.
			if (finishCurrentActivity) {
				activity.finish();
			}

			return true;
		}

		return false;
	}

}
