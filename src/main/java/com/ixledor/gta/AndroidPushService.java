package com.ixledor.gta;

import android.os.Build;

import com.rennonex.app.core.android.shared.IActivityProvider;

import ie.nordavex.extremepush.PushConnector;

/**
 * Push service whose user tags go through the shared PushConnector instance. That instance must
 * exist before these methods run.
 */
public class AndroidPushService extends PushService implements IAndroidPushService
{
	private final IActivityProvider _activityProvider;

	public AndroidPushService(IActivityProvider activityProvider, AppContext appContext)
	{
		super(appContext);

		_activityProvider = activityProvider;
	}

	@Override
	public void onCreate()
	{
		initExternalId();
	}

	@Override
	protected void updateExternalId(String externalId)
	{
		// The external id is sent as the user tag "user.external_id".
		PushConnector.mPushConnector.hitTag("user.external_id", externalId);
	}


	@Override
	public void setUserAttribute(String key, String value)
	{
		PushConnector.mPushConnector.hitTag(key, value);
	}

	/**
	 * this also creates a notification channel, if requested.
	 * the notification channel then resides on the users smartphone in any case and cannot be deleted from within code
	 * @param channel
	 * @param createChannel
	 * @param showSettings
	 */
	@Override
	public void setSubscribedTo(String channel, boolean createChannel, boolean showSettings)
	{
		super.setSubscribedTo(channel, createChannel, showSettings);

		// Local state is updated first. Channel creation and the settings screen then use whatever
		// activity the provider currently returns.
		if (createChannel)
		{
			AndroidNotificationHelper.createChannel(_activityProvider.getActivity(), channel);
		}

		if (showSettings)
		{
			AndroidNotificationHelper.showSystemSettings(_activityProvider.getActivity(), channel);
		}
	}

	@Override
	public boolean isSubscribedTo(String channel)
	{
		// notification channels can be disabled by the user on Android >= 26
		// so this information is fetched actively from the system and has precedence over the local state
		if (Build.VERSION.SDK_INT >= 26)
		{
			boolean enabled = AndroidNotificationHelper.isSubscribedTo(_activityProvider.getActivity(), channel);

			// The system value overwrites the local state before it is read, with no settings
			// screen. Example: a channel the user turned off in system settings reports false even
			// if it was subscribed locally.
			super.setSubscribedTo(channel, enabled, false);
		}

		return super.isSubscribedTo(channel);
	}
}
