package com.rennonex.app.android.info;

import android.content.Context;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * A UUID made from the device's ANDROID_ID, or a random one where the device has none.
 */
public class DeviceUuidFactory {

	private final Context _context;

	public DeviceUuidFactory(Context context) {
		_context = context;
	}

	public UUID getDeviceUuid() {
		String androidId = Settings.Secure.getString(_context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (androidId == null || androidId.isEmpty()) {
			return UUID.randomUUID();
		}
		return UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8));
	}
}
