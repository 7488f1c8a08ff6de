/*
 * Startup step that may ask the user for consent before the sequence moves on to fetching the
 * daily bonus. On entry it shows a progress text. It then either hands control to the consent
 * service and advances from that service's callback, or advances at once when there is no consent
 * service or the app config turns the consent prompt off.
 */
package com.ixledor.gta.app.states.startupsequence;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.IUserConsentService;
import com.ixledor.gta.app.models.AppConfigModel;
import com.ixledor.gta.app.models.UserSettingsModel;
import com.rennonex.functional.Callback;

public class StartupSequenceStateAskForUserConsent extends StartupSequenceState
{
	public static final int NEXT_STATE = StartupSequenceStates.FETCH_DAILYBONUS;

	private final AppConfigModel _appConfigModel;
	private final UserSettingsModel _userSettingsModel;
	private final AppContext _appContext;

	public StartupSequenceStateAskForUserConsent(StartupSequence startupSequence, AppContext appContext, UserSettingsModel userSettingsModel)
	{
		super(startupSequence, NEXT_STATE, appContext);
		this._appContext = appContext;
		this._appConfigModel = appContext.getAppConfigModel();
		this._userSettingsModel = userSettingsModel;
	}

	@Override
	public void onEnter(int prevState, Object data)
	{
		super.onEnter(prevState, data);
		// The "(8)" suffix separates this step's progress text from the "(6)" and "(7)" texts that
		// other steps build from the same key.
		getStartupSequence().updateProgress(getString("loc_configuring_update") + "(8)");

		final IUserConsentService userConsentService = _appContext.getUserConsentService();
		if (userConsentService != null  && _appConfigModel.getShowGoogleUserConsent())
		{
			// The callback ignores its argument, so the sequence advances whatever the user
			// answered.
			userConsentService.askForConsent(new Callback()
			{
				@Override
				public void handle(Object o)
				{
					callSuccessful();
				}
			}, _userSettingsModel);
		}
		else
		{
			callSuccessful();
		}
	}


}
