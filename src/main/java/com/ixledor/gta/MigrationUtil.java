package com.ixledor.gta;

import com.ixledor.gta.app.models.PlatformSettingsModel;
import com.ixledor.gta.app.models.UserSettingsModel;
import com.ixledor.gta.app.models.VersionInformationModel;
import com.ixledor.gta.gameicon.IGameIconDownloader;
import com.rennonex.app.core.debug.logger.Logger;
import com.rennonex.app.mvc.components.user.models.UserModel;
import com.rennonex.app.util.IFileSystem;
import com.rennonex.async.Promise;

/**
 * Brings data of an older app version up to date: user data is migrated by the platform, data that
 * the new version no longer uses is deleted once after an update.
 */
public abstract class MigrationUtil {

    public abstract void migrateUserData(UserSettingsModel userSettings, UserModel userModel, IPushService pushService, LocalNotificationService localNotificationService);

    /**
     * Deletes the platform's data of older versions; false when that failed.
     */
    public abstract boolean deleteOldDataPlatformImpl();

    public abstract void deleteDataFromGame(String game);

    /**
     * On the first start after an update, the game icons of a version older than the minimum version
     * for game icons are deleted (they are loaded again), and so is the platform's old data. Resolves
     * with whether all was deleted; rejects only when deleting throws.
     */
    public Promise<Object> deleteOldData(final IFileSystem fileSystem, final VersionInformationModel versionInformation, final PlatformSettingsModel platformSettings) {
        return new Promise<Object>() {
            @Override
            public void call(Object params) {
                try {
                    int previousVersion = versionInformation.getPreviousAppVersion();
                    if (previousVersion < 0 || previousVersion >= versionInformation.getCurrentAppVersion()) {
                        resolve(Boolean.TRUE);
                        return;
                    }
                    boolean deleted = true;
                    if (platformSettings != null && previousVersion < platformSettings.getMinimumAppVersionForGameIcons()
                            && fileSystem.isDir(IGameIconDownloader.GAME_ICONS)) {
                        deleted = fileSystem.deleteFolderFromDefaultFolder(IGameIconDownloader.GAME_ICONS);
                    }
                    deleted = deleteOldDataPlatformImpl() && deleted;
                    Logger.log("[MigrationUtil] old data of version " + previousVersion + " deleted: " + deleted);
                    resolve(Boolean.valueOf(deleted));
                } catch (RuntimeException e) {
                    reject(e, "deleting old data failed: " + e.getMessage());
                }
            }
        };
    }
}
