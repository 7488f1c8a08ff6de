/*
 * Seeds the remote config wrapper with defaults taken from the current AppConfigModel, then
 * returns a Task that runs the wrapper's update call on the background executor and copies the
 * fetched values back into the same model. The defaults are registered before the update call is
 * submitted, and the model is written only in the then-callback, after the update call has
 * finished. Every key read back is logged, and the Task resolves with null.
 */
package com.ixledor.gta.app.usecases;

import com.ixledor.gta.app.models.AppCheatsModel;
import com.ixledor.gta.app.models.AppConfigModel;
import com.ixledor.gta.app.remoteconfig.IFirebaseRemoteConfig;
import com.rennonex.app.core.debug.logger.Logger;
import com.rennonex.async.AsyncExecutors;
import com.rennonex.async.Func;
import com.rennonex.async.Promise;
import com.rennonex.async.Task;

import java.util.HashMap;

public class RemoteConfigUseCases {
    public static Task getRemoteConfigTask(final AppConfigModel appConfigModel, final IFirebaseRemoteConfig fireConfig, AppCheatsModel appCheatsModel) {

        // Default values are the model's current values, and each key here must match the key read
        // back in the callback below.
        HashMap<String, Object> remoteConfigDefaultValues = new HashMap<>();
        remoteConfigDefaultValues.put("show_game_in_main_activity", appConfigModel.getShowGameInMainActivity());
        remoteConfigDefaultValues.put("show_register_button", appConfigModel.getShowRegisterButton());
        remoteConfigDefaultValues.put("levelup_bonus_group", appConfigModel.getLevelupBonusGroup());
        remoteConfigDefaultValues.put("show_admob_gdpr_consent", appConfigModel.getShowAdmobGdprConsent());
        remoteConfigDefaultValues.put("show_google_user_consent", appConfigModel.getShowGoogleUserConsent());
        // debug_value has no model field and is only logged after the update.
        remoteConfigDefaultValues.put("debug_value", "foo");

        fireConfig.initRemoteConfig(remoteConfigDefaultValues);


        // The update call runs on AsyncExecutors.BACKGROUND, and the then-callback below follows
        // once it completes.
        return Promise.submitOn(AsyncExecutors.BACKGROUND, fireConfig
                .getUpdateValuesCall(appCheatsModel))

                .then(new Func<Object, Object>() {
                    @Override
                    public void call(Object arg) {

                        Boolean useLevelUpGame = fireConfig.getBoolean("show_game_in_main_activity");
                        // Boolean.TRUE.equals maps both false and a null result to false, so the
                        // boolean setters never receive null; the same holds for the next three
                        // flags.
                        appConfigModel.setShowGameInMainActivity(Boolean.TRUE.equals(useLevelUpGame));
                        Logger.log("A/B Test: SHOW_GAME_IN_MAIN_ACTIVITY: " + (useLevelUpGame));

                        Boolean showRegisterButton = fireConfig.getBoolean("show_register_button");
                        appConfigModel.setShowRegisterButton(Boolean.TRUE.equals(showRegisterButton));
                        Logger.log("A/B Test: SHOW_REGISTER_BUTTON: " + (showRegisterButton));

                        Boolean showAdmobGdprConsent = fireConfig.getBoolean("show_admob_gdpr_consent");
                        appConfigModel.setShowAdmobGdprConsent(Boolean.TRUE.equals(showAdmobGdprConsent));
                        Logger.log("SHOW_ADMOB_GDPR_CONSENT: " + (showAdmobGdprConsent));

                        Boolean showGoogleUserConsent = fireConfig.getBoolean("show_google_user_consent");
                        appConfigModel.setShowGoogleUserConsent(Boolean.TRUE.equals(showGoogleUserConsent));
                        Logger.log("SHOW_GOOGLE_USER_CONSENT: " + (showGoogleUserConsent));

                        String levelUpBonusGroup = fireConfig.getString("levelup_bonus_group");
                        // The string is stored unchecked, so a null from getString reaches the
                        // model as null.
                        appConfigModel.setLevelupBonusGroup(levelUpBonusGroup);
                        Logger.log("A/B Test: LEVELUP_BONUS_GROUP: " + (levelUpBonusGroup));

                        String testValue = fireConfig.getString("debug_value");
                        Logger.log("A/B Test: debug_value" + " = " + (testValue));

                        // Resolving with null completes the chain that asTask wraps; no fetched
                        // value is passed on, so callers read the model instead.
                        resolve(null);
                    }
                })

                .asTask();
    }
}
