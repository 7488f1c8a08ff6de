/*
 * Builds Google Play store page URLs for a package and opens them with an ACTION_VIEW intent. The
 * openMarket overloads use the caller's own package from getPackageName when none is given, and
 * both go through openUrl. openUrl starts the viewer and can finish the calling Activity.
 * getTrackingMarketURL instead appends ApplicationInfo.getApplicationId to a second base URL.
 */
package com.rennonex.app.android.info;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.rennonex.app.android.shared.ApplicationInfo;

public class Market {

	protected static final String DIRECT_MARKET_URL = "http://play.google.com/store/apps/details?id=";
	protected static final String TRACKING_MARKET_URL = "http://wap.example/slots/market_forward.php?edition=";
							
	public static String getMarketURL(Context inContext) {
		return getMarketURL(inContext.getPackageName());
	}


	public static String getMarketURL(String inAppPackageName) {
		return DIRECT_MARKET_URL + inAppPackageName;
	}

	public static String getTrackingMarketURL(Context inContext) {
		return TRACKING_MARKET_URL + ApplicationInfo.getApplicationId(inContext);
	}


	public static void openMarket(Context inContext, boolean inFinishActivity) {
		openMarket(inContext, inContext.getPackageName(), inFinishActivity);
	}

	public static void openMarket(Context inContext, String inAppPackageName, boolean inFinishActivity) {
		openUrl(inContext, getMarketURL(inAppPackageName), inFinishActivity);
	}
	
	@SuppressWarnings("null")
	private static void openUrl(Context inContext, String inUrl, boolean inFinishActivity) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(inUrl));
		// NEW_TASK is needed because inContext may not be an Activity, and startActivity from such
		// a context requires this flag.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		try {
			inContext.startActivity(intent);

			// Finishing happens only after a successful start and only for an Activity; other
			// contexts ignore inFinishActivity.
			if ( (inFinishActivity) && (inContext instanceof Activity) ) {
				((Activity)inContext).finish();	
			}

		} catch (ActivityNotFoundException ex) {
			// When no app can handle the URL, a long toast is shown and the caller is not
			// finished.
			Toast msg = Toast.makeText(inContext, "Unkown Error", Toast.LENGTH_LONG);
			msg.show();
		}
	}

}
