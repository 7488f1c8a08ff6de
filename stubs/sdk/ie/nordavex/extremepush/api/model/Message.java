/*
 * Stand-in for a push message (see ie.nordavex.extremepush.PushConnector): its data payload.
 */
package ie.nordavex.extremepush.api.model;

import java.util.Map;

public class Message
{
	public Map<String, String> data;
}
