/*
 * Runs the Usercentrics consent flow and reports through a Boolean callback whether the app may
 * continue. askForConsent waits for the SDK to be ready and records in UserSettingsModel whether
 * this location requires a banner. It answers true at once when no banner is needed or consent has
 * already been collected. Otherwise collectConsent shows the first-layer banner on the UI thread
 * and answers true after the user chooses. clearAndAskForConsent clears the session and then calls
 * askForConsent; SDK errors answer false.
 */
package com.ixledor.gta;

import android.app.Activity;

import com.ixledor.gta.app.models.UserSettingsModel;
import com.rennonex.app.util.Threads;
import com.rennonex.functional.Callback;
import com.torvanor.iagent.util.Logger;
import com.usercentrics.sdk.BannerSettings;
import com.usercentrics.sdk.Usercentrics;
import com.usercentrics.sdk.UsercentricsBanner;
import com.usercentrics.sdk.UsercentricsReadyStatus;
import com.usercentrics.sdk.errors.UsercentricsError;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class AndroidUserConsentService implements IUserConsentService
{
	private Activity _context;
	/**
	 * Holds the latest callback given to askForConsent. The ready, error and banner handlers read
	 * this field instead of the parameter, so a second askForConsent before the first resolves
	 * sends the earlier result to the newer callback.
	 */
	private Callback<Boolean> _callback;

	public AndroidUserConsentService(Activity context)
	{
		_context = context;
	}

	@Override
	public void clearAndAskForConsent(Callback<Boolean> callback, UserSettingsModel userSettingsModel)
	{
		Logger.log("Usercentrics - clearAndAskForConsent");
		
		Usercentrics.getInstance().clearUserSession(new Function1<UsercentricsReadyStatus, Unit>()
		                           {
			                           @Override
			                           public Unit invoke(UsercentricsReadyStatus usercentricsReadyStatus)
			                           {
				                           // Consent is requested only after the session has been
				                           // cleared, so the ready status reflects the cleared
				                           // state.
				                           askForConsent(callback, userSettingsModel);
				                           
				                           return null;
			                           }
		                           },
			new Function1<UsercentricsError, Unit>()
			{
				@Override
				public Unit invoke(UsercentricsError usercentricsError)
				{
					Logger.log("Usercentrics.clearAndAskForConsent - error: " + usercentricsError.getMessage());
					// When clearing fails, askForConsent never runs and the caller just gets
					// false.
					callback.handle(false);
					return null;
				}
			});

	}

	@Override
	public void askForConsent(Callback<Boolean> callback, UserSettingsModel userSettingsModel)
	{
		Logger.log("Usercentrics - askForConsent");
		
		_callback = callback;

		Usercentrics.isReady(new Function1<UsercentricsReadyStatus, Unit>()
		{
			@Override
			public Unit invoke(UsercentricsReadyStatus status)
			{
				// Recorded before deciding on the answer, so the model is updated on every branch
				// that has a ruleset.
				if (status.getGeolocationRuleset() != null)
				{
					userSettingsModel.setGoogleUserConsentRequired(
						
						status.getGeolocationRuleset().getBannerRequiredAtLocation());
				}
				
				// banner is not required at this location -> return true as no ask needed at all
				if ((status.getGeolocationRuleset() != null) && (status.getGeolocationRuleset().getBannerRequiredAtLocation() == false))
				{
					// Example: a ruleset with bannerRequiredAtLocation false stores false in the
					// model and answers true without a banner. With no ruleset at all, the
					// decision falls through to getShouldCollectConsent.
					Logger.log("Usercentrics.askForConsent - banner is not required at this location");
					
					_callback.handle(true);

					return null;
				}

				if (status.getShouldCollectConsent())
				{
					// The callback is not answered here; the banner's response handler answers it
					// later.
					collectConsent();
				}
				else
				{
					Logger.log("Usercentrics.askForConsent - consent already collected");
					
					_callback.handle(true);
				}

				return null;
			}
		},
			
			new Function1<Throwable, Unit>()
			{
				@Override
				public Unit invoke(Throwable throwable)
				{
					Logger.log("Usercentrics.askForConsent - error: " + throwable.getMessage());
					// A readiness error answers false, so the caller cannot tell it apart from a
					// failed session clear.
					_callback.handle(false);
					return null;
				}
			});
	}

	@Override
	public void clearConsent()
	{
		Logger.log("Usercentrics - clearConsent");
		
		// Neither outcome is reported: both handlers return without a callback and errors are
		// dropped silently.
		Usercentrics.getInstance().clearUserSession(new Function1<UsercentricsReadyStatus, Unit>()
		                           {
			                           @Override
			                           public Unit invoke(UsercentricsReadyStatus usercentricsReadyStatus)
			                           {
				                           // session clearance successfully done
				                           return null;
			                           }
		                           },

				// session clearance not done
			new Function1<UsercentricsError, Unit>()
			{
				@Override
				public Unit invoke(UsercentricsError usercentricsError)
				{
					return null;
				}
			});
	}

	
	//----------------------------------------------------------------------------
	
	
	public static void initialize(Activity context)
	{
		// When the factory returns null, no initializer runs and the SDK is not set up by this
		// call.
		IAndroidUsercentricInitializer usercentricInitializer = StorePlatformFactory.createUsercentricInitializer();
		if (usercentricInitializer != null)
		{
			usercentricInitializer.initUserCentric(context);
		}
	}
	
	
	private void collectConsent()
	{
		Logger.log("Usercentrics - collectConsent");
		
		// The banner is a view, so it is built and shown on the UI thread even when askForConsent
		// was answered on another thread.
		Threads.onUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				BannerSettings bannerSettings = new BannerSettings();
				UsercentricsBanner banner = new UsercentricsBanner(_context, bannerSettings);
				// The user's response is not inspected, so accepting or declining both answer
				// true.
				banner.showFirstLayer(usercentricsConsentUserResponse ->
				{
					// user made some choice
					Logger.log("Usercentrics - consent collected");
					
					_callback.handle(true);
					
					return null;
				});
			}
		});
	}
}
