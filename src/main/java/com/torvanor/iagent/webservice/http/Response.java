package com.torvanor.iagent.webservice.http;

import com.torvanor.iagent.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads response bodies and their properties. A missing or null property gives "", 0, false or
 * null; it is logged unless the caller marks it optional.
 */
public final class Response {

	private Response() {
	}

	/**
	 * Returns null when the text is not a JSON object.
	 */
	public static JSONObject parse(String jsonData) {
		try {
			return new JSONObject(jsonData);
		} catch (JSONException | NullPointerException e) {
			Logger.error("Response is no JSON object");
			return null;
		}
	}

	/**
	 * Returns null when the text is not a JSON array.
	 */
	public static JSONArray parseAsArray(String jsonData) {
		try {
			return new JSONArray(jsonData);
		} catch (JSONException | NullPointerException e) {
			Logger.error("Response is no JSON array");
			return null;
		}
	}

	public static String getPropertyString(String key, JSONObject jsonObject) {
		return getPropertyString(key, jsonObject, false);
	}

	public static String getPropertyString(String key, JSONObject jsonObject, boolean optional) {
		return has(key, jsonObject, optional) ? jsonObject.optString(key, "") : "";
	}

	public static int getPropertyInt(String key, JSONObject jsonObject, boolean optional) {
		return has(key, jsonObject, optional) ? jsonObject.optInt(key, 0) : 0;
	}

	public static boolean getPropertyBoolean(String key, JSONObject jsonObject) {
		return has(key, jsonObject, false) && jsonObject.optBoolean(key, false);
	}

	public static JSONObject getPropertyObject(String key, JSONObject jsonObject) {
		return has(key, jsonObject, false) ? jsonObject.optJSONObject(key) : null;
	}

	public static JSONArray getPropertyArray(String key, JSONObject jsonObject) {
		return has(key, jsonObject, false) ? jsonObject.optJSONArray(key) : null;
	}

	private static boolean has(String key, JSONObject jsonObject, boolean optional) {
		if (jsonObject.isNull(key)) {
			if (!optional) {
				Logger.warning("Property '" + key + "' not found");
			}
			return false;
		}
		return true;
	}
}
