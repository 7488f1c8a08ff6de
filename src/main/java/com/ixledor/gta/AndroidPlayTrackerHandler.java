/*
 * Passes Android lifecycle events on to the registered trackers and creates the Adjust and
 * Firebase trackers from the app's API config. setupTrackers reads the network environment and
 * config from the weakly held app context and skips all setup in DEV. Each tracker is created only
 * while its field is still null, then added with registerTracker. onResume, onPause and
 * setActivity loop over the inherited _trackers list, so they reach only trackers that
 * setupTrackers has registered. onDestroy unregisters the two field instances.
 */
package com.ixledor.gta;

import android.app.Activity;

import com.ixledor.gta.app.models.ApiConfigModel;
import com.ixledor.gta.network.NetworkEnvironment;
import com.rennonex.app.core.android.shared.IActivitySetter;
import com.rennonex.app.core.debug.logger.Logger;
import com.rennonex.util.WeakRefUtil;

public class AndroidPlayTrackerHandler extends AndroidTrackerHandler
{
	/**
	 * Stays null until setupTrackers finds an Adjust config; the null check there keeps repeated
	 * setup calls from registering a second instance.
	 */
	private AndroidAdjustTracker _adjustTracker;
	private AndroidFirebaseAnalytics _firebaseAnalytics;
	
	
	//-----------------------------------------------------------------------------------------------------------
	
	
	public AndroidPlayTrackerHandler(AppContext appContext)
	{
		super(appContext);
	}
	
	
	//-----------------------------------------------------------------------------------------------------------
	
	
	@Override
	public void onResume()
	{
		for (ITracker tracker : _trackers)
		{
			tracker.resumeTracker();
		}
	}
	
	
	//-----------------------------------------------------------------------------------------------------------
	
	
	@Override
	public void onPause()
	{
		for (ITracker tracker : _trackers)
		{
			tracker.pauseTracker();
		}
	}
	
	
	//-----------------------------------------------------------------------------------------------------------
	
	
	@Override
	public void onDestroy()
	{
		unregisterTracker(_adjustTracker);
		unregisterTracker(_firebaseAnalytics);
	}
	
	
	//-----------------------------------------------------------------------------------------------------------
	
	
	@Override
	public void setActivity(Activity activity)
	{
		for (ITracker tracker : _trackers)
		{
			// Trackers that do not implement IActivitySetter are skipped and keep whatever
			// activity they had.
			if (tracker instanceof IActivitySetter)
			{
				((IActivitySetter)tracker).setActivity(activity);
			}
		}
	}
	
	
	//-----------------------------------------------------------------------------------------------------------
	
	
	@Override
	public void setupTrackers(Activity activity)
	{
		if (WeakRefUtil.checkWR(_appContextRef))
		{
			AppContext appContext = _appContextRef.get();
			
			NetworkEnvironment environment = appContext.getNetworkEnvironment();
			
			// no trackers in the dev environment
			if (environment == NetworkEnvironment.DEV)
				return;
			
			ApiConfigModel model = appContext.getApiConfigModel();
			
			ApiConfigModel.AdjustConfig adjustConfig = model.getAdjustConfig();
			ApiConfigModel.GoogleAnalyticsConfig gaConfig = model.getGoogleAnalyticsConfig(environment);
			
			// Adjust needs both a missing instance and a config; with no AdjustConfig in the model
			// no Adjust tracker is created on this call.
			if ((_adjustTracker == null) && (adjustConfig != null))
			{
				Logger.log("TRACKERS: Setting up Adjust tracker");
				
				_adjustTracker = new AndroidAdjustTracker(activity, adjustConfig);
				registerTracker(_adjustTracker);
			}
			
			// Unlike Adjust, Firebase has no config precondition and is set up on the first
			// non-DEV call.
			if (_firebaseAnalytics == null)
			{
				Logger.log("TRACKERS: Setting up Firebase tracker");
				
				// Uses the application context rather than the activity; when the environment has
				// no analytics config, the id passed is null.
				_firebaseAnalytics = new AndroidFirebaseAnalytics(activity.getApplicationContext(), gaConfig != null ? gaConfig.id : null);
				registerTracker(_firebaseAnalytics);
			}
		}
	}
}
