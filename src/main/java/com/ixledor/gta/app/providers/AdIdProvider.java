/*
 * Fetches the platform advertising ID on a background thread and stores it in AndroidConfig under
 * CACHED_AD_ID, writing a random UUID instead when no ID could be read or ad tracking is limited.
 * A stored non-empty value is never replaced, so the first result written stays. getAdId returns
 * that stored value, or an empty string until the background task has finished.
 */
package com.ixledor.gta.app.providers;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.rennonex.app.android.shared.AndroidConfig;

import java.io.IOException;
import java.util.UUID;

public class AdIdProvider {

	public static final String CACHED_AD_ID = "cached_ad_id";

	/**
	 * Written on the background thread and read in onPostExecute; it is static, so all calls to
	 * updateAdId share it.
	 */
	private static boolean _trackingLimited;

	public static void updateAdId(final Context context) {

		new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {
				AdvertisingIdClient.Info info = null;
				try {
					info = AdvertisingIdClient.getAdvertisingIdInfo(context.getApplicationContext());
					_trackingLimited = info.isLimitAdTrackingEnabled();
				} catch (GooglePlayServicesNotAvailableException e) {
					e.printStackTrace();
				} catch (GooglePlayServicesRepairableException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

				String adId = null;
				try {
					// If getAdvertisingIdInfo threw, info is still null, so the
					// NullPointerException is caught here and adId stays null, which leads to a
					// random UUID below.
					adId = info.getId();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
				return adId;
			}

			@Override
			protected void onPostExecute(String adId) {
				// Keeps an ID already cached, so a later run cannot change the value that earlier
				// reads returned.
				if (AndroidConfig.containsKey(CACHED_AD_ID) && AndroidConfig.getString(CACHED_AD_ID, null).length() > 0) {
					return;
				}
				AndroidConfig.set(CACHED_AD_ID, adId == null || _trackingLimited ? UUID.randomUUID().toString() : adId);
			}
		}.execute();

	}

	public static String getAdId() {
		return AndroidConfig.getString(CACHED_AD_ID, "");
	}
}
