/*
 * Startup step that migrates stored user data and then deletes old data on the background
 * executor, before moving on to waiting for a device alias. Migration runs synchronously on the
 * thread that enters the state. The deletion is wrapped in a promise: success advances the
 * sequence, and rejection fails back to this step. When no migration utility is available, the
 * step advances straight away.
 */
package com.ixledor.gta.app.states.startupsequence;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.MigrationUtil;
import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.models.PlatformSettingsModel;
import com.rennonex.app.core.debug.logger.Logger;
import com.rennonex.app.mvc.model.Model;
import com.rennonex.async.AsyncExecutors;
import com.rennonex.async.AsyncRejectedHandler;
import com.rennonex.async.Promise;
import com.rennonex.functional.Callback;

public class StartupSequenceStateConfigureUpdate extends StartupSequenceState
{

	public static final int NEXT_STATE = StartupSequenceStates.WAIT_FOR_DEVICE_ALIAS;

	private final ComponentApp _componentApp;
	private final AppContext _appContext;

	public StartupSequenceStateConfigureUpdate(StartupSequence startupSequence, AppContext appContext, ComponentApp componentApp)
	{
		super(startupSequence, NEXT_STATE, appContext);
		_componentApp = componentApp;
		_appContext = appContext;
	}

	@Override
	public void onEnter(int prevState, Object data)
	{
		super.onEnter(prevState, data);
		getStartupSequence().updateProgress(getString("loc_configuring_update"));

		MigrationUtil migrationUtil = _appContext.getMigrationUtil();
		if (migrationUtil != null)
		{
			// Migration finishes before deleteOldData is even built and submitted, so the deletion
			// never starts ahead of it.
			migrationUtil.migrateUserData(_componentApp.getModels().getUserSettingsModel(), _componentApp.getUserModel(), _appContext.getPushService(),_appContext.getLocalNotificationService());

			// The platform settings model is looked up under the "PlatformSettings" key in the
			// root model and cast. A model of another type under that key would throw
			// ClassCastException here.
			Promise.submitOn(AsyncExecutors.BACKGROUND, migrationUtil.deleteOldData(
							_appContext.getFileSystem(),
							_componentApp.getModels().getVersionInformationModel(),
							(PlatformSettingsModel) Model.getRootModel().getModel("PlatformSettings")
			)).onResolved(new Callback<Object>()
			{
				@Override
				public void handle(Object result)
				{
					Logger.log("[StartupSequenceStateConfigureUpdate] Configuration up to date. ");
					callSuccessful();
				}
			}).onRejected(new AsyncRejectedHandler()
			{
				@Override
				public void rejected(Object reason, String message)
				{
					// Names this step's own id as the failed state and passes the
					// "loc_internal_error" key as given. The rejection's reason and message are
					// dropped.
					callFailed(StartupSequenceStates.CONFIGURE_UPDATE, "loc_internal_error");
				}
			}).start();
		}
		else
		{
			callSuccessful();
		}
	}
}
