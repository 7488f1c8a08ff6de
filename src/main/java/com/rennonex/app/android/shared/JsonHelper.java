/*
 * Typed JSONObject readers that fall back to a default, plus conversion of a JSONObject into the
 * project's Hashtable forms.
 */
package com.rennonex.app.android.shared;

import com.rennonex.app.core.type.TypedHashtable;
import com.rennonex.app.core.util.JSON;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonHelper {

    public static long getLong(JSONObject jsonObject, String name, long defaultValue)
    throws JSONException {
        // isNull is true both for a missing key and for an explicit JSON null, so either yields
        // defaultValue; a present value of the wrong type still throws JSONException.
        return jsonObject.isNull(name) ? defaultValue : jsonObject.getLong(name);
    }

    public static int getInt(JSONObject jsonObject, String name, int defaultValue)
    throws JSONException {
        return jsonObject.isNull(name) ? defaultValue : jsonObject.getInt(name);
    }

    public static boolean getBoolean(JSONObject jsonObject, String name, boolean defaultValue)
    throws JSONException {
        return jsonObject.isNull(name) ? defaultValue : jsonObject.getBoolean(name);
    }

    public static String getString(JSONObject jsonObject, String name, String defaultValue)
    throws JSONException {
        return jsonObject.isNull(name) ? defaultValue : jsonObject.getString(name);
    }

    public static Hashtable getHashtable(JSONObject jsonObject) {
        if (jsonObject != null) {
            // Converts by round-tripping through text: the object is serialized and parsed again
            // by the project's JSON deserializer.
            String data = jsonObject.toString();
            Object object = JSON.deserializeObject(data);
            if (object instanceof Hashtable) {
                return (Hashtable) object;
            }
        }

        // Returned for null input and for any parse result that is not a Hashtable.
        return null;
    }

    public static TypedHashtable getTypedHashtable(JSONObject jsonObject) {
        Hashtable table = getHashtable(jsonObject);
        if (table != null) {
            return new TypedHashtable(table);
        }

        return null;
    }

}
