/*
 * Connects the push SDK at startup and hands push payloads to DeepLinkHelper once an app context
 * exists. initPushConnector builds the PushConnector from string-resource keys and registers this
 * object as its message listener. messageResponseReceived stores the newest payload under a lock
 * and tries to evaluate it. evaluateMessagePayload consumes the stored payload only when the app
 * context is available, so a payload that arrives early waits until onAppContextCreated calls it
 * again.
 */
package com.ixledor.gta;

import android.content.Context;
import android.content.res.Resources;

import com.rennonex.app.core.debug.logger.Logger;

import ie.nordavex.extremepush.MessageResponseListener;
import ie.nordavex.extremepush.PushConnector;
import ie.nordavex.extremepush.api.model.Message;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class AndroidPushInitializer implements IAndroidPushInitializer, MessageResponseListener
{
	private final WeakReference<AndroidApplication> _app;
	
	private final Object _messageResponseSyncObject = new Object();
	
	/**
	 * At most one pending payload; a newer message replaces one not yet consumed. Read and written
	 * only while holding _messageResponseSyncObject.
	 */
	private Map<String, String> _messagePayload;
	
	
	//----------------------------------------------------------------------
	
	
	public AndroidPushInitializer(AndroidApplication application)
	{
		_app = new WeakReference<>(application);
	}
	
	
	@Override
	public void initPushConnector()
	{
		AndroidApplication application = _app.get();
		
		// The application is held weakly; once it has been collected, no connector is created.
		if (application == null)
			return;
		
		Resources resources = application.getResources();
		if (resources == null)
			return;

		String xpPushId = resources.getString(R.string.xtremepush_app_key);
		String fcmSenderId = resources.getString(R.string.fcm_sender_id);

		new PushConnector.Builder(xpPushId, fcmSenderId)
				.setNotificationHandlerActivity(PushActivity.class)
				.setIcon(resources.getResourceEntryName(R.drawable.push_icon))
				.setMessageResponseListener(this)
				.requestNotificationPermission(true)
				.create(application);
	}
	
	
	@Override
	public void onAppContextCreated()
	{
		/*
		 * 
		 * Check whether some push payload has been received already.
		 * 
		 */
		evaluateMessagePayload();
	}
	
	
	//----------------------------------------------------------------------
	
	
	@Override
	public void messageResponseReceived(Message message, HashMap<String,String> map, WeakReference<Context> reference)
	{
		if (message != null)
		{
			Logger.log("[PUSH] - received message with payload: " + message.data);
				
			synchronized (_messageResponseSyncObject)
			{
				_messagePayload = message.data;
			}
			
			evaluateMessagePayload();
		}
	}
	
	
	private void evaluateMessagePayload()
	{
		AndroidAppContext appContext = _app.get().getAppContext();
		
		if (appContext != null)
		{
			HashMap<String,String> dataCopy = null;
			
			synchronized (_messageResponseSyncObject)
			{
				if (_messagePayload != null)
					dataCopy = new HashMap<>(_messagePayload);
				
				// Cleared under the same lock as the copy, so each payload is handed on at most
				// once even when both callers run at the same time.
				_messagePayload = null;
			}
			
			if (dataCopy != null)
			{
				// Runs outside the lock on the private copy, so deep-link handling never blocks
				// incoming messages.
				DeepLinkHelper.evaluatePayload(dataCopy, appContext);
			}
		}
	}
	
	
	//----------------------------------------------------------------------
}
