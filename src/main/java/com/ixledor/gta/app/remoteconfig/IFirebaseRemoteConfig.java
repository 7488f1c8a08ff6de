/*
 * Declares the remote configuration contract: installing defaults, reading boolean and string
 * values by name, and building a refresh Task.
 */
package com.ixledor.gta.app.remoteconfig;

import com.ixledor.gta.app.models.AppCheatsModel;
import com.rennonex.async.Task;

import java.util.Map;

public interface IFirebaseRemoteConfig {
    /**
     * Milliseconds, so 20000 is twenty seconds.
     */
    int TIMEOUT_MS = 20000;

    public Task getUpdateValuesCall(AppCheatsModel appCheats);

    public void initRemoteConfig(Map<String, Object> defaults);

    public boolean getBoolean(String name);

    public String getString(String name);
}
