/*
 * Supplies device facts to InformationProvider: a persisted installation ID, the cached
 * advertising ID, the model name, a size class, the language, the OS and store, the OS version,
 * the DPI and the screen size and ratio. Screen size and metrics are computed lazily into static
 * caches shared by all instances. invalidate clears those caches so the next call reads them
 * again. The constructor starts the advertising ID lookup, so getDeviceAdID can return an empty
 * string until that lookup stores a value.
 */
package com.ixledor.gta.app.providers;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;

import com.ixledor.gta.AppContext;
import com.rennonex.app.android.info.DeviceUuidFactory;
import com.rennonex.app.android.shared.AndroidConfig;
import com.rennonex.app.android.view.AndroidViewHelpers;
import com.rennonex.app.core.android.shared.IActivityProvider;
import com.rennonex.app.core.math.Vec2;
import com.rennonex.app.util.DeviceInformation;
import com.rennonex.app.util.OS;
import com.rennonex.app.util.Store;

import java.util.Locale;

public class AndroidInformationProvider extends InformationProvider {

	private static final String RANDOM_INSTALLATION_ID_SETTINGS_KEY = "random_installation_id";

	/**
	 * Static, so every instance reads the same cached values until invalidate clears them.
	 */
	private static DisplayMetrics _displayMetrics;
	private static Point _displaySize;
	private IActivityProvider _activityProvider;
	private Context _context;

	public AndroidInformationProvider(IActivityProvider activityProvider, Context context, AppContext appContext) {
		super(appContext);

		_activityProvider = activityProvider;
		_context = context;
		
		AdIdProvider.updateAdId(context);
	}

	@Override
	public String getDeviceUUID() {
		// The ID is generated once and persisted, so later calls return the stored value.
		if (AndroidConfig.containsKey(RANDOM_INSTALLATION_ID_SETTINGS_KEY)) {
			return AndroidConfig.getString(RANDOM_INSTALLATION_ID_SETTINGS_KEY, null);
		}

		String uuid = new DeviceUuidFactory(_context).getDeviceUuid().toString();

		AndroidConfig.set(RANDOM_INSTALLATION_ID_SETTINGS_KEY, uuid);

		return uuid;
	}
	
	@Override
	public String getDeviceAdID() {
		return AdIdProvider.getAdId();
	}

	@Override
	public String getDeviceModel() {
		String manufacturer = android.os.Build.MANUFACTURER.toUpperCase();
		String model = android.os.Build.MODEL;

		// For example, manufacturer "ABC" with model "Z5" gives "ABC Z5", while model "abc Z5"
		// already starts with the manufacturer (case ignored) and is returned unchanged.
		if (! model.toUpperCase().startsWith(manufacturer)) {
			model = manufacturer + " " + model;
		}

		return model;
	}

	@Override
	public DeviceInformation.DeviceType getDeviceType() {
		DeviceInformation.DeviceType result = DeviceInformation.DeviceType.PHONE;
		// Masks out the size bits of screenLayout; small, normal or undefined sizes map to PHONE,
		// LARGE maps to PHABLET, and any larger size maps to TABLET.
		int screenSize = _context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		if (screenSize < Configuration.SCREENLAYOUT_SIZE_LARGE) {
			result = DeviceInformation.DeviceType.PHONE;
		} else if (screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE) {
			result = DeviceInformation.DeviceType.PHABLET;
		} else {
			result = DeviceInformation.DeviceType.TABLET;
		}
		return result;
	}

	@Override
	protected String getDeviceLanguage() {
		Locale locale = Locale.getDefault();
		return locale.getLanguage();
	}

	@Override
	public OS getOS() {
		return OS.android;
	}

	@Override
	public Store getStore() {
		return Store.googlePlay;
	}

	@Override
	public String getOSVersion() {
		return Build.VERSION.RELEASE;
	}

	@Override
	public DeviceInformation.AspectRatioType getAspectRatioType() {
		Vec2 displaySize = getScreenSize();
		// Dividing the longer side by the shorter makes the result independent of orientation,
		// e.g. 1080x1920 gives 1920/1080 ≈ 1.78; the 1x1 fallback gives 1.0.
		double width = Math.max(displaySize.x, displaySize.y);
		double height = Math.min(displaySize.x, displaySize.y);
		double ratio = width / height;

		return getAspectRatioType(ratio);
	}


	@Override
	public int getDpi() {
		// Stays 0 when no display metrics are available.
		int result = 0;
		DisplayMetrics displayMetrics = getMetrics();
		if (displayMetrics != null) {
			result = displayMetrics.densityDpi;
		}

		return result;
	}

	@Override
	public int getScreenWidth() {
		return (int) getScreenSize().x;
	}

	@Override
	public int getScreenHeight() {
		return (int) getScreenSize().y;
	}

	private Vec2 getScreenSize() {
		Vec2 result;

		Point size = getSize();
		if (size != null) {
			result = new Vec2(size.x, size.y);
		} else {
			// A 1x1 fallback when no activity exists yet, so width and height report 1 and the
			// aspect ratio never divides by zero.
			result = new Vec2(1d, 1d);
		}

		return result;
	}

	private Point getSize() {
		// With no activity the cache stays null, so the next call tries again.
		if (_displaySize == null) {
			Activity activity = _activityProvider.getActivity();
			if (activity != null) {
				_displaySize = AndroidViewHelpers.getDisplaySize(activity);
			}
		}

		return _displaySize;
	}

	private DisplayMetrics getMetrics() {
		if (_displayMetrics == null) {
			_displayMetrics = AndroidViewHelpers.getDisplayMetrics(_context);
		}

		return _displayMetrics;
	}

	public static void invalidate() {
		_displaySize = null;
		_displayMetrics = null;
	}

}
