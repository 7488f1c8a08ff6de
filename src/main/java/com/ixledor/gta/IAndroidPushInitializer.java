/*
 * Contract for setting up the push connector and for reacting once the app context exists.
 */
package com.ixledor.gta;

public interface IAndroidPushInitializer {
    public void initPushConnector();
    public void onAppContextCreated();
}
