/*
 * Stand-in for the push SDK's connector (ie.nordavex.extremepush, a vendor SDK that is not served):
 * it is not rebuilt, and there is no push server or Firebase Cloud Messaging here, so no message
 * arrives unless a test hands one in (receive()). Only the members that the code calls are here:
 * create() makes the shared connector, and hitTag() records the tag in the log (tag "PushConnector").
 */
package ie.nordavex.extremepush;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import ie.nordavex.extremepush.api.model.Message;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class PushConnector
{
	public static PushConnector mPushConnector;
	public static WeakReference<Context> appContextHolder = new WeakReference<>(null);

	private final Builder _settings;

	private PushConnector(Builder settings)
	{
		_settings = settings;
	}

	public void hitTag(String tag, String value)
	{
		Log.i("PushConnector", "tag " + tag + "=" + value);
	}

	/**
	 * Not in the SDK: a test hands in a push message whose notification the user tapped. As the
	 * SDK does then, the message goes to the app's listener and the notification activity opens.
	 */
	public void receive(Message message)
	{
		Context context = appContextHolder.get();
		_settings._messageResponseListener.messageResponseReceived(message, new HashMap<>(message.data), appContextHolder);
		context.startActivity(new Intent(context, _settings._notificationHandlerActivity).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	public static class Builder
	{
		private final String _appKey;
		private final String _senderId;
		private Class<? extends Activity> _notificationHandlerActivity;
		private String _icon;
		private MessageResponseListener _messageResponseListener;
		private boolean _requestNotificationPermission;

		public Builder(String appKey, String senderId)
		{
			_appKey = appKey;
			_senderId = senderId;
		}

		public Builder setNotificationHandlerActivity(Class<? extends Activity> activity)
		{
			_notificationHandlerActivity = activity;
			return this;
		}

		public Builder setIcon(String icon)
		{
			_icon = icon;
			return this;
		}

		public Builder setMessageResponseListener(MessageResponseListener listener)
		{
			_messageResponseListener = listener;
			return this;
		}

		public Builder requestNotificationPermission(boolean request)
		{
			_requestNotificationPermission = request;
			return this;
		}

		public void create(Application application)
		{
			appContextHolder = new WeakReference<>(application.getApplicationContext());
			mPushConnector = new PushConnector(this);
		}
	}
}
