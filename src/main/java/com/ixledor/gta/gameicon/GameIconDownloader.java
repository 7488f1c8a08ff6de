/*
 * Plans and runs icon archive downloads. getDownloadItemSizes builds candidate URLs from a base
 * URL, the OS, HD/SD quality, language, country and webp/png support. It probes each with a HEAD
 * request through checkForRemoteTarget and keeps the first that answers 200, together with its
 * size. downloadGameIcons then hands each planned archive to the asset downloader and wraps the
 * caller's listener in one that merges the per-file byte counts into one overall percentage. That
 * shared progress state is reset on each downloadGameIcons call and guarded by a lock on the byte
 * map, because each archive reports from its own thread.
 */
package com.ixledor.gta.gameicon;

import com.ixledor.gta.app.providers.InformationProvider;
import com.ixledor.gta.app.states.startupsequence.StartupSequence;
import com.ixledor.gta.app.states.startupsequence.StartupSequenceStates;
import com.rennonex.app.core.debug.logger.Logger;
import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.network.Request;
import com.rennonex.app.core.network.SynchronousRequestResponse;
import com.rennonex.app.core.network.UrlRequesterBase;
import com.rennonex.app.core.type.TypedHashtable;
import com.rennonex.app.mvc.components.util.IComponentActionHandler;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.AbstractMap;
import java.util.Hashtable;
import java.util.Map;

public class GameIconDownloader implements IGameIconDownloader {

    public final static int ICON_DOWNLOAD_MSG_SIZE_LIMIT = 1048576; //1024 * 1024 -> 1MB

    /**
     * Latest byte count per zip file name; also serves as the lock for _currentPercentageProgress.
     */
    private final Hashtable<String, Long> _readBytes;

    private IGameIconAssetDownloader _assetDownloader;
    private InformationProvider _infoProvider;
    private IQuality _qualityProvider;
    private UrlRequesterBase _urlRequester;

    /**
     * Last whole-number overall percentage computed, compared with the next one so unchanged
     * progress is not forwarded.
     */
    private int _currentPercentageProgress;

    public GameIconDownloader(IGameIconAssetDownloader iconAssetDownloader, InformationProvider infoProvider, IQuality qualityProvider, UrlRequesterBase urlRequester) {
        _assetDownloader = iconAssetDownloader;
        _infoProvider = infoProvider;
        _qualityProvider = qualityProvider;
        _urlRequester = urlRequester;
        _readBytes = new Hashtable<>();
    }


    @Override
    public void downloadGameIcons(IComponentActionHandler handler, IGameIconDownloadListener updateHandler, Map<String, Map.Entry<String, Long>> gameIconSizes) {
        if (_assetDownloader != null && gameIconSizes != null) {
            //reset percentage
            _currentPercentageProgress = 0;
            // Clearing counts from an earlier run keeps old files out of the new total.
            _readBytes.clear();
            IGameIconDownloadListener gameIconDownloadListener = createGameIconDownloadListener(updateHandler, gameIconSizes);
            for (String targetZipFileName : gameIconSizes.keySet()) {
                Logger.log("[GI] download requested for: -> " + targetZipFileName);
                Map.Entry<String, Long> urlDownloadSizePair = gameIconSizes.get(targetZipFileName);
                // Only the collection archive is mandatory. Any other name downloads with errors
                // ignored, so its failure still reports completion.
                boolean ignoreDownloadErrors = !"icons.zip".equalsIgnoreCase(targetZipFileName);
                _assetDownloader.downloadGameIcons(handler, gameIconDownloadListener, urlDownloadSizePair.getKey(), urlDownloadSizePair.getValue(), targetZipFileName, GAME_ICONS, ignoreDownloadErrors);
            }

        } else {
            handler.onActionFailed(StartupSequence.ACTION_STARTUP_SEQUENCE, StartupSequenceStates.DOWNLOAD_GAME_ICONS, null);
        }
    }

    /**
     * Sums the sizes of all entries, skipping null entries and null sizes, and returns 0 for a
     * null or empty map.
     */
    public static long getOverallContentLength(Map<String, Map.Entry<String, Long>> gameIconSizes) {
        long totalOverallDownloadSize = 0;
        if (gameIconSizes != null) {
            for (String key : gameIconSizes.keySet()) {
                Map.Entry<String, Long> downloadables = gameIconSizes.get(key);
                Long contentLength = downloadables != null ? downloadables.getValue() : null;
                if (contentLength != null) {
                    totalOverallDownloadSize += contentLength;
                }
            }
        }
        return totalOverallDownloadSize;
    }

    private IGameIconDownloadListener createGameIconDownloadListener(final IGameIconDownloadListener updateHandler, final Map<String, Map.Entry<String, Long>> gameIconSizes) {
        // The overall length is fixed when the listener is created, so progress is measured
        // against the sizes known at planning time.
        final long overallContentLength = getOverallContentLength(gameIconSizes);
        return new IGameIconDownloadListener() {
            @Override
            public void onBytesRead(String zipFileName, long currentBytesProgress, long fileContentLength) {
                // Each call replaces this file's previous count, so values are treated as per-file
                // running totals and summed across files. Example: an overall length of 2,000,000
                // with counts of 300,000 and 200,000 gives 500,000 / 20,000.0 = 25 percent.
                synchronized (_readBytes) {
                    _readBytes.put(zipFileName, currentBytesProgress);
                    int totalBytesRead = 0;
                    for (long value : _readBytes.values()) {
                        totalBytesRead += value;
                    }

                    int percentage = 0;
                    if (overallContentLength > 0) {
                        percentage = (int) (totalBytesRead / (overallContentLength / 100.0));
                    }
                    // Forwards only when the whole-number percentage changes, passing the combined
                    // count and overall length rather than the single file's figures.
                    if (percentage != _currentPercentageProgress) {
                        if (updateHandler != null) {
                            updateHandler.onBytesRead(zipFileName, totalBytesRead, overallContentLength);
                        }
                    }
                    _currentPercentageProgress = percentage;
                }
            }

            @Override
            public void onNetworkError(String zipFileName, int errorOrigin, String requestedUrl, String destination, String errorMessage) {
                if (updateHandler != null) {
                    updateHandler.onNetworkError(zipFileName, errorOrigin, requestedUrl, destination, errorMessage);
                }
            }

            @Override
            public void onExtractingArchives(String zipFileName) {
                synchronized (_readBytes) {
                    // Extraction is passed on only once combined progress has reached 100 percent,
                    // so extraction of an archive that finished early while others still download
                    // is not forwarded.
                    if (_currentPercentageProgress >= 100) {
                        if (updateHandler != null) {
                            updateHandler.onExtractingArchives(zipFileName);
                        }
                    }
                }
            }

        };
    }

    private String getDownloadUrl(String decodedUrl, String fileExtension) {
        String url = decodedUrl + "/" + GAME_ICONS + "/";
        url += _infoProvider.getOS().name() + "_";
        url += _qualityProvider.isHdDevice() ? "hd" : "sd";
        url += fileExtension != null ? fileExtension : "";
        return url;
    }

    private String getDefaultSingleFileDownloadUrl(String decodedUrl, String targetZipFileName) {
        String fileExtension = "/" + targetZipFileName;
        return getDownloadUrl(decodedUrl, fileExtension);
    }

    private String getLanguageSingleFileDownloadUrl(String decodedUrl, String targetZipFileName) {
        if (targetZipFileName.contains(HERO_ZIP)) {
            targetZipFileName = targetZipFileName.replace(HERO_ZIP, "@" + _infoProvider.getLanguageCode()) + HERO + getImageTypeQualifyer() + FILE_EXT;
        }
        String languageZipFileName = targetZipFileName.contains(SMALL_ZIP) ? targetZipFileName.replace(SMALL_ZIP, "@" + _infoProvider.getLanguageCode()) + SMALL + getImageTypeQualifyer() + FILE_EXT : targetZipFileName;
        return getDefaultSingleFileDownloadUrl(decodedUrl, languageZipFileName);
    }

    private String getLanguageAndCountrySingleFileDownloadUrl(String decodedUrl, String targetZipFileName) {
        if (targetZipFileName.contains(HERO_ZIP)) {
            targetZipFileName = targetZipFileName.replace(HERO_ZIP, "@" + _infoProvider.getLanguageCode() + "-" + _infoProvider.getCountryCode()) + HERO + getImageTypeQualifyer() + FILE_EXT;
        }
        String languageZipFileName = targetZipFileName.contains(SMALL_ZIP) ? targetZipFileName.replace(SMALL_ZIP, "@" + _infoProvider.getLanguageCode() + "-" + _infoProvider.getCountryCode()) + SMALL + getImageTypeQualifyer() + FILE_EXT : targetZipFileName;
        return getDefaultSingleFileDownloadUrl(decodedUrl, languageZipFileName);
    }

    private String getDefaultCollectionFileDownloadUrl(String decodedUrl) {
        String fileExtension = getImageTypeQualifyer() + FILE_EXT;
        return getDownloadUrl(decodedUrl, fileExtension);
    }

    private String getLanguageCollectionFileDownloadUrl(String decodedUrl) {
        String fileExtension = "@" + _infoProvider.getLanguageCode() + getImageTypeQualifyer() + FILE_EXT;
        return getDownloadUrl(decodedUrl, fileExtension);
    }

    private String getLanguageAndCountryCollectionFileDownloadUrl(String decodedUrl) {
        String fileExtension = "@" + _infoProvider.getLanguageCode() + "-" + _infoProvider.getCountryCode() + getImageTypeQualifyer() + FILE_EXT;
        return getDownloadUrl(decodedUrl, fileExtension);
    }

    private String getDefaultMetaDownloadUrl(String decodedUrl) {
        String fileExtension = getImageTypeQualifyer() + META_EXT;
        return getDownloadUrl(decodedUrl, fileExtension);
    }

    private String getLanguageMetaDownloadUrl(String decodedUrl) {
        String fileExtension = "@" + _infoProvider.getLanguageCode() + getImageTypeQualifyer() + META_EXT;
        return getDownloadUrl(decodedUrl, fileExtension);
    }

    private String getLanguageAndCountryMetaDownloadUrl(String decodedUrl) {
        String fileExtension = "@" + _infoProvider.getLanguageCode() + "-" + _infoProvider.getCountryCode() + getImageTypeQualifyer() + META_EXT;
        return getDownloadUrl(decodedUrl, fileExtension);
    }

    private String getDefaultSingleFileDownloadUrlForSupportedImageType(String decodedUrl, String targetZipFileName) {
        String supportedImageTypeZipFileName = targetZipFileName.replace(FILE_EXT, getImageTypeQualifyer() + FILE_EXT);
        return getDefaultSingleFileDownloadUrl(decodedUrl, supportedImageTypeZipFileName);
    }

    public String getImageTypeQualifyer() {
        boolean canHandleWebp = _qualityProvider.canHandleWebp();
        return "@".concat(canHandleWebp ? "webp" : "png");
    }

    @Override
    public Long checkForRemoteTarget(String url) {
        boolean isValidUrl = true;
        try {
            new URL(url);
        } catch (MalformedURLException e) {
            isValidUrl = false;
        }

        if (!isValidUrl) {
            return 0L;
        }

        Request urlRequest = new Request(url, "HEAD");
        urlRequest.setHeaderProperty("Cache-Control", "no-cache");

        IResponse urlResponse = _urlRequester.requestSynchronous(urlRequest, null);
        if (urlResponse.getResponseCode() == HttpURLConnection.HTTP_OK) {
            if (urlResponse instanceof SynchronousRequestResponse) {
                // Looks up the header ignoring case, since servers may send Content-Length in any
                // capitalization.
                String contentLengthStr = new TypedHashtable(((SynchronousRequestResponse) urlResponse).headers).getStringIgnoreCase("content-length", null);
                if (contentLengthStr != null)
                    try {
                        return Long.valueOf(contentLengthStr);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
            }
            return (long) 0;
        }
        return null;
    }

    @Override
    public Map<String, Map.Entry<String, Long>> getDownloadItemSizes(String decodedUrl, String... zipFiles) {
        Map<String, Map.Entry<String, Long>> downloadSizes = new Hashtable<>();

        if (zipFiles == null) {
            // Candidates go from most to least specific: language and country, then language, then
            // the plain collection file. Each one costs a synchronous HEAD request.
            String downloadUrl = getLanguageAndCountryCollectionFileDownloadUrl(decodedUrl);
            Long sizeForDownloadUrl = checkForRemoteTarget(downloadUrl);

            // fallback to the language collection file
            if (sizeForDownloadUrl == null) {
                downloadUrl = getLanguageCollectionFileDownloadUrl(decodedUrl);
                sizeForDownloadUrl = checkForRemoteTarget(downloadUrl);
            }

            // fallback to collection file
            if (sizeForDownloadUrl == null) {
                downloadUrl = getDefaultCollectionFileDownloadUrl(decodedUrl);
                sizeForDownloadUrl = checkForRemoteTarget(downloadUrl);
            }

            if (sizeForDownloadUrl != null) {
                downloadSizes.put(COLLECTION_TARGET_NAME, new AbstractMap.SimpleImmutableEntry<>(downloadUrl, sizeForDownloadUrl));
            }
        } else {
            for (String zipFile : zipFiles) {
                // Each file follows the same order: language and country, then language, then the
                // default name with the image type qualifier. Names without the hero or small
                // suffix give the same URL for the first two probes.
                String downloadUrl = getLanguageAndCountrySingleFileDownloadUrl(decodedUrl, zipFile);
                Long sizeForDownloadUrl = checkForRemoteTarget(downloadUrl);

                if (sizeForDownloadUrl == null) {
                    // fallback to the language specific file
                    downloadUrl = getLanguageSingleFileDownloadUrl(decodedUrl, zipFile);
                    sizeForDownloadUrl = checkForRemoteTarget(downloadUrl);
                }

                if (sizeForDownloadUrl == null) {
                    // fallback to the default file with the supported image type qualifier
                    downloadUrl = getDefaultSingleFileDownloadUrlForSupportedImageType(decodedUrl, zipFile);
                    sizeForDownloadUrl = checkForRemoteTarget(downloadUrl);
                }

                if (sizeForDownloadUrl != null) {
                    downloadSizes.put(zipFile, new AbstractMap.SimpleImmutableEntry<>(downloadUrl, sizeForDownloadUrl));
                }
            }
        }
        return downloadSizes;
    }

    public String getMetaFileDownloadUrl(String decodedUrl) {
        // Picks the meta JSON URL in the same specific-to-general order but probes only the first
        // two candidates.
        String downloadUrl = getLanguageAndCountryMetaDownloadUrl(decodedUrl);
        Long sizeForDownloadUrl = checkForRemoteTarget(downloadUrl);

        if (sizeForDownloadUrl == null) {
            downloadUrl = getLanguageMetaDownloadUrl(decodedUrl);
            sizeForDownloadUrl = checkForRemoteTarget(downloadUrl);
        }

        // the default meta file is used without checking
        if (sizeForDownloadUrl == null) {
            downloadUrl = getDefaultMetaDownloadUrl(decodedUrl);
        }

        return downloadUrl;
    }
}
