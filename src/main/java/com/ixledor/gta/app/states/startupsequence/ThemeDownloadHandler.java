/*
 * Brings the locally installed dynamic theme in line with a requested theme name, then tells an
 * action handler that startup can continue. download compares the name with the active theme in
 * AppConfigModel: a null or equal name needs no work, an empty name removes the installed theme,
 * and any other name chains two asynchronous Tasks, one fetching the theme archive and one its
 * config archive, through the asset downloader. Both archives are stored under dynamic_theme; the
 * active theme name is recorded only when the theme archive completes, and the config is loaded
 * into the root model.
 */
package com.ixledor.gta.app.states.startupsequence;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.app.models.AppConfigModel;
import com.ixledor.gta.gameicon.IGameIconDownloadListener;
import com.rennonex.app.core.debug.logger.Logger;
import com.rennonex.app.core.util.JSON;
import com.rennonex.app.mvc.components.util.IComponentActionHandler;
import com.rennonex.app.mvc.model.Model;
import com.rennonex.async.AsyncRejectedHandler;
import com.rennonex.async.Task;
import com.rennonex.util.TagFromClass;

import java.util.Hashtable;

public class ThemeDownloadHandler {

    private final AppContext _appContext;
    private final AppConfigModel _appConfigModel;
    /**
     * Theme name to switch to; null keeps whatever is active and an empty string removes the
     * dynamic theme.
     */
    private final String _nextTheme;
    private final String _locationPostfix;

    ThemeDownloadHandler(AppContext appContext, AppConfigModel appConfigModel, String nextTheme) {
        _appContext = appContext;
        _appConfigModel = appConfigModel;
        _nextTheme = nextTheme;

        // Platform-specific path below a theme folder, read once at construction; both tasks
        // derive their URLs and local file names from it.
        _locationPostfix = appContext.getDynamicThemeUtil().getPostfix();
    }

    public void download(final IComponentActionHandler actionHandler) {

        final String currentlyActiveTheme = _appConfigModel.getCurrentlyActiveTheme();

        // The comparison ignores case, so a requested "Winter" against an active "winter" only
        // completes.
        if(_nextTheme != null && !_nextTheme.equalsIgnoreCase(currentlyActiveTheme)) {
            if (_nextTheme.isEmpty()) {
                deleteDynamicTheme();
                prepareAppAndCallComplete(actionHandler);
            } else {
                final String remoteUrl = _appConfigModel.getDynamicThemesBaseUrl() + "/" + _nextTheme;
                // downloadThemeConfig is chained after downloadTheme; a rejection from either is
                // only logged, and prepareAppAndCallComplete runs only on fulfilment.
                downloadTheme(remoteUrl, currentlyActiveTheme).then(downloadThemeConfig(remoteUrl))
                        .onRejected(new AsyncRejectedHandler() {
                            @Override
                            public void rejected(Object sender, String errorMessage) {
                                Logger.err("Theme download error: "
                                        + (errorMessage != null ? errorMessage : "")
                                        + "(" + TagFromClass.getTagFromClass(ThemeDownloadHandler.class) + ")");
                            }
                        })
                        .onFulfilled(new Runnable() {
                            @Override
                            public void run() {
                                prepareAppAndCallComplete(actionHandler);
                            }
                        }).start();
            }
        }
        else {
            prepareAppAndCallComplete(actionHandler);
        }
    }

    private void prepareAppAndCallComplete(IComponentActionHandler actionHandler) {
        // The handler is notified with model 0 and no data before the dynamic theme is prepared.
        actionHandler.onActionComplete(0, null);
        _appContext.getDynamicThemeUtil().prepareDynamicTheme();
    }

    private Task downloadTheme(final String themeBaseUrl, final String currentlyActiveTheme) {

        return new Task() {

            @Override
            public void call(Object sender) {

                String remoteUrl = themeBaseUrl + "/" + _locationPostfix;

                // A missing or non-positive size from the remote check rejects the task before any
                // local file is touched.
                final Long downloadSize = _appContext.getGameIconDownloader().checkForRemoteTarget(remoteUrl);

                if (downloadSize == null || downloadSize <= 0) {
                    reject(null, "Could not find dynamic_theme remote file at " + remoteUrl);
                } else {
                    // The old theme is deleted only once the new archive is known to exist, and
                    // only if a non-empty theme name is marked active.
                    if(currentlyActiveTheme != null && !currentlyActiveTheme.isEmpty()) {
                        deleteDynamicTheme();
                    }

                    // The local file name is the postfix after its first slash: for a postfix
                    // "a/b.zip" it is "b.zip"; without a slash indexOf gives -1, so the whole
                    // postfix is used.
                    _appContext.getGameIconAssetDownloader().downloadGameIcons(new IComponentActionHandler() {
                                @Override
                                public void onActionComplete(int model, Object data) {
                                    // Only a completed download records the new theme as active;
                                    // an abort resolves without changing it, so the config
                                    // download still follows.
                                    _appConfigModel.setCurrentlyActiveTheme(_nextTheme);
                                    resolve(null);
                                }

                                @Override
                                public void onActionAborted(int model, int id) {
                                    resolve(null);
                                }

                                @Override
                                public void onActionFailed(int reason, int id, String message) {
                                    reject(reason, message);
                                }
                            },
                            new IGameIconDownloadListener() {
                                @Override
                                public void onBytesRead(String url, long bytes, long totalBytes) {
                                    // not used
                                }

                                @Override
                                public void onExtractingArchives(String url) {
                                    // not used
                                }

                                @Override
                                public void onNetworkError(String url, int urlRequesterErrorCode, String errorType,
                                                           String correlationId, String errorData) {
                                    // Only network errors with code 10 are passed to the URL
                                    // requester tracker; other codes are ignored here.
                                    if(urlRequesterErrorCode == 10) {
                                        _appContext.getUrlRequesterTracker().trackError(errorType, correlationId, errorData);
                                    }
                                }
                            },
                            remoteUrl,
                            downloadSize,
                            _locationPostfix.substring(_locationPostfix.indexOf("/") + 1),
                            "dynamic_theme",
                            true);
                }
            }
        };
    }

    private Task downloadThemeConfig(final String themeBaseUrl) {

        return new Task() {

            @Override
            public void call(Object sender) {

                // the config archive lies in the platform folder of the theme
                String remoteUrl = themeBaseUrl + "/" + _locationPostfix.substring(0, _locationPostfix.lastIndexOf("/") + 1) +
                        "theme_config.zip";

                // The URL above keeps the postfix up to its last slash: "a/b.zip" gives
                // base/a/theme_config.zip, and a postfix without a slash gives
                // base/theme_config.zip.
                final Long downloadSize = _appContext.getGameIconDownloader().checkForRemoteTarget(remoteUrl);

                if (downloadSize == null || downloadSize <= 0) {
                    reject(null, "Could not find dynamic_theme config remote file at " + remoteUrl);
                } else {
                    // No progress listener is passed here, and the archive is stored as
                    // theme_config.zip under dynamic_theme.
                    _appContext.getGameIconAssetDownloader().downloadGameIcons(new IComponentActionHandler() {
                                @Override
                                public void onActionComplete(int model, Object data) {
                                    // CONFIG file
                                    if(_appContext.getFileSystem().fileExistsInDefaultFolder("dynamic_theme/theme_config.json")) {
                                        // The extracted JSON is applied to the root model only
                                        // when it deserialises to a Hashtable; a missing file is
                                        // logged and the task still resolves, leaving the theme
                                        // recorded as active without its config.
                                        Object obj = JSON.deserializeObject(_appContext.getFileSystem().readStringfromFileInDefaultFolder("dynamic_theme/theme_config.json"));

                                        if (obj instanceof Hashtable<?, ?>) {
                                            Model.getRootModel().initFromJson((Hashtable<String, Object>) obj, false);
                                        }
                                    } else {
                                        Logger.err("Firebase/RemoteConfig:dynamic_theme: Downloaded theme config was not found in file system!");
                                    }
                                    resolve(null);
                                }

                                @Override
                                public void onActionAborted(int model, int id) {
                                    resolve(null);
                                }

                                @Override
                                public void onActionFailed(int reason, int id, String message) {
                                    reject(reason, message);
                                }
                            },
                            null,
                            remoteUrl,
                            downloadSize,
                            "theme_config.zip",
                            "dynamic_theme",
                            true);
                }
            }
        };
    }

    /**
     * Removes the files of the platform folder, clears the active theme name, reapplies the
     * bundled theme_config.json to the root model and lets the theme util clean up its prepared
     * theme.
     */
    private void deleteDynamicTheme() {
        // delete files
        if (_appContext.getFileSystem().fileExistsInDefaultFolder(_appConfigModel.getDynamicThemePlatform())) {
            String[] deleteFiles = _appContext.getFileSystem().listDir(_appConfigModel.getDynamicThemePlatform());
            if (deleteFiles != null) {
                for (String file : deleteFiles) {
                    // Each listed entry is rebuilt as the platform folder plus the text after the
                    // platform name in that entry; split reads the platform name as a regular
                    // expression.
                    file = _appConfigModel.getDynamicThemePlatform() + "/"
                            + file.split(_appConfigModel.getDynamicThemePlatform())[1];
                    if (_appContext.getFileSystem().fileExistsInDefaultFolder(file)) {
                        _appContext.getFileSystem().deleteFileFromDefaultFolder(file);
                    }
                }
            }
        }

        _appConfigModel.setCurrentlyActiveTheme(null);

        // reset Theme config to default
        Object obj = JSON.deserializeObject(_appContext.getResources().readToString("theme_config.json"));

        // Reapplying the bundled default config to the root model overrides values a downloaded
        // theme config had set.
        if (obj instanceof Hashtable<?,?>) {
             Model.getRootModel().initFromJson((Hashtable<String, Object>) obj,false);
        }

        // for prepared theme
        _appContext.getDynamicThemeUtil().cleanupDynamicTheme();
    }
}
