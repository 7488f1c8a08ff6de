/*
 * Wraps a subclass-supplied asynchronous fetch in a Task so that a remote config refresh can run
 * as one step in a task chain. getUpdateValuesCall builds the Task. Its call runs fetchValues and
 * turns the Boolean passed to the callback into resolve or reject.
 */
package com.ixledor.gta.app.remoteconfig;

import com.ixledor.gta.app.models.AppCheatsModel;
import com.rennonex.async.Task;
import com.rennonex.functional.Callback;

public abstract class FirebaseRemoteConfigBase implements IFirebaseRemoteConfig {

    public static final int TIMEOUT_IN_SECONDS = 5;

    @Override
    public Task getUpdateValuesCall(final AppCheatsModel appCheats) {
        return new Task() {
            @Override
            public void call(Object o) {
                fetchValues(new Callback<Boolean>() {
                    @Override
                    public void handle(Boolean result) {
                        // Boolean.TRUE.equals treats a null result like false, so a null callback
                        // value rejects the Task instead of throwing.
                        if (Boolean.TRUE.equals(result)) {
                            resolve(null);
                        } else {
                            reject(null, "firebase fetching failed");
                        }
                    }
                });
            }
        };
    }

    /**
     * Implementations report success by passing true to the callback. False or null makes the Task
     * reject.
     */
    protected abstract void fetchValues(Callback<Boolean> callback);
}
