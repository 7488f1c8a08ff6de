package com.rennonex.app.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/**
 * Utility class that simplifies dealing with network access and network information retrieval.
 */
public class NetworkHelper
{
	/**
	 * Every public check below goes through the active network only; a null result is treated as
	 * having no connection.
	 */
	private static NetworkInfo getNetworkInfo(Context context)
	{
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo();
	}

	public enum ConnectionType
	{
		MOBILE,
		WIFI,
		OTHER,
		NONE;
	}

	public static ConnectionType getConnectionType(Context context)
	{
		NetworkInfo networkInfo = getNetworkInfo(context);
		if (networkInfo == null)
		{
			return ConnectionType.NONE;
		}
		// A network that exists but is still connecting or disconnecting counts as NONE, so only a
		// fully CONNECTED network yields a type.
		if (networkInfo.getState() != NetworkInfo.State.CONNECTED)
		{
			return ConnectionType.NONE;
		}

		switch (networkInfo.getType())
		{
			case ConnectivityManager.TYPE_WIFI:
			{
				//smartphone connected via wifi, need to be cautious that no other virtual interfaces are involved
				WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
				// With Wi-Fi off or no SSID reported, a Wi-Fi-typed network is reported as NONE
				// rather than WIFI.
				if (wifiManager.isWifiEnabled() && wifiManager.getConnectionInfo().getSSID() != null)
				{
					return ConnectionType.WIFI;
				}
				else
				{
					return ConnectionType.NONE;
				}
			}

			case ConnectivityManager.TYPE_MOBILE:
			{
				//smartphone connected via mobile data
				return ConnectionType.MOBILE;
			}

			// Any other connected type, such as Ethernet or Bluetooth, falls through to OTHER.
			default:
			{
				return ConnectionType.OTHER;
			}
		}

	}

	/**
	 * Returns the current network connection speed.
	 */
	public static ConnectionSpeed getConnectionSpeed(Context context)
	{
		NetworkInfo networkInfo = getNetworkInfo(context);
		// Unlike getConnectionType, the CONNECTED state is not checked here, so a network that is
		// still connecting already gets a speed rating.
		if(networkInfo == null)
		{
			return ConnectionSpeed.NONE;
		}

		int networkType = networkInfo.getType();
		int networkSubType = networkInfo.getSubtype();

		if(networkType == ConnectivityManager.TYPE_WIFI)
		{
			//note that Wifi speed may be unknown
			//we use a best-case scenario heuristics
			return ConnectionSpeed.EXCELLENT;
		}
		else if(networkType == ConnectivityManager.TYPE_MOBILE)
		{
			switch (networkSubType)
			{
				case (TelephonyManager.NETWORK_TYPE_GPRS):
				case (TelephonyManager.NETWORK_TYPE_EDGE):
				case (TelephonyManager.NETWORK_TYPE_CDMA):
				case (TelephonyManager.NETWORK_TYPE_EVDO_0):
				case (TelephonyManager.NETWORK_TYPE_1xRTT):
				case (TelephonyManager.NETWORK_TYPE_IDEN):
				case (TelephonyManager.NETWORK_TYPE_GSM):
				{
					//restricted speeds or very old mobile connection types
					return ConnectionSpeed.BAD;
				}

				case (TelephonyManager.NETWORK_TYPE_UMTS):
				case (TelephonyManager.NETWORK_TYPE_EVDO_A):
				{
					return ConnectionSpeed.STANDARD;
				}

				case (TelephonyManager.NETWORK_TYPE_HSDPA):
				case (TelephonyManager.NETWORK_TYPE_HSUPA):
				case (TelephonyManager.NETWORK_TYPE_HSPA):
				case (TelephonyManager.NETWORK_TYPE_EVDO_B):
				case (TelephonyManager.NETWORK_TYPE_LTE):
				case (TelephonyManager.NETWORK_TYPE_EHRPD):
				case (TelephonyManager.NETWORK_TYPE_HSPAP):
				case (TelephonyManager.NETWORK_TYPE_TD_SCDMA):
				{
					return ConnectionSpeed.GOOD;
				}

				// Subtypes not listed above, including any added in later platform levels, map to
				// UNKNOWN rather than being guessed.
				default:
				{
					return ConnectionSpeed.UNKNOWN;
				}
			}
		}
		else
		{
			return ConnectionSpeed.UNKNOWN;
		}
	}

	/**
	 * When Wifi is active but not connected to a hotspot returns false.
	 *
	 * @param context Android application context.
	 * @return If the device currently has an active wifi connection.
	 */
	public static boolean isWiFiConnectionActive(Context context)
	{
		//both the Wi-Fi adapter is on and the SSID is known, then the Wi-fi is active
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

		if(!wifiManager.isWifiEnabled())
		{
			//if the Wi-Fi adapter is not turned on, then the Wi-fi is not active
			return false;
		}

		if(wifiManager.getConnectionInfo().getSSID() == null)
		{
			//Wi-Fi is turned on but the SSID is unknown
			return false;
		}

		//now check whether the device currently has an active Wi-Fi connection or not (if there is a simultaneous active
		//wifi and mobile data connection, the network info will be pointing at the Wi-Fi)
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		// Both the Wi-Fi adapter and the connectivity service must agree before this returns true.
		if(cm == null)
		{
			return false;
		}

		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

		if(activeNetwork == null)
		{
			//no active network
			return false;
		}

		return activeNetwork.getType() == ConnectivityManager.TYPE_WIFI
				&& activeNetwork.getState() == NetworkInfo.State.CONNECTED;
	}

	/**
	 * @param context Android application context.
	 * @return true if there is a network connection (any one) active at this moment
	 */
	public static boolean isNetworkAvailable(Context context)
	{
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

		// This is true for any active network, even one that is not yet CONNECTED.
		return activeNetwork != null;
	}

	/**
	 * Convenience function which creates a URL string from one or several directory/file name components.
	 * Automatically adds forward slashes between components where none are present.
	 *
	 * @param components One or several URL components.
	 *
	 * @return A URL representation created from the component strings provided.
	 */
	public static String createUrl(String[] components)
	{
		StringBuilder result = new StringBuilder();
		for (String elem : components)
		{
			int resultLength = result.length();

			//add a single forward slash to separate URL components if there is no slash between the components already
			if (0 < resultLength && '/' != result.charAt(resultLength - 1) && !elem.startsWith("/"))
			{
				result.append('/');
			}

			result.append(elem);
		}

		return result.toString();
	}

	/**
	 * Provides a URL that equals the parent directory of the supplied URL.
	 *
	 * @param url The URL of which one needs the parent representing URL.
	 *
	 * @return The URL one level up.
	 */
	public static String getParentUrl(String url)
	{
		try
		{
			URL urlObject = new URL(url);
			java.io.File urlFile = new File(urlObject.getPath());
			StringBuilder builder = new StringBuilder();
			builder.append(urlObject.getProtocol()).append("://");
			builder.append(urlObject.getAuthority());
			String parent = urlFile.getParent();
			return builder.toString() + (parent != null ? parent : "");
		}
		catch (MalformedURLException e)
		{
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Downloads the text content from the supplied URL.
	 *
	 * @param urlString The URL of the file provided as string.
	 * @return The text content of the file if successful, otherwise null.
	 */
	public static String downloadFileToString(String urlString)
	{
		try
		{
			URL url = new URL(urlString);
			URLConnection connection = (URLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());

			StringBuilder fileContents = new StringBuilder();

			// This is decoded with the platform default charset, not the response's declared
			// charset.
			BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
			try
			{
				final int size = 1000;
				char[] byteBuffer = new char[size];
				int sizeRead;
				//read until the end of the stream, partial reads may happen before it
				while ((sizeRead = reader.read(byteBuffer)) != -1)
				{
					fileContents.append(byteBuffer, 0, sizeRead);
				}
			}
			finally
			{
				reader.close();
			}

			return fileContents.toString();
		}
		catch (MalformedURLException e)
		{
			e.printStackTrace();
			//invalid URL address
			return null;
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		return null;
	}
}
