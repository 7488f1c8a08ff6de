/*
 * Sorts the running device into a DeviceSpeed once and caches the result in a static field. iOS is
 * matched by device model prefix and Android by OS version prefix, using per-OS lists in
 * CLASSIFICATIONS. An OS missing from the table, a null model or version, or no matching prefix
 * yields Normal. getDeviceSpeed returns null until determineDeviceSpeed has run.
 */
package com.rennonex.app.util;

import com.ixledor.gta.app.providers.InformationProvider;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class DeviceSpeedProvider
{

	/**
	 * Prefixes ending in a comma match every model of that generation: "iPhone6," matches
	 * "iPhone6,2". "iPhone7,1" matches that id and any longer id that starts with it.
	 */
	private static final String[] VERY_SLOW_IOS_DEVICES =
		{
				"iPhone4,",
				"iPhone5,",
				"iPhone6,",
				"iPhone7,1",
				"iPhone7,2",
				"iPhone7,3",
		};

	private static final String[] SLOW_IOS_DEVICES =
		{
		};

	/**
	 * "4." matches "4.4.2", but a bare version string "4" matches nothing and is classed Normal.
	 */
	private static final String[] VERY_SLOW_ANDROID_DEVICES =
		{
				"4.",
				"5.",
		};

	private static final String[] SLOW_ANDROID_DEVICES =
		{
			"6.",
		};

	private static final HashMap<OS, HashMap<DeviceSpeed, List<String>>> CLASSIFICATIONS = new HashMap<OS, HashMap<DeviceSpeed, List<String>>>()
	{
		{
			put(OS.ios, new HashMap<DeviceSpeed, List<String>>()
			{
				{
					put(DeviceSpeed.VerySlow, Arrays.asList(VERY_SLOW_IOS_DEVICES));
					put(DeviceSpeed.Slow, Arrays.asList(SLOW_IOS_DEVICES));
				}
			});
			put(OS.android, new HashMap<DeviceSpeed, List<String>>()
			{
				{
					put(DeviceSpeed.VerySlow, Arrays.asList(VERY_SLOW_ANDROID_DEVICES));
					put(DeviceSpeed.Slow, Arrays.asList(SLOW_ANDROID_DEVICES));
				}
			});
		}
	};
	/**
	 * Once set, this is never reset, so later calls ignore the provider they are given.
	 */
	private static DeviceSpeed deviceSpeed = null;

	public static DeviceSpeed getDeviceSpeed() {
		return deviceSpeed;
	}

	public static DeviceSpeed determineDeviceSpeed(InformationProvider clientSettingsProvider)
	{
		if (deviceSpeed != null)
			return deviceSpeed;

		OS os = clientSettingsProvider.getOS();

		if (!CLASSIFICATIONS.containsKey(os))
			deviceSpeed = DeviceSpeed.Normal;
		else
		{
			// iOS is classified by device model, Android by OS version
			String os_version = null;
			switch (os)
			{
				case ios:
					os_version = clientSettingsProvider.getDeviceModel();
					break;

				case android:
					os_version = clientSettingsProvider.getOSVersion();
					break;

				default:
					break;
			}

			if (os_version == null)
				deviceSpeed = DeviceSpeed.Normal;
			else
			{
				HashMap<DeviceSpeed, List<String>> classification = CLASSIFICATIONS.get(os);
				Set<DeviceSpeed> deviceSpeeds = classification.keySet();

				boolean found = false;
				// HashMap key order is undefined, so if one string could match prefixes in both
				// lists, the winner would depend on iteration order. The loop variable shadows the
				// static field, which is why the assignment below uses the class-qualified name.
				for (DeviceSpeed deviceSpeed : deviceSpeeds)
				{
					List<String> devices = classification.get(deviceSpeed);
					for (String device : devices)
					{
						if (os_version.startsWith(device))
						{
							found = true;
							DeviceSpeedProvider.deviceSpeed = deviceSpeed;
							break;
						}
					}

					if (found)
						break;
				}

				if (!found)
					DeviceSpeedProvider.deviceSpeed = DeviceSpeed.Normal;
			}
		}

		return deviceSpeed;
	}
}
