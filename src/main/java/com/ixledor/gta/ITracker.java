/*
 * Declares event tracking with a payload, updates to device and user properties, and pausing or
 * resuming.
 */
package com.ixledor.gta;

import java.util.HashMap;

public interface ITracker {
    void updateDeviceProperties(HashMap<String, String> propertyKeyValuePairs);

    void updateUserProperties(HashMap<String, String> propertyKeyValuePairs);

    void track(TrackingEvent event, String payload);

    void pauseTracker();

    void resumeTracker();
}
