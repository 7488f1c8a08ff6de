/*
 * Reads this app's version name and version code from PackageManager, returning "?" or -1 when the
 * lookup of its own package fails.
 */
package com.ixledor.gta;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AndroidVersionHelper implements IVersionHelper
{
	private Context _context;

	public AndroidVersionHelper(Context context)
	{
		_context = context;
	}

	@Override
	public String getAppVersion()
	{
		String versionString = "?";

		try
		{
			PackageInfo pInfo = _context.getPackageManager().getPackageInfo(_context.getPackageName(), 0);
			versionString = pInfo.versionName;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}

		return versionString;
	}

	@Override
	public int getVersionIdentifyer()
	{
		int versionCode = -1;

		try
		{
			PackageInfo pInfo = _context.getPackageManager().getPackageInfo(_context.getPackageName(), 0);
			versionCode = pInfo.versionCode;

			// only the last three digits of the version code identify the version
			versionCode = versionCode % 1000;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}

		return versionCode;
	}
}
