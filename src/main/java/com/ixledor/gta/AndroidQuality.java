/*
 * Reports image capabilities: HD from screen height, WebP always supported.
 */
package com.ixledor.gta;

import com.ixledor.gta.gameicon.IQuality;

public class AndroidQuality implements IQuality
{
	private final int _screenHeight;

	public AndroidQuality(int screenHeight)
	{
		_screenHeight = screenHeight;
	}

	@Override
	public boolean isHdDevice()
	{
		// Example: height 1080 is HD, 720 is not.
		return _screenHeight >= 1000;
	}

	@Override
	public boolean canHandleWebp()
	{
		return true;
	}
}
