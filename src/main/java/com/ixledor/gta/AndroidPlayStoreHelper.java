package com.ixledor.gta;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.rennonex.app.android.info.Market;
import com.rennonex.app.core.debug.logger.Logger;
import com.rennonex.util.WeakRefUtil;

import java.lang.ref.WeakReference;

/**
 * Store actions for the Play build. The activity is held weakly, so each action that checks the
 * reference does nothing once the activity has been collected.
 */
public class AndroidPlayStoreHelper implements IStoreHelper
{
	private final WeakReference<Activity> _activityWR;
	
	
	//---------------------------------------------------------------------------------

	
	AndroidPlayStoreHelper(Activity activity)
	{
		_activityWR = new WeakReference<>(activity);
	}
	
	
	//---------------------------------------------------------------------------------
	
	
	@Override
	public void openStorePage()
	{
		if (WeakRefUtil.checkWR(_activityWR))
		{
			Market.openMarket(_activityWR.get(), false);
		}
	}
	
	
	@Override
	public void openStoreRatingPage()
	{
		// do nothing, because the in app review flow is used on android 
	}

	
	//---------------------------------------------------------------------------------
	
	
	@Override
	public boolean isInstalled(String appId)
	{
		if (WeakRefUtil.checkWR(_activityWR))
		{
			PackageManager packageManager = _activityWR.get().getPackageManager();
			
			if (packageManager != null)
			{
				try
				{
					// Used only as an existence probe. The returned info is discarded, and an
					// unknown package throws NameNotFoundException, which ends in false below.
					packageManager.getPackageInfo(appId, PackageManager.GET_ACTIVITIES);
					return true;
				}
				catch (PackageManager.NameNotFoundException e)
				{
				}
			}
		}
		
		return false;
	}
	
	
	@Override
	public void launchApp(String packageName)
	{
		if (WeakRefUtil.checkWR(_activityWR))
		{
			final PackageManager packageManager = _activityWR.get().getPackageManager();
			
			if (packageManager != null)
			{
				// Returns null when the package has no launcher entry, so nothing is started then.
				Intent intent = packageManager.getLaunchIntentForPackage(packageName);
				
				// no launch intent when the package is not installed
				if (intent != null)
				{
					_activityWR.get().startActivity(intent);
				}
			}
		}
	}
	
	
	@Override
	public void openStorePage(String appId)
	{
		if (WeakRefUtil.checkWR(_activityWR))
		{
			Market.openMarket(_activityWR.get(), appId, false);
		}
	}
	
	
	/**
	 * The optimal time to request a review is after the user had positive experiences and by using it, they get something in return
	 * e.g. you successfully finished a level in your game, found a solution to their problem, else
	 */
	@Override
	public void showInAppRatingDialog()
	{
		// The review info is requested first, and the flow is launched only from that request's
		// completion callback. Both outcomes are only logged, so callers never learn whether a
		// review was given.
		if (!WeakRefUtil.checkWR(_activityWR))
		{
			return;
		}
		ReviewManager manager = ReviewManagerFactory.create(_activityWR.get());
		Task<ReviewInfo> request = manager.requestReviewFlow();
		request.addOnCompleteListener(task ->
		{
			if (task.isSuccessful() && WeakRefUtil.checkWR(_activityWR))
			{
				// We can get the ReviewInfo object
				ReviewInfo reviewInfo = task.getResult();
				// The activity is read from the weak reference again here, when the request
				// completes, not when the dialog was asked for.
				Task<Void> flow = manager.launchReviewFlow(_activityWR.get(), reviewInfo);
				flow.addOnCompleteListener(task2 ->
				{
					// The flow has finished. The API does not indicate whether the user
					// reviewed or not, or even whether the review dialog was shown. Thus, no
					// matter the result, we continue our app flow.
					Logger.log("The in-app review flow has finished");
				});
			}
			else
			{
				// There was some problem, continue regardless of the result.
				Logger.log("The in-app review flow has a problem");
			}
		});
	}
	
	
	@Override
	public void openAppSettings()
	{
		if (WeakRefUtil.checkWR(_activityWR))
		{
			Context context = _activityWR.get();
			Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			// A "package:" URI with this app's own package name opens the settings screen on this
			// app's details page.
			Uri uri = Uri.fromParts("package", context.getPackageName(), null);
			intent.setData(uri);
			// Lets the settings screen start in its own task.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
}
