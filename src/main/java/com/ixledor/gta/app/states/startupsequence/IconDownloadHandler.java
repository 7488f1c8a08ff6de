/*
 * Works out which game and linked jackpot icons must be fetched, then downloads them in two phases
 * that the caller drives. getDownloadSizeRetrievalFunc chains four background tasks: read the
 * saved hash file, fetch the remote hash file, compare both with the icons on disk, and ask the
 * downloader for item sizes. download then fetches those items and writes the remote hash text to
 * disk as the new local hash file. On the UI executor it drops linked jackpot series whose images
 * are still missing, then reports to the action handler. The two phases share state through the
 * instance fields, so download must follow a completed size retrieval.
 */
package com.ixledor.gta.app.states.startupsequence;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.IPerformer;
import com.ixledor.gta.gameicon.GameIconDownloader;
import com.ixledor.gta.gameicon.IGameIconDownloadListener;
import com.ixledor.gta.gameicon.IGameIconDownloader;
import com.rennonex.app.core.network.IUrlRequesterCallback;
import com.rennonex.app.core.util.JSON;
import com.rennonex.app.mvc.components.game_list.models.GameListModel;
import com.rennonex.app.mvc.components.game_list.views.ViewBuilderLinkedJackpotSeries;
import com.rennonex.app.mvc.components.interfaces.game_list.models.Game;
import com.rennonex.app.mvc.components.util.IComponentActionHandler;
import com.rennonex.app.util.IFileSystem;
import com.rennonex.async.AsyncExecutors;
import com.rennonex.async.AsyncRejectedHandler;
import com.rennonex.async.Func;
import com.rennonex.async.Promise;
import com.rennonex.async.Task;
import com.rennonex.functional.Callback;
import com.rennonex.functional.Functional;
import com.rennonex.functional.Processors;
import com.rennonex.util.JsonPath;
import com.rennonex.util.TagFromClass;

import java.io.File;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class IconDownloadHandler {

    /**
     * Below this many icons, items are requested by name; at or above it, a null name array goes
     * to the downloader and the download is profiled. For example, 29 icons are requested by name
     * and 30 are not.
     */
    private static final int DOWNLOAD_FULL_ZIP_THRESHOLD = 30;
    private final GameListModel _gameListModel;
    /**
     * Parsed contents of the saved hashes.json. It stays null when no usable file was read, and
     * then determineIconsToDownload treats every icon as needed.
     */
    private Hashtable _localHashes;
    private final String _baseUrl;
    /**
     * Parsed remote hash file, typed as Object because the parser's result type varies. It is
     * queried by path alongside _localHashes.
     */
    private Object _remoteHashes;
    /**
     * Raw remote hash text, written unchanged to hashes.json after a successful download so the
     * next loadLocalHashes reads it.
     */
    private String _remoteHashFileString;
    private Set<String> _iconsToDownload;
    /**
     * Size map returned by the downloader. Its entry count is the number of completion callbacks
     * downloadMissingIcons waits for.
     */
    private Map<String, Map.Entry<String, Long>> _downloadItemSizes;
    /**
     * True only when the null-array (whole package) request was made; it switches on profiling in
     * downloadMissingIcons.
     */
    private boolean _measureIconDownload;
    /**
     * Images each linked jackpot series needs. Each name is combined with the series name for
     * download, and is checked in thumbnail and hero form before a series is kept.
     */
    private static final String[] JACKPOT_SERIES_IMAGES = {
        "title",
        "icon_connector",
        "icon_top_connector",
        "icon_frame",
        "icon_frame_overlay_bottom",
        "icon_frame_overlay_top"
    };


    public IconDownloadHandler(GameListModel gameListModel, String baseUrl) {
        _gameListModel = gameListModel;
        _baseUrl = baseUrl;
    }

    /**
     * First phase. Each task runs after the previous one resolves. A remote hash failure, an
     * unreadable icon folder or an empty size map rejects the chain. It ends with the size map, or
     * with null when nothing needs downloading.
     */
    public Promise<Object> getDownloadSizeRetrievalFunc(final AppContext appContext){
        return Promise.submitOn(AsyncExecutors.BACKGROUND, loadLocalHashes(appContext))
                .thenOn(AsyncExecutors.BACKGROUND, downloadHashFile(appContext))
                .thenOn(AsyncExecutors.BACKGROUND, determineIconsToDownload(appContext))
                .thenOn(AsyncExecutors.BACKGROUND, determineDownloadItemSizes(appContext, DOWNLOAD_FULL_ZIP_THRESHOLD));
    }

    /**
     * Second phase. _downloadItemSizes is read at the moment of this call, so size retrieval must
     * already have resolved. Failures reach actionHandler.onActionFailed on the UI executor with
     * -1 ids.
     */
    public void download(final AppContext appContext, final IComponentActionHandler actionHandler, final IGameIconDownloadListener listener) {
        // saveHashesToDisk is chained after the download task, so the new hash file is written
        // only once that task has resolved.
        Promise.submitOn(AsyncExecutors.BACKGROUND, downloadMissingIcons(appContext, listener, _downloadItemSizes))
               .thenOn(AsyncExecutors.BACKGROUND, saveHashesToDisk(appContext))
               .onFulfilled(new Runnable() {
                   @Override
                   public void run() {
                       /* Explicitly clear the hashes on a successful download so that they may be freed by the GC */
                       if(_localHashes != null){
                           _localHashes.clear();
                       }
                       _localHashes = null;

                       // _remoteHashes can be any parsed JSON type; only a Hashtable is cleared
                       // before the reference is dropped.
                       if(_remoteHashes instanceof Hashtable){
                           ((Hashtable)_remoteHashes).clear();
                       }
                       _remoteHashes = null;
                   }
               })
               .onRejectedOn(AsyncExecutors.UI, new AsyncRejectedHandler() {
                   @Override
                   public void rejected(Object value, String message) {
                       if(actionHandler != null){
                           actionHandler.onActionFailed(-1, -1, message);
                       }
                   }
               })
               .onResolvedOn(AsyncExecutors.UI, new Callback<Object>() {
                   @Override
                   public void handle(Object options) {
                       // Runs before the handler is told of success, so the game list no longer
                       // holds series whose images did not arrive.
                       removeLinkedJackpotSeriesWithIncompleteAssets(appContext);

                       if(actionHandler != null){
                           actionHandler.onActionComplete(-1, null);
                       }
                   }
               })
               .start();
    }

    private Task saveHashesToDisk(final AppContext appContext) {
        return new Task() {
            @Override
            public void call(Object options) {
                // Replaces the previous local hash file. This also runs when there was nothing to
                // download.
                appContext.getFileSystem()
                          .createFileInDefaultFolder("/game_icons/hashes.json", _remoteHashFileString);

                resolve(null);
            }
        };
    }

    /**
     * Converts _iconsToDownload into a size map through the downloader. A null or empty set
     * resolves null without calling the downloader and leaves _downloadItemSizes unchanged.
     */
    private Task determineDownloadItemSizes(AppContext appContextImpl, final int completePackageDownloadThreshold) {
        final String rejectErrorMsg = appContextImpl.getResources().getString("loc_network_error") + TagFromClass.getTagFromClass(getClass(), " (3)#");
        final IGameIconDownloader gameIconDownloader = appContextImpl.getGameIconDownloader();

        return new Task() {
            @Override
            public void call(Object options) {
                if (_iconsToDownload != null && !_iconsToDownload.isEmpty()) {
                    String[] iconsToDownloadArray = null;
                    int numberToDownload = _iconsToDownload.size();

                    // Strict comparison: with a threshold of 30, a set of 29 becomes a name array
                    // and a set of 30 leaves the array null.
                    if (numberToDownload < completePackageDownloadThreshold) {
                        iconsToDownloadArray = _iconsToDownload.toArray(new String[numberToDownload]);
                    }

                    _measureIconDownload = iconsToDownloadArray == null;
                    _downloadItemSizes = gameIconDownloader.getDownloadItemSizes(_baseUrl, iconsToDownloadArray);

                    // The request was non-empty, so an empty answer is reported as a network
                    // error.
                    if (_downloadItemSizes.isEmpty()) {
                        reject(null, rejectErrorMsg);
                        return;
                    }
                    resolve(_downloadItemSizes);
                }
                else {
                    resolve(null);
                }
            }
        };
    }

    /**
     * Calls the downloader once with the whole size map. It resolves when every item reports
     * completion, and resolves null at once for a null or empty map.
     */
    private Task downloadMissingIcons(final AppContext appContextImpl, final IGameIconDownloadListener listener, final Map<String, Map.Entry<String, Long>> downloadItemSizes) {
        final String rejectErrorMsg = appContextImpl.getResources().getString("loc_network_error") + TagFromClass.getTagFromClass(getClass(), " (4)#");
        final IPerformer profiler = appContextImpl.getPerformer();
        final String quality = appContextImpl.getAssetQualityProvider().isHdDevice() ? "hd" : "sd";
        final IGameIconDownloader gameIconDownloader = appContextImpl.getGameIconDownloader();

        return new Task() {
            @Override
            public void call(Object options) {
                if(downloadItemSizes != null && !downloadItemSizes.isEmpty()) {
                    // One count per map entry, and reaching zero resolves. With 3 entries, the
                    // completions bring it to 2, 1 and then 0, which resolves.
                    final AtomicInteger counter = new AtomicInteger(downloadItemSizes.size());

                    // The quality tag is "hd" or "sd", taken from isHdDevice.
                    if (_measureIconDownload) {
                        profiler.start("icon_download", quality);
                    }

                    gameIconDownloader.downloadGameIcons(new IComponentActionHandler() {

                        @Override
                        public synchronized void onActionComplete(int actionId, Object options) {
                            if(counter.decrementAndGet() == 0){
                                resolve();
                            }
                        }

                        @Override
                        public void onActionFailed(int actionId, int errorCode, String errorMessage) {
                            // Any one failing item rejects the whole task, whatever the counter
                            // holds.
                            reject(null, rejectErrorMsg);
                        }

                        // Aborts are ignored and do not count toward completion.
                        @Override
                        public void onActionAborted(int actionId, int type) {
                        }

                    }, listener, downloadItemSizes);
                }
                else{
                    resolve(null);
                }
            }
        };
    }

    private Task determineIconsToDownload(AppContext appContextImpl) {
        final String rejectErrorMsg = appContextImpl.getResources().getString("loc_unknown_error") + TagFromClass.getTagFromClass(IconDownloadHandler.class, " (2)#");

        return new Task() {
            @Override
            public void call(Object options) {
                Game[] games = _gameListModel.getGamesArray();
                // The keys of the linked jackpot map are the series names.
                Set<String> linkedJackpotSet = _gameListModel.getLinkedJackpots() != null ?
                                               _gameListModel.getLinkedJackpots().keySet() : null;

                // if there is no locally stored remoteHashFile we just download all icons
                if(_localHashes == null){
                    Game game;
                    _iconsToDownload = new HashSet<String>();
                    if(games != null){
                        int length = games.length;
                        for(int i = 0; i < length; i++){
                            game = games[i];
                            _iconsToDownload.add(game.getIconName() + (game.hasBigIcon() ? "@hero.zip" : "@small.zip"));
                        }
                        // Series are added only inside the games check, so a null games array
                        // queues nothing.
                        if(linkedJackpotSet != null){
                            for(String seriesName : linkedJackpotSet){
                                for(String imageName : JACKPOT_SERIES_IMAGES){
                                    _iconsToDownload.add(constructLinkedJackpotAssetName(seriesName, imageName) + "@hero.zip");
                                }
                            }
                        }
                    }
                    resolve(null);
                    return;
                }

                // read icons from iconDir
                String[] usableImages = appContextImpl.getFileSystem().listDir("game_icons");

                // A null listing is an error. An empty listing simply makes every icon count as
                // missing.
                if(usableImages == null) {
                    reject(null, rejectErrorMsg);
                    return;
                }

                File file;
                Set<String> localImageSet = new HashSet<String>();
                for (String filePath : usableImages) {
                    if (filePath != null) {
                        file = new File(filePath);

                        String name = file.getName();
                        int indexOfDotWithExtension = name.lastIndexOf('.');

                        if (indexOfDotWithExtension >= 0) {
                            name = name.substring(0, indexOfDotWithExtension);
                        }

                        localImageSet.add(name);
                    }
                }

                // compare image set with remote hashfile, if an image is not present or has a different checksum we add it to _iconsToDownload
                _iconsToDownload = new HashSet<String>();
                if(games != null){
                    int length = games.length;
                    for(int i = 0; i < length; i++){
                        Game game = games[i];
                        // Null games are skipped here, unlike in the no-hashes branch above.
                        if(game != null){
                            String assetName = checkIfIconNeedsDownload(game.getIconName(), localImageSet, game.hasBigIcon() ? "hero" : "small");
                            if(assetName != null){
                                _iconsToDownload.add(assetName);
                            }
                        }
                    }
                    if(linkedJackpotSet != null){
                        for(String seriesName : linkedJackpotSet){
                            for(String imageName : JACKPOT_SERIES_IMAGES){
                                String linkedJackpotAssetName = constructLinkedJackpotAssetName(seriesName, imageName);
                                // Jackpot series assets are only ever checked in their hero
                                // variant.
                                String assetName = checkIfIconNeedsDownload(linkedJackpotAssetName, localImageSet, "hero");
                                if(assetName != null){
                                    _iconsToDownload.add(assetName);
                                }
                            }
                        }
                    }
                }

                resolve(null);
            }
        };
    }

    private String constructLinkedJackpotAssetName(String seriesName, String imageName) {
        return "$" + seriesName + "$" + imageName;
    }

    private String checkIfIconNeedsDownload(String iconName, Set<String> localImageSet, String extension) {
        String asset = null;

        if (localImageSet.contains(iconName + "@" + extension)) {
            // An IllegalArgumentException from either path lookup is handled like a hash mismatch,
            // so the icon is downloaded.
            try {
                String localHash = (String) JsonPath.get(_localHashes, iconName + "/" + extension);
                String remoteHash = (String) JsonPath.get(_remoteHashes, iconName + "/" + extension);

                if (localHash != null && localHash.equals(remoteHash)) {
                    asset = null;
                }
                else {
                    asset = iconName + "@" + extension + ".zip";
                }
            }
            catch (IllegalArgumentException e) {
                asset = iconName + "@" + extension + ".zip";
            }
        }
        else {
            asset = iconName + "@" + extension + ".zip";
        }
        return asset;
    }

    /**
     * Reads the saved hashes.json. A result that is not a Hashtable leaves _localHashes as it was,
     * which is null on first use. This task never calls reject.
     */
    private Task loadLocalHashes(final AppContext appContextImpl) {
        return new Task() {
            @Override
            public void call(Object options) {
                Object obj = JSON.deserializeObject(appContextImpl.getFileSystem()
                                                                  .readStringfromFileInDefaultFolder("/game_icons/hashes.json"));

                if(obj instanceof Hashtable){
                    _localHashes = (Hashtable)obj;
                }

                resolve(null);
            }
        };
    }

    /**
     * Fetches the remote hash file. The URL comes from the concrete GameIconDownloader, so the
     * cast throws ClassCastException if the context supplies another implementation.
     */
    private Task downloadHashFile(final AppContext appContextImpl) {
        final String rejectErrorMsg = appContextImpl.getResources().getString("loc_network_error") + TagFromClass.getTagFromClass(IconDownloadHandler.class, " (1)#");

        return new Task() {
            @Override
            public void call(Object options) {
                String requestUrl = ((GameIconDownloader)appContextImpl.getGameIconDownloader()).getMetaFileDownloadUrl(_baseUrl);
                appContextImpl.readJsonFromUrl(requestUrl, new IUrlRequesterCallback() {
                    @Override
                    public void urlRequestCompleted(String result, Hashtable headers, int statusCode) {
                        // A status other than 200, or a null or empty body, rejects with the
                        // status code as the value. Only a 200 with content stores the raw and
                        // parsed forms.
                        if (statusCode != 200 || result == null || result.isEmpty()) {
                            reject(statusCode, rejectErrorMsg);
                            return;
                        }

                        _remoteHashFileString = result;
                        _remoteHashes = JSON.deserializeObject(result);

                        resolve(null);
                    }
                });
            }
        };
    }

    /**
     * Removes any linked jackpot series from the given game list model if any of the series assets is missing.
     * @param appContextImpl The app context.
     */
    private void removeLinkedJackpotSeriesWithIncompleteAssets(AppContext appContextImpl) {
        if(_gameListModel == null){
            return;
        }
        Set<String> seriesToRemove = new HashSet<String>();
        Map<String, List<Integer>> jackpotSeries = _gameListModel.getLinkedJackpots();
        if(jackpotSeries != null) {
            IFileSystem fs = appContextImpl.getFileSystem();
            // A series is marked if any of its six images lacks either its thumbnail or its hero
            // file in png, webp and jpg alike.
            for(String seriesName : jackpotSeries.keySet()) {
                for(String imageName : JACKPOT_SERIES_IMAGES){
                    String name = ViewBuilderLinkedJackpotSeries.getSeriesImageName(seriesName, imageName, "thumbnail");
                    String nameHeroImage = ViewBuilderLinkedJackpotSeries.getSeriesImageName(seriesName, imageName, null);
                    boolean smallImageExists = imageExists(fs, name);
                    boolean heroImageExists = imageExists(fs, nameHeroImage);
                    if(!smallImageExists || !heroImageExists){
                        seriesToRemove.add(seriesName);
                        List<Integer> list = jackpotSeries.get(seriesName);
                        // The tags of each listed game go through a filter built from
                        // "linkedjackpot_<series>". This repeats for every missing image of the
                        // series, and ids with no matching game are skipped.
                        for(int gameId : list) {
                            Game game = _gameListModel.getGameFromGameId(gameId);
                            if(game != null){
                                String tagPrefix = "linkedjackpot_" + seriesName;
                                game.setTags(Functional.filter(game.getTags(), Processors.<String>stringStartsWith(tagPrefix, false)));
                            }
                        }
                    }
                }
            }

            // Removal waits until the keySet loop has ended, because removing entries from a
            // standard map while iterating its key set throws ConcurrentModificationException.
            for(String key : seriesToRemove) {
                jackpotSeries.remove(key);
            }

            // Written back even when no series was removed.
            _gameListModel.setLinkedJackpots(jackpotSeries);
        }
    }

    /**
     * Checks png, webp and jpg in that order and stops at the first file found.
     */
    private boolean imageExists(IFileSystem fileSystem, String name) {
        return fileSystem.fileExistsInDefaultFolder(name + ".png") ||
               fileSystem.fileExistsInDefaultFolder(name + ".webp") ||
               fileSystem.fileExistsInDefaultFolder(name + ".jpg");
    }
}
