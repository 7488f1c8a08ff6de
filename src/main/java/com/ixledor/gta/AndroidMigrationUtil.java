/*
 * Moves settings left by older app versions into the current models and services, and deletes
 * leftover files from external storage. migrateUserData runs the steps in a fixed order. Each step
 * reads legacy keys from AndroidConfig and then either deletes the key it consumed, writes a
 * marker key, or (for the device id) stops once the new key holds a value, so repeat calls change
 * little. Three steps can each set sound, and the later ones win. Serialized booleans go through
 * decodeBase64Boolean, and each caller picks its own default when that returns null.
 */
package com.ixledor.gta;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.ixledor.gta.app.models.UserSettingsModel;
import com.ixledor.gta.app.usecases.AppUseCases;
import com.rennonex.app.android.shared.AndroidConfig;
import com.rennonex.app.core.android.shared.Storage;
import com.rennonex.app.core.debug.logger.Logger;
import com.rennonex.app.mvc.components.user.models.UserModel;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Collection;
import java.util.Iterator;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.filefilter.IOFileFilter;

public class AndroidMigrationUtil extends MigrationUtil {
    private final Context _context;

    protected static final String PREFS_FILE = "device_id.xml";
    protected static final String PREFS_DEVICE_ID = "device_id";

    public static final String SOUNDENABLED = "soundenabled";
    public static final String MUSICENABLED = "musicenabled";

    public AndroidMigrationUtil(Context context) {
        this._context = context;
    }

    @Override
    public void migrateUserData(UserSettingsModel userSettings, UserModel userModel, IPushService pushService, LocalNotificationService localNotificationService) {
        migrateDeviceId();
        migrateSoundSettings(userSettings);
        migrateUserCredentials(userModel);
        migrateXtremePushChannelAttributes(pushService);
        migrateTimedBonusNotificationSettings(localNotificationService);
        migrateShopBonusNotificationChannelAttributes(localNotificationService, pushService);
        migrateAppSettingsModel(userSettings);
        migrateUserSettingsModel(userSettings);
    }

    @Override
    public boolean deleteOldDataPlatformImpl() {
        // Because && stops early, the zip cleanup only runs when deleting the old directory tree
        // under "/com/" succeeded.
        return deleteNativeGamesData(Storage.getExternalStorageRoot() + "/com/")
                && deleteInvalidZipFiles();
    }

    @Override
    public void deleteDataFromGame(String game) {
        FilenameFilter textFilter = new FilenameFilter() {
            public boolean accept(File dir, String name) {
                // Matches only entries directly in the storage root whose name equals game
                // exactly.
                return game.equals(name);
            }
        };

        String gamesPath = Storage.getExternalStorageRoot() + "";

        File file = new File(gamesPath);

		File[] files = file.listFiles(textFilter);

		try {
			// forceDelete removes files and whole directories. The first failure, or a null array
			// from listFiles when the root cannot be listed, ends the loop and keeps the remaining
			// entries.
			for (File str : files) {

				FileUtils.forceDelete(str);
			}
		} catch(IOException|NullPointerException ex){
			ex.printStackTrace();
		}

    }

    private boolean deleteInvalidZipFiles() {
        try {
            File path = new File(Storage.getExternalStorageRoot() + "");
            // With a null directory filter, Commons IO does not descend into subdirectories, so
            // only .zip files directly in the storage root are removed.
            Collection files = FileUtils.listFiles(path, new IOFileFilter() {
                @Override
                public boolean accept(File file) {
                    return file.getName().endsWith(".zip");
                }

                @Override
                public boolean accept(File file, String s) {
                    return s.endsWith(".zip");
                }
            }, null);

            Iterator iterator = files.iterator();

            while (iterator.hasNext()) {
                File str = (File)iterator.next();

                FileUtils.forceDelete(str);
            }
        } catch(IOException|NullPointerException ex) {
            ex.printStackTrace();
            // Returns false on the first failure, possibly after some zips were already deleted.
            return false;
        }

        return true;
    }

    private boolean deleteNativeGamesData(String gamesPath) {
        try {
            File file = new File(gamesPath);
            
            // Any failure, including a Throwable beyond IOException, is logged and reported as
            // false.
            FileUtils.deleteDirectory(file);
        } catch (Throwable thr) {
            Logger.log(thr.getMessage());

            return false;
        }

        return true;
    }

    private void migrateUserCredentials(UserModel userModel) {
        // Login stuff.
        if (AndroidConfig.containsKey("password")) {
            String password = AndroidConfig.getString("password", null);

            if (password != null) {
                userModel.setAutologinToken(password);

                AndroidConfig.delete("password");
            }
        }

        if (AndroidConfig.containsKey("username")) {
            String username = AndroidConfig.getString("username", null);

            if (username != null) {
                userModel.setNickname(username);

                AndroidConfig.delete("username");
            }
        }
    }

    private void migrateSoundSettings(UserSettingsModel userModel) {
        if (AndroidConfig.containsKey(SOUNDENABLED)) {
            // true is the fallback when the stored value cannot be read as a boolean; the legacy
            // music flag is deleted without being applied.
            boolean soundSettings = AndroidConfig.getBoolean(SOUNDENABLED, true);

            userModel.setSoundActive(soundSettings);

            AndroidConfig.delete(SOUNDENABLED);
        }

        if (AndroidConfig.containsKey(MUSICENABLED)) {
            AndroidConfig.delete(MUSICENABLED);
        }
    }

    private void migrateDeviceId() {
        boolean hasNewAndroidId = AndroidConfig.containsKey("cached_ad_id");
        String newAndroidId = hasNewAndroidId ? AndroidConfig.getString("cached_ad_id", null) : null;

        // Copies the legacy id into cached_ad_id only when that key is absent or empty, so an
        // existing value is never overwritten; the legacy preferences file is left as is.
        if (!hasNewAndroidId || newAndroidId == null || newAndroidId.length() == 0) {
            SharedPreferences prefs = _context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
            String id = prefs.getString(PREFS_DEVICE_ID, null);

            if (id != null) {
                AndroidConfig.set("cached_ad_id", id);
            }
        }
    }

    private void migrateXtremePushChannelAttributes(IPushService pushService) {
        final String xtremePushMigrate = "xtremePushMigrate";
        if (!AndroidConfig.containsKey(xtremePushMigrate)) {
            // The marker is written before the push service is touched, so the step runs once even
            // when pushService is null.
            AndroidConfig.set(xtremePushMigrate, true);
            if (pushService != null) {
                // subscribe again with the current state to persist the subscription
                boolean subscribedTo = pushService.isSubscribedTo("channel.promotions");
                pushService.setSubscribedTo("channel.promotions", subscribedTo, false);
            }
        }
    }

    private void migrateTimedBonusNotificationSettings(LocalNotificationService localNotificationService) {
        final String key = "TimedBonus_settingsPushTime";
        if (AndroidConfig.containsKey(key)) {
            String rawValue = AndroidConfig.getString(key, null);
            Boolean settingsPushTime = decodeBase64Boolean(rawValue);
            // A value that fails to decode counts as not subscribed. Only a decoded true
            // subscribes; false leaves the current state alone.
            boolean subscribedTo = settingsPushTime != null && settingsPushTime;
            if (subscribedTo) {
                localNotificationService.setSubscribedTo(LocalNotificationService.Channel.TIMED_BONUS, subscribedTo, false);
            }
            AndroidConfig.delete(key);
        }
    }

    private void migrateShopBonusNotificationChannelAttributes(LocalNotificationService localNotificationService, IPushService pushService) {
        // Runs once: subscribes to the shop bonus channel if any push channel is already subscribed
        final String shopBonusNotificationMigrate = "shopBonusNotificationMigrate";
        if (!AndroidConfig.containsKey(shopBonusNotificationMigrate)) {
            // Same early-marker pattern. The timed bonus step has already run, so any subscription
            // it made is in place before isSubscribedToAny is asked.
            AndroidConfig.set(shopBonusNotificationMigrate, true);
            if (localNotificationService != null && pushService != null && AppUseCases.isSubscribedToAny(pushService, localNotificationService)) {
                localNotificationService.setSubscribedTo(LocalNotificationService.Channel.SHOP_BONUS, true, false);
            }
        }
    }

    private void migrateAppSettingsModel(UserSettingsModel userSettings) {
        final String key = "AppSettingsModel_settingsMegaBigWin";
        if (AndroidConfig.containsKey(key)) {
            String rawMegaBigWifValue = AndroidConfig.getString(key, null);
            Boolean isMegaBigWinSettingActive = decodeBase64Boolean(rawMegaBigWifValue);

            // Example: a stored value that decodes to false turns the big-win setting off; an
            // undecodable value turns it on.
            userSettings.setSettingsMegaBigWinActive(isMegaBigWinSettingActive != null ? isMegaBigWinSettingActive : true);
            AndroidConfig.delete(key);
        }

        final String keyAppSettingsModel = "AppSettingsModel_settingsAudio";
        if (AndroidConfig.containsKey(keyAppSettingsModel)) {
            String rawSound = AndroidConfig.getString(keyAppSettingsModel, null);
            Boolean isSoundSettingActive = decodeBase64Boolean(rawSound);

            // Overrides the sound value that migrateSoundSettings set earlier in migrateUserData.
            userSettings.setSoundActive(isSoundSettingActive != null ? isSoundSettingActive : true);
            AndroidConfig.delete(keyAppSettingsModel);
        }
    }

    private void migrateUserSettingsModel(UserSettingsModel userSettings) {
        final String keyUserSettingsModel = "UserSettingsModel_settingsAudio";
        if (AndroidConfig.containsKey(keyUserSettingsModel)) {
            String rawSound = AndroidConfig.getString(keyUserSettingsModel, null);
            Boolean isSoundOrMusicSettingActive = decodeBase64Boolean(rawSound);

            // One legacy value drives both sound and music and overrides the earlier steps; a null
            // result, meaning undecodable, enables both.
            userSettings.setSoundActive(isSoundOrMusicSettingActive == null || isSoundOrMusicSettingActive);
            userSettings.setMusicActive(isSoundOrMusicSettingActive == null || isSoundOrMusicSettingActive);
            AndroidConfig.delete(keyUserSettingsModel);
        }
    }

    private Boolean decodeBase64Boolean(String base64Value) {
        try {
            // The stored string is Base64 of a Java-serialized object. The bytes are deserialized
            // and accepted only when the result is a Boolean; otherwise null is returned, as it is
            // on IOException or ClassNotFoundException.
            byte[] decodedValue = Base64.decode(base64Value, Base64.DEFAULT);
            ByteArrayInputStream buff = new ByteArrayInputStream(decodedValue);
            ObjectInputStream ois = new ObjectInputStream(buff);
            Object deserializedValue = ois.readObject();
            if (deserializedValue instanceof Boolean) {
                return (Boolean) deserializedValue;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

}
