/*
 * Adapts the app's remote config base to the Firebase Remote Config singleton. initRemoteConfig
 * applies fetch settings and in-app defaults, fetchValues runs fetch-and-activate and reports the
 * outcome through a Boolean callback, and the getters read the active values. Every method goes
 * through FirebaseRemoteConfig.getInstance(), so all of them share that one instance's state.
 */
package com.ixledor.gta;

import com.ixledor.gta.app.remoteconfig.FirebaseRemoteConfigBase;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.rennonex.functional.Callback;

import java.util.Map;

public class AndroidFirebaseRemoteConfig extends FirebaseRemoteConfigBase {

    @Override
    public void initRemoteConfig(Map<String, Object> defaultValues) {
        // With a 3600-second minimum interval, fetches within an hour of the last successful one
        // are answered from the cached config rather than the server; a fetch gives up after 5
        // seconds.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                           .setMinimumFetchIntervalInSeconds(3600)
                           .setFetchTimeoutInSeconds(5)
                           .build();

        // Both setters return tasks that are not awaited, so initRemoteConfig returns before the
        // settings and defaults are applied.
        FirebaseRemoteConfig.getInstance().setConfigSettingsAsync(configSettings);
        
        // A null map skips in-app defaults, so missing keys fall back to the library's static
        // defaults (false for booleans, empty string for strings).
        if (defaultValues != null) {
            FirebaseRemoteConfig.getInstance().setDefaultsAsync(defaultValues);
        }
    }

    @Override
    protected void fetchValues(final Callback<Boolean> resultCallback) {
        // Reports true whenever the task succeeds, even when nothing new was activated. A failed
        // fetch reports false once, through the failure listener; a cancelled one through onComplete.
        FirebaseRemoteConfig.getInstance().fetchAndActivate() 
            .addOnCompleteListener(new OnCompleteListener<Boolean>() {
                @Override
                public void onComplete(Task<Boolean> task) {
                    if (task.isSuccessful()) {
                        if (resultCallback != null) {
                            resultCallback.handle(true);
                        }
                    } else if (task.isCanceled()) {
                        if (resultCallback != null) {
                            resultCallback.handle(false);
                        }
                    }
                }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (resultCallback != null) {
                    resultCallback.handle(false);
                }
            }
        });
    }

    @Override
    public boolean getBoolean(String key) {
        // A null key short-circuits to false instead of reaching the library; getString likewise
        // returns null for a null key.
        if (key != null) {
            return FirebaseRemoteConfig.getInstance().getBoolean(key);
        }
        return false;
    }


    @Override
    public String getString(String key) {
        if (key != null) {
            return FirebaseRemoteConfig.getInstance().getString(key);
        }
        return null;
    }
}
