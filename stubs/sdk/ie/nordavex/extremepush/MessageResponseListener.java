/*
 * Stand-in for the push SDK's message listener (see ie.nordavex.extremepush.PushConnector).
 */
package ie.nordavex.extremepush;

import android.content.Context;

import ie.nordavex.extremepush.api.model.Message;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public interface MessageResponseListener
{
	void messageResponseReceived(Message message, HashMap<String, String> responseData, WeakReference<Context> context);
}
