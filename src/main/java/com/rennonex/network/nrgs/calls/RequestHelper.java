/*
 * Chooses the query-string separator: '?' before the first parameter, '&' after that.
 */
package com.rennonex.network.nrgs.calls;

class RequestHelper {

    /**
     * A null path gets '?'.
     */
    static String getSeparator(String apiPath) {
        return ((apiPath != null && apiPath.contains("?"))
                ? "&" : "?");
    }

    static String getSeparator(int parameterIndex) {
        return (parameterIndex == 0 ? "?" : "&");
    }
}
