package com.rennonex.network.mobilecore.websocket;

import com.rennonex.app.core.network.websocket.BasicJsonWebSocketMessage;
import com.rennonex.app.core.type.TypedHashtableWithPublicModifiers;
import com.rennonex.app.core.util.JSON;

import java.util.Hashtable;
import java.util.Map;

/**
 * The websocket message is a generic message with a freely definable meaning.
 * The message parameter is free and can therefore also have no content.
 */
public class GenericMessage extends BasicJsonWebSocketMessage {

	/**
	 * A {@link Hashtable} representation of the {@link Object} contained in the {@code "message"} key.
	 */
	protected final TypedHashtableWithPublicModifiers _payload;

    /**
     * The websocket message is a generic message with a freely definable meaning.
     */
    public GenericMessage(Hashtable context) {
		super(context);

		// The "message" value is turned into a Hashtable. A Hashtable is used as is, any other Map
		// is copied, and a String is parsed as JSON.
		final Object message = getMessageValueIgnoreCase(getContext());
		TypedHashtableWithPublicModifiers tmpPayload = null;
		Object payloadContentObject = null;
		if(message instanceof Hashtable) {
			payloadContentObject = message;
		}
		else if(message instanceof Map) {
			payloadContentObject = new Hashtable((Map)message);
		}
		else if(message instanceof String) {
			payloadContentObject = JSON.deserializeObject((String)message);
		}

		// Any other non-null value, such as a number or a list, is wrapped under "__content__".
		// Subclasses read single values and lists from that key.
		if(payloadContentObject == null && message != null) {
			// just ignore and pack it
			payloadContentObject = new Hashtable() {
				{
					put("__content__", message);
				}
			};
		}

		// If a JSON string gives a non-null value that is not a Hashtable, nothing is wrapped and
		// _payload stays null.
		if(payloadContentObject instanceof Hashtable) {
			// everything is surrounded in Hashtable
			tmpPayload = new TypedHashtableWithPublicModifiers((Hashtable) payloadContentObject);
		}

		// here, tmpPayload might also be null
		_payload = tmpPayload;
    }

    @Override
	public String toString() {
		// The identity hash tells apart instances with equal payloads in log output.
		return String.format("GenericMessage@%d{message='%s'}",
				System.identityHashCode(this), _payload != null ? String.valueOf(_payload.getCurrentContext()) : "null");
	}

	/**
	 * Retrieves the value belonging to the "message"-key of {@code context}.
	 * This method doesn't pay attention to upper/lowercase-letters.
	 *
	 * @param context The {@link Hashtable} to scan for the "message" key. May be {@code null}.
	 * @return The value belonging to the "message" key of the passed {@code context} {@link Hashtable}.
	 *		Returns {@code null} if the status is not ok, if no such key exists or if {@code message} is {@code null}.
	 */
	private Object getMessageValueIgnoreCase(final Hashtable context) {
		// A status that is not ok returns null without scanning, so such messages always get a
		// null _payload. If keys differ only in case, the first one the Hashtable iteration yields
		// wins.
		if(this.status.isOk() && context != null) {
			for(Object entryObject : context.entrySet()) {
				if(entryObject instanceof Map.Entry) {
					Map.Entry entry = (Map.Entry) entryObject;
					Object key = entry.getKey();
					if(key instanceof String && "message".equalsIgnoreCase((String) key)) {
						return entry.getValue();
					}
				}
			}
		}
		return null;
	}
}
