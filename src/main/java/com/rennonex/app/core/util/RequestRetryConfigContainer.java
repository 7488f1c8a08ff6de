package com.rennonex.app.core.util;

import java.util.Hashtable;

/**
 * A container holding retry configurations per request type.
 *
 * A configuration is only stored if it has at least one retry and at least one
 * handled response code.
 */
public class RequestRetryConfigContainer {
    /**
     * Keyed by canonical class name, so a request class with no canonical name (local or
     * anonymous) cannot be stored or found.
     */
    private final Hashtable<String, RequestRetryData> _configurations = new Hashtable<String, RequestRetryData>();

    public RequestRetryConfigContainer() {
    }

    /**
     * A rejected configuration leaves any earlier entry for this class untouched. It does not
     * remove it.
     */
    public void setRequestRetryData(Class requestClass, RequestRetryData retryData){
        if(requestClass == null || requestClass.getCanonicalName() == null || retryData == null || retryData.numberOfRetries <= 0
                || retryData.handledResponseCodes == null || retryData.handledResponseCodes.isEmpty()){
            // nothing to do with this params
            return;
        }
        _configurations.put(requestClass.getCanonicalName(), retryData);
    }

    public void resetRequestRetryData(Class requestClass) {
        if(requestClass != null && requestClass.getCanonicalName() != null){
            _configurations.remove((requestClass.getCanonicalName()));
        }
    }

    public RequestRetryData getRequestRetryData(Class requestClass){
        if(requestClass != null && requestClass.getCanonicalName() != null){
            return _configurations.get(requestClass.getCanonicalName());
        }
        return null;
    }
}
