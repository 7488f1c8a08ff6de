/*
 * Supplies horizontal safe-area insets from dimension resources. On API level 28 and above every
 * edge is 0. Below that, left and right use the same pair of resources, so the two insets are
 * always equal, with the wide one chosen for ultrawide aspect ratios. Top and bottom are 0
 * everywhere.
 */
package com.ixledor.gta;

import android.os.Build;

import com.ixledor.gta.app.providers.InformationProvider;
import com.rennonex.app.core.android.shared.IActivityProvider;
import com.rennonex.app.util.DeviceInformation;

public class AndroidSafeArea implements ISafeArea
{
	private final IActivityProvider _activityProvider;

	private final InformationProvider _infoProvider;

	public AndroidSafeArea(IActivityProvider activityProvider,
						   InformationProvider informationProvider)
	{
		_activityProvider = activityProvider;
		_infoProvider = informationProvider;
	}

	@Override
	public float getSafeAreaLeft()
	{
		// on android 9 this area is handled by system, so no need for extra padding
		if (Build.VERSION.SDK_INT >= 28)
			return 0.0f;

		// Only ULTRAWIDESCREEN picks the wide inset; every other aspect ratio type gets the
		// regular one.
		boolean isUltraWide = _infoProvider.getAspectRatioType()
				== DeviceInformation.AspectRatioType.ULTRAWIDESCREEN;

		// Both dimensions are read on each call, so the provider must return a live activity
		// whenever this runs below API 28.
		float left = _activityProvider.getActivity().getResources().getDimension(R.dimen.safe_inset);
		float leftWide = _activityProvider.getActivity().getResources().getDimension(R.dimen.safe_inset_wide);

		return isUltraWide ? leftWide : left;
	}

	@Override
	public float getSafeAreaRight()
	{
		// on android 9 this area is handled by system, so no need for extra padding
		if (Build.VERSION.SDK_INT >= 28)
			return 0.0f;

		boolean isUltraWide = _infoProvider.getAspectRatioType()
				== DeviceInformation.AspectRatioType.ULTRAWIDESCREEN;

		float right = _activityProvider.getActivity().getResources().getDimension(R.dimen.safe_inset);
		float rightWide = _activityProvider.getActivity().getResources().getDimension(R.dimen.safe_inset_wide);

		return isUltraWide ? rightWide : right;
	}

	@Override
	public float getSafeAreaBottom()
	{
		return 0.0f;
	}

	@Override
	public float getSafeAreaTop()
	{
		return 0.0f;
	}
}
