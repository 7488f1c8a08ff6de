/*
 * Base for GET calls: it appends a query string, built from alternating key/value pairs, to the
 * endpoint path and issues the request with the GET method.
 */
package com.rennonex.network.crm.calls;

import com.rennonex.app.core.network.Request;

public class BasicGetRequest extends Request {
    protected BasicGetRequest(String url, String params) {
        super(String.format("%s%s", url, params), "GET");
    }

    /**
     * Creates a parameter string for GET requests.
     */
    public static String getParamsString(Object[] parameters) {
        String result = "";

        if (parameters != null) {
            result = "?";

            // Expects an even-length array of alternating keys and values. A pair with a null key
            // or value is skipped, so {"a",1,"b",null} gives "?a=1" and a null array gives "".
            for (int i = 0; i < parameters.length; i += 2) {
                if (parameters[i] != null && parameters[i+1] != null) {
                    result += parameters[i].toString();
                    result += "=";
                    result += parameters[i+1].toString();
                    result += "&";
                }
            }
        }
        // Drops the trailing "&" (or the lone "?" when no pair was added)
        return result.isEmpty() ? result : result.substring(0, result.length() - 1);
    }
}
