/*
 * Downloads the game index JSON, merges it into the copy saved on the device, and builds the
 * in-memory Game list and the generic parameters. The load method fetches the file and reads the
 * old local index, then runs a Task that asks NRGS for start URLs and writes a startUrl into every
 * new slot table. Only when that task is fulfilled are the games built, the generic parameters
 * extracted, stale old slots dropped and the merged index written back. createGamesArray changes
 * the old slot vector through updateGameInfo, so the saved file is the old index updated in place,
 * or the new index when no old one existed. One TypedHashtableWithPublicModifiers is pointed at
 * nested tables with setCurrentContext, and each nested walk saves and restores that context.
 */
package com.ixledor.gta.app.providers;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.app.models.AppCheatsModel;
import com.ixledor.gta.app.usecases.GameUseCases;
import com.rennonex.app.core.debug.logger.Logger;
import com.rennonex.app.core.network.IUrlRequesterCallback;
import com.rennonex.app.core.network.Request;
import com.rennonex.app.core.type.TypedHashtable;
import com.rennonex.app.core.type.TypedHashtableWithPublicModifiers;
import com.rennonex.app.core.util.JSON;
import com.rennonex.app.mvc.components.interfaces.game_list.IGameLaunchDependencies;
import com.rennonex.app.mvc.components.interfaces.game_list.models.Game;
import com.rennonex.app.util.IFileSystem;
import com.rennonex.async.AsyncRejectedHandler;
import com.rennonex.async.Task;
import com.rennonex.functional.Callback;
import com.rennonex.network.nrgs.Nrgs;
import com.rennonex.network.nrgs.types.GameClientDeviceType;
import com.rennonex.network.nrgs.types.GameClientTech;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * The main purpose for this class is to cache the values from the index.json. It's also used to extract information from the game list.
 * Warning: Many tries to access different hashtables and key values are made and it is not checked whether this worked or not (returning null or otherValue forced).
 * This class has many misc responsibilities:
 * 1. Reading index.json
 * 2. Parse Array<Hashtable> to Array<Game>
 * 3. Get The generic game parameters
 * 4. Read list of games. Some of which are marked as not available.
 */
public class GameIndexProvider {

    /**
     * Passed to onError for every failure except a non-200 HTTP status. It is also the default
     * slot ID, so a slot without an ID reads as negative and createGamesArray skips it.
     */
    public static final int UNKNOWN_ERROR = -1;

    /**
     * The GenericSlotInfo Parameter table with the OS-specific parameters merged in. It is set
     * only after a load whose start-URL task is fulfilled, and it stays null before that or when
     * the index has no GenericSlotInfo.
     */
    private Hashtable _genericParameters;

    /**
     * Games built by the last fulfilled load and null before it. getAllGames and the unfiltered
     * getFilteredGames return this list itself, not a copy.
     */
    private List<Game> _gamesArray;

    /**
     * Holds the local index.json in its default folder. readGameIndex, saveGameIndex,
     * resetUpdateFlag and deleteGameIndex all read or write that one file.
     */
    private IFileSystem _fileSystem;

    private AppCheatsModel _appCheatsModel;

    public GameIndexProvider(IFileSystem fileSystem) {
        _fileSystem = fileSystem;
    }

    /**
     * Loads the index.json, cleans up old game entries and stores the new index
     */
    @SuppressWarnings("unchecked")
    public void load(String assetUrl, final String assetUrlGameClients, final AppContext appContext, final IGameIndexResultCallback resultCallback) {

        _appCheatsModel = appContext.getAppCheatsModel();

        // Appending the current time in milliseconds makes each URL unique, so together with the
        // no-cache header no cached copy is served. For example, assetUrl "a" gives
        // "a/index.json?" followed by the millisecond count.
        String url = assetUrl + "/" + GameIndexParam.JSON_FILENAME + "?" + new Date().getTime();

        Request request = new Request(url, "GET");
        request.setHeaderProperty("Cache-Control", "no-cache");
        // The callback has four outcomes. A non-200 status is reported as that code. A null body,
        // a body that does not parse to a JSON object, or an object without Slots is reported as
        // UNKNOWN_ERROR. Every other case continues asynchronously.
        appContext.getUrlRequester().request(request, new IUrlRequesterCallback() {
            @Override public void urlRequestCompleted(String response, Hashtable header, int responseCode) {
                if (responseCode == 200) {
                    if (response != null) {
                        Object indexObj = JSON.deserializeObject(response);
                        if (indexObj instanceof Hashtable) {
                            /* NEW JSON index file */
                            final Hashtable newGameIndex = (Hashtable)indexObj;
                            // Slots must be a JSON array. The value is null when the key is
                            // absent, and the else branch below handles that.
                            final Vector newGameSettingsVector = (Vector)((Hashtable)indexObj).get(GameIndexParam.SLOTS);

                            /* OLD index file */
                            Hashtable gameIndex = readGameIndex();
                            // Only GenericSlotInfo is replaced here. The old slots are merged one
                            // by one in updateGameInfo and pruned in cleanupOldGames, so old
                            // tables keep keys such as update across loads.
                            if (gameIndex != null && gameIndex.containsKey(GameIndexParam.GENERIC_SLOT_INFO) && newGameIndex.containsKey(GameIndexParam.GENERIC_SLOT_INFO)) {
                                gameIndex.put(GameIndexParam.GENERIC_SLOT_INFO, newGameIndex.get(GameIndexParam.GENERIC_SLOT_INFO));
                            }
                            final Vector gameSettingsVector = gameIndex != null ? (Vector)gameIndex.get(GameIndexParam.SLOTS) : null;

                            if (newGameSettingsVector != null) {
                                final InformationProvider infoProvider = appContext.getInfoProvider();
                                final String machine = infoProvider.getDeviceModel();
                                // The OS enum name is used as a key prefix for per-OS entries. For
                                // example, an OS named X reads the version from "Xversion" and
                                // parameters from "XParameter".
                                final String os = infoProvider.getOS().name();

                                /* DEBUG */
                                Logger.log(getClass().getSimpleName() + " - Machine: " + machine);
                                Logger.log(getClass().getSimpleName() + " - OS: " + os);

                                // The games are built only after the start-URL task, because
                                // createGamesArray reads the startUrl, clientTech,
                                // clientDeviceType and OS version keys that the task writes into
                                // each new slot table.
                                getGamesStartUrlsInsertingChain(appContext.getNrgs(), newGameSettingsVector, assetUrlGameClients, os).onFulfilled(new Runnable() {
                                    @Override
                                    public void run() {
                                        /* Create games array */
                                        _gamesArray = createGamesArray(newGameSettingsVector, gameSettingsVector, machine, os, appContext.getGameLaunchDependencies());
                                        // This must run before saveGameIndex, which puts
                                        // _genericParameters into the old GenericSlotInfo. After
                                        // the copy at the top of load, that can be the same table
                                        // that is changed here.
                                        _genericParameters = extractGenericGameParameters(newGameIndex, os);

                                        cleanupOldGames(newGameSettingsVector, gameSettingsVector);
                                        // The index is saved only after cleanup, so the file never
                                        // keeps slots that are absent from the new index.
                                        saveGameIndex(newGameIndex, gameIndex);
                                        resultCallback.onSuccess();
                                    }
                                }).start();

                            } else {
                                resultCallback.onError(UNKNOWN_ERROR);
                            }
                        } else {
                            resultCallback.onError(UNKNOWN_ERROR);
                        }
                    } else {
                        resultCallback.onError(UNKNOWN_ERROR);
                    }
                } else {
                    resultCallback.onError(responseCode);
                }
            }
        });
    }

    /**
     * Wraps the NRGS start-URL request in a Task. On success it merges the server URLs into the
     * slots and resolves. On rejection it fills every slot with a local asset URL and then rejects
     * with the same reason and message. Either way, every slot has a startUrl before the task
     * settles.
     */
    private Task getGamesStartUrlsInsertingChain(final Nrgs nrgs, final Vector<Hashtable> newGameSettingsVector, final String assetUrlGameClients, final String os) {
        return new Task() {
            @Override
            public void call(Object o) {
                // Fixed query values. They are also copied into each slot that receives a server
                // start URL, via insertClientStartParams.
                final GameClientTech gameClientTech = GameClientTech.HTML5;
                final GameClientDeviceType gameClientDeviceType = GameClientDeviceType.APPLICATION_EMBEDDED;

                GameUseCases.getGamesStartUrlsCall(nrgs, gameClientTech, gameClientDeviceType)
                    .onResolved(new Callback<List<com.rennonex.network.nrgs.types.Game>>() {
                        @Override
                        public void handle(List<com.rennonex.network.nrgs.types.Game> games) {
                            updateGameListWithNrgsGames(games, newGameSettingsVector, assetUrlGameClients, os, gameClientTech, gameClientDeviceType);
                            resolve();
                        }
                    }).onRejected(new AsyncRejectedHandler() {
                        @Override
                        public void rejected(Object reason, String message) {
                            /* FALLBACK */
                            //Update games list without NRGS
                            updateGameListWithNrgsGames(null, newGameSettingsVector, assetUrlGameClients, os, gameClientTech, gameClientDeviceType);
                            reject(reason, message);
                        }
                    }).start();
            }
        };
    }

    /**
     * For each new slot, finds the NRGS entry with the same ID, writes startUrl from the server or
     * the local path, and tags the client tech and device type when the server URL is used. A null
     * startUrlGames is the fallback case, where every slot gets the local URL.
     */
    private void updateGameListWithNrgsGames(List<com.rennonex.network.nrgs.types.Game> startUrlGames, Vector<Hashtable> newGameSettingsVector, String assetUrlGameClients, String os, GameClientTech gameClientTech, GameClientDeviceType gameClientDeviceType) {
        final TypedHashtableWithPublicModifiers gameSettings = new TypedHashtableWithPublicModifiers();

        for (Hashtable table : newGameSettingsVector) {
            gameSettings.setCurrentContext(table);
            // The -1 default keeps findGame from matching, because findGame only matches positive
            // IDs.
            final int gameId = gameSettings.getIntIgnoreCase(GameIndexParam.SLOT_ID, UNKNOWN_ERROR);

            com.rennonex.network.nrgs.types.Game nrGameUrl = null;
            if (startUrlGames != null) {
                nrGameUrl = findGame(startUrlGames, gameId);
            }

            //Update current game
            insertGameStartUrl(gameSettings, nrGameUrl, assetUrlGameClients, os);
            insertClientStartParams(gameSettings, nrGameUrl, gameClientTech, gameClientDeviceType);

            if (nrGameUrl != null) {
                //At this time the ClientStartUrls for this game has been used. So we can remove it from the list
                startUrlGames.remove(nrGameUrl);
            }
        }
    }

    /**
     * A linear scan that returns the first entry whose gameId equals the slot ID. IDs of zero or
     * less never match, and elements that are not Game objects are ignored.
     */
    private com.rennonex.network.nrgs.types.Game findGame(List startUrlGames, final int gameId) {
        if (gameId > 0) {
            for (Object game : startUrlGames) {
                if (game instanceof com.rennonex.network.nrgs.types.Game) {
                    final com.rennonex.network.nrgs.types.Game nrgsGame = (com.rennonex.network.nrgs.types.Game) game;
                    if (nrgsGame.gameId == gameId) {
                        return nrgsGame;
                    }
                }
            }
        }
        return null;
    }

    private boolean hasGameStartUrl(com.rennonex.network.nrgs.types.Game nrGameUrl) {
        // True only for a non-null, non-empty server start URL. Both insertGameStartUrl and
        // insertClientStartParams use this same test.
        return nrGameUrl != null && nrGameUrl.startUrl != null && !nrGameUrl.startUrl.isEmpty();
    }

    /**
     * Decide if you gonna use server start url or local url
     */
    private void insertGameStartUrl(TypedHashtableWithPublicModifiers gameSettings, com.rennonex.network.nrgs.types.Game nrGameStartUrl, String assetUrlGameClients, String os) {
        /* Game urls/target*/
        final boolean direct = "1".equals(gameSettings.getStringIgnoreCase(GameIndexParam.SLOT_DIRECT, null));

        //index flag 'direct' overrides the server start url
        if (hasGameStartUrl(nrGameStartUrl) && !direct) {
            // Server branch, used only when the slot's direct flag is not "1". One trailing slash
            // is dropped and the last path segment becomes the client version. For example,
            // "h/games/abc/1.2.3/" gives version "1.2.3" and startUrl
            // "h/games/abc/1.2.3/1.2.3.zip".
            final String startUrl = nrGameStartUrl.startUrl;
            // remove trailing slash
            String baseUrl = startUrl.endsWith("/") ? startUrl.substring(0, startUrl.length() - 1) : startUrl;
            String[] urlParts = baseUrl.split("/");
            // The array is empty only when baseUrl is made of slashes alone, for example startUrl
            // "//". Then the local branch below is used instead.
            if (urlParts.length > 0) {
                String clientVersion = urlParts[urlParts.length - 1];
                String gameStartUrl = String.format("%s/%s.zip", baseUrl, clientVersion);

                //Store client so we overwrite values from index.json
                gameSettings.getCurrentContext().put(os + GameIndexParam.SLOT_VERSION, clientVersion);
                gameSettings.getCurrentContext().put(GameIndexParam.SLOT_STARTURL, gameStartUrl);
                return;
            }
        }

        //Local target
        final String shortID = gameSettings.getStringIgnoreCase(GameIndexParam.SLOT_SHORT_ID, null);
        // Local branch. For example, base "b", shortID "abc" and version "2" give "b/abc_2.zip". A
        // null shortID or version is formatted as the text "null".
        String gameStartUrl = String.format("%s/%s_%s.zip", assetUrlGameClients, shortID, extractProperVersion(gameSettings, os));
        gameSettings.getCurrentContext().put(GameIndexParam.SLOT_STARTURL, gameStartUrl);
    }

    private void insertClientStartParams(TypedHashtableWithPublicModifiers gameSettings, com.rennonex.network.nrgs.types.Game newGameSettings, GameClientTech gameClientTech, GameClientDeviceType gameClientDeviceType) {
        // Without a server start URL nothing is written, so clientTech and clientDeviceType keep
        // whatever the index holds, and they are read again at the end of createGamesArray.
        if (hasGameStartUrl(newGameSettings)) {
            //Store client parameters of the server target
            gameSettings.getCurrentContext().put(GameIndexParam.SLOT_CLIENTTECH, gameClientTech.toString());
            gameSettings.getCurrentContext().put(GameIndexParam.SLOT_CLIENTDEVICETYPE, gameClientDeviceType.toString());
        }
    }

    /**
     * Add device specific parameters to the global parameters.
     */
    private Hashtable extractParameters(TypedHashtableWithPublicModifiers gameSettings, String versionPrefix) {
        // Merges the OS-prefixed Parameter table into the slot's Parameter table in place, and
        // device values override shared keys. For example, Parameter {a:1,b:2} with XParameter
        // {b:3} for os X gives {a:1,b:3}. When Parameter is absent, an empty table is created and
        // stored, so the method never returns null.
        Hashtable globalParameter = gameSettings.getHashtableIgnoreCase(GameIndexParam.SLOT_PARAMETER, null);
        if (globalParameter == null) {
            globalParameter = new Hashtable();
            gameSettings.getCurrentContext().put(GameIndexParam.SLOT_PARAMETER, globalParameter);
        }
        Hashtable deviceParameter = gameSettings.getHashtableIgnoreCase(versionPrefix + GameIndexParam.SLOT_PARAMETER, null);
        if (deviceParameter != null) {
            // putAll changes the table the slot holds. The merged values therefore reach the saved
            // index, updateGameInfo and the Game parameter read at the end of createGamesArray.
            globalParameter.putAll(deviceParameter);
        }

        return globalParameter;
    }

    /**
     * Returns null when the index has no GenericSlotInfo. Otherwise it returns that table's merged
     * Parameter table, which is stored into GenericSlotInfo as well.
     */
    private Hashtable extractGenericGameParameters(Hashtable gameIndex, String os) {
        Hashtable genericSlotInfo = (Hashtable)gameIndex.get(GameIndexParam.GENERIC_SLOT_INFO);
        return genericSlotInfo != null ? extractParameters(new TypedHashtableWithPublicModifiers(genericSlotInfo), os) : null;
    }

    /**
     * Two passes. The first collects the old slots whose shortID matches no new slot, ignoring
     * case. The second removes them. Collecting first avoids changing the vector inside its own
     * for-each loop. An old slot whose shortID is not a String never matches, so it is always
     * removed.
     */
    private void cleanupOldGames(Vector<Hashtable> newGameSettingsVector, Vector<Hashtable> gameSettingsVector) {
        if (gameSettingsVector != null) {
            /* Clean-up */
            //Look if games from old index are still existing in new index
            Vector<Hashtable> tempItems = new Vector<Hashtable>();
            outterLoop:
            for (Hashtable oldGameSetting : gameSettingsVector) {
                for (Hashtable newGameSetting : newGameSettingsVector) {
                    if (oldGameSetting.get(GameIndexParam.SLOT_SHORT_ID) instanceof String && ((String)(oldGameSetting.get(GameIndexParam.SLOT_SHORT_ID))).equalsIgnoreCase(((String)(newGameSetting.get(GameIndexParam.SLOT_SHORT_ID))))) {
                        continue outterLoop;
                    }
                }
                tempItems.add(oldGameSetting);
            }

            //Remove oldGameSetting not in newGameSetting
            if (!tempItems.isEmpty()) {
                for (Hashtable tempItem : tempItems) {
                    for (Iterator<Hashtable> gameSettingsIter = gameSettingsVector.iterator(); gameSettingsIter.hasNext(); ) {
                        Hashtable gameSetting = gameSettingsIter.next();
                        // Hashtable.equals compares contents, so every old table equal in content
                        // to a stale entry is removed through the iterator.
                        if (gameSetting.equals(tempItem)) {
                            gameSettingsIter.remove();
                        }
                    }
                }
            }
        }
    }

    /**
     * Prefers the OS-prefixed version and falls back to the plain version key, treating an empty
     * value as absent. For example, os X with {Xversion:"", version:"5"} gives "5". A null os
     * skips the prefixed lookup, and the result is null when neither key has a value.
     */
    String extractProperVersion(TypedHashtable ht, String os) {
        String result = null;
        if (os != null) {
            result = ht.getStringIgnoreCase(os + GameIndexParam.SLOT_VERSION, null);
        }
        if (result == null || result.isEmpty()) {
            result = ht.getStringIgnoreCase(GameIndexParam.SLOT_VERSION, null);
        }
        if (result != null) {
            Logger.log(getClass().getSimpleName() + " - Using version " + result + " for game " + ht.getStringIgnoreCase(GameIndexParam.SLOT_SHORT_ID, "<unknown>"));
        }
        return result;
    }

    /**
     * Builds one Game per slot that has a non-negative ID and a shortID. Skipped slots produce no
     * Game and are not merged into the old index. Language mappings and extra launch parameters
     * are registered in gameLaunchDependencies under the slot ID, and one shared wrapper is
     * pointed at each slot in turn.
     */
    private List<Game> createGamesArray(Vector<Hashtable> newGameSettingsVector, Vector<Hashtable> gameSettingsVector, String machine, String os, GameLaunchDependencies gameLaunchDependencies) {
        /* Create games array */
        List<Game> gameList = new ArrayList<>();
        final TypedHashtableWithPublicModifiers gameSettings = new TypedHashtableWithPublicModifiers();

        for (Hashtable table : newGameSettingsVector) {
            gameSettings.setCurrentContext(table);
            final int gameId = gameSettings.getIntIgnoreCase(GameIndexParam.SLOT_ID, UNKNOWN_ERROR);

            // Only negative IDs are skipped here, so a slot with ID 0 still becomes a Game.
            if (gameId < 0) {
                continue;
            }

            final String shortID = gameSettings.getStringIgnoreCase(GameIndexParam.SLOT_SHORT_ID, null);

            if (shortID == null) {
                continue;
            }

            // A hidden slot is not dropped. Its own table gets available "0", so the Game is built
            // with available false and updateGameInfo copies the flag into the saved index.
            if (!isMachineVisible(gameSettings, machine, os)) {
                gameSettings.getCurrentContext().put(GameIndexParam.SLOT_AVAILABLE, "0");
                Logger.log(getClass().getSimpleName() + " - Exclude Game: " + shortID);
            }

            /* Add language mapping for current game */
            Hashtable languageMapping = gameSettings.getHashtableIgnoreCase(GameIndexParam.SLOT_LANGUAGE_MAPPING, null);
            if (languageMapping != null) {
                gameLaunchDependencies.addSlotLanguageMapping(gameId, languageMapping);
            }

            // Read before updateGameInfo. The same value goes into both the extra launch
            // parameters and the Game.
            final String version = extractProperVersion(gameSettings, os);

            /* Extra launch parameters */
            final IGameLaunchDependencies.GameLaunchExtraParameter gameLaunchExtraParameter = new IGameLaunchDependencies.GameLaunchExtraParameter();

            // Normalizes the path to start with "/" and, when it does not end in .jpg, .png or
            // .webp, to end in the default file name. For example, "img" becomes
            // "/img/splashscreen.jpg", "/img/" also becomes "/img/splashscreen.jpg", and
            // "img/a.png" becomes "/img/a.png". The extension check is case-sensitive.
            final String splashScreenPath = gameSettings.getStringIgnoreCase(GameIndexParam.SLOT_SPLASHSCREEN_PATH, null);
            if (splashScreenPath != null) {
                String convertedPath = splashScreenPath;
                if (!convertedPath.startsWith("/")) {
                    // add leading "/"
                    convertedPath = "/" + convertedPath;
                }
                if (!(convertedPath.endsWith(".jpg") || convertedPath.endsWith(".png") ||
                        convertedPath.endsWith(".webp"))) {
                    // specific file is not given, let's use default one
                    if (!convertedPath.endsWith("/")) {
                        // add trailing "/"
                        convertedPath += "/";
                    }
                    convertedPath += "splashscreen.jpg";
                }
                gameLaunchExtraParameter.splashScreenPath = convertedPath;
            }

            // An absent key falls back to the v1 text, so the string handed to fromString is never
            // null.
            gameLaunchExtraParameter.splashScreenVersion = IGameLaunchDependencies.SplashVersion.fromString(gameSettings.getStringIgnoreCase(GameIndexParam.SLOT_SPLASHSCREEN_VERSION, IGameLaunchDependencies.SplashVersion.v1.toString()));

            /* Direct URL parm exchange (only language is used) */
            Vector directURLParmVec = gameSettings.getVectorIgnoreCase(GameIndexParam.SLOT_DIRECTURLPARMEXCHANGE, null);
            // Each entry table is read by pointing the wrapper at it. Only entries whose Type is
            // language count, and a later one overwrites an earlier one. The slot context is saved
            // in csTb and restored, so the reads after this block see the slot again.
            if (directURLParmVec != null) {
                Hashtable csTb = gameSettings.getCurrentContext();
                for (Object directURLParmObj : directURLParmVec) {
                    if (directURLParmObj instanceof Hashtable) {
                        gameSettings.setCurrentContext((Hashtable)directURLParmObj);
                        String paramTypeValue = gameSettings.getStringIgnoreCase(GameIndexParam.SLOT_DIRECTURLPARMEXCHANGE_TYPE, null);
                        if (GameIndexParam.SLOT_LANGUAGE.equalsIgnoreCase(paramTypeValue)) {
                            gameLaunchExtraParameter.directURLExchange_Language = gameSettings.getStringIgnoreCase(GameIndexParam.SLOT_PARAMETER, null);
                        }
                    }
                }
                gameSettings.setCurrentContext(csTb);
            }

            /* URL actions */
            List<IGameLaunchDependencies.URLAction> gameURLActionArray = new ArrayList<IGameLaunchDependencies.URLAction>();
            Vector actionVec = gameSettings.getVectorIgnoreCase(GameIndexParam.SLOT_URLACTION, null);
            if (actionVec != null) {
                Hashtable csTb = gameSettings.getCurrentContext();
                for (Object urlObj : actionVec) {
                    if (urlObj instanceof Hashtable) {
                        gameSettings.setCurrentContext((Hashtable)urlObj);
                        IGameLaunchDependencies.URLAction urlAction = new IGameLaunchDependencies.URLAction();
                        urlAction.action = IGameLaunchDependencies.URLAction.actionFromString(gameSettings.getStringIgnoreCase(GameIndexParam.SLOT_ACTION, null));
                        if (urlAction.action != IGameLaunchDependencies.URLAction.Action.None) {
                            urlAction.url = gameSettings.getStringIgnoreCase(GameIndexParam.SLOT_URL, null);
                            gameURLActionArray.add(urlAction);
                        }
                    }
                }
                gameSettings.setCurrentContext(csTb);
            }

            gameLaunchExtraParameter.urlActions = gameURLActionArray;

            /* User bar visibility, full by default */
            IGameLaunchDependencies.UserBarVisibility userBarVisibility = IGameLaunchDependencies.UserBarVisibility.fromString(gameSettings.getStringIgnoreCase(GameIndexParam.SLOT_USERBAR, null));
            // A null result from fromString falls back to Full, which also covers the case where
            // the key is absent.
            if (userBarVisibility == null) {
                userBarVisibility = IGameLaunchDependencies.UserBarVisibility.Full;
            }
            gameLaunchExtraParameter.userBarMode = userBarVisibility;
            // Only the exact text "1" counts as true, so a value such as "true" reads as false.
            // directStart defaults to false, while hasXP and respectSafeArea default to true
            // because their fallback value is "1".
            gameLaunchExtraParameter.directStart = "1".equals(gameSettings.getStringIgnoreCase(GameIndexParam.SLOT_DIRECT, null));
            gameLaunchExtraParameter.hasXP = "1".equals(gameSettings.getStringIgnoreCase(GameIndexParam.SLOT_XP, "1")); //Default value is 1 so the attribute is not needed for every slot
            // For slots that got a server start URL, these come from insertClientStartParams and
            // not from the downloaded index.
            gameLaunchExtraParameter.clientTech = gameSettings.getStringIgnoreCase(GameIndexParam.SLOT_CLIENTTECH, null);
            gameLaunchExtraParameter.clientDeviceType = gameSettings.getStringIgnoreCase(GameIndexParam.SLOT_CLIENTDEVICETYPE, null);
            gameLaunchExtraParameter.fixedLanguage = gameSettings.getStringIgnoreCase(GameIndexParam.SLOT_FIXED_LANGUAGE, null);
            gameLaunchExtraParameter.externalMessageAPI = gameSettings.getStringIgnoreCase(GameIndexParam.SLOT_EXTERNAL_API, "0");

            /* Respect Safe Area */
            gameLaunchExtraParameter.respectSafeArea = "1".equals(gameSettings.getStringIgnoreCase(GameIndexParam.SLOT_RESPECT_SAFE_AREA, "1"));

            /* STORED VERSION */
            gameLaunchExtraParameter.version = version;

            // extractParameters never returns null, so this block always runs. It also merges the
            // OS parameters into the slot's Parameter table. The skin is read from that merged
            // table, not from the slot's top level.
            Hashtable params = extractParameters(gameSettings, os);
            if (params != null) {
                Hashtable currentContext = gameSettings.getCurrentContext();
                gameSettings.setCurrentContext(params);

                gameLaunchExtraParameter.skin = gameSettings.getStringIgnoreCase(GameIndexParam.SLOT_SKIN, null);
                gameSettings.setCurrentContext(currentContext);
            }

            gameLaunchDependencies.addGameLaunchExtraParameterFromIndexJSON(gameId, gameLaunchExtraParameter);

            // This must follow extractParameters, so the merged Parameter table is copied to the
            // old slot. It must also precede the update read below, because updateGameInfo may set
            // update to "1" in the current slot table.
            updateGameInfo(gameSettings, gameSettingsVector, os);

            final String slotID = gameSettings.getStringIgnoreCase(GameIndexParam.SLOT, null);
            final String shortId = gameSettings.getStringIgnoreCase(GameIndexParam.SLOT_SHORT_ID, null);
            final String iconName = gameSettings.getStringIgnoreCase(GameIndexParam.SLOT_ICON_NAME, null);
            final Hashtable parameter = gameSettings.getHashtableIgnoreCase(GameIndexParam.SLOT_PARAMETER, null);
            final String startUrl = gameSettings.getStringIgnoreCase(GameIndexParam.SLOT_STARTURL, null);
            // The text after the last slash. For example, "b/abc_2.zip" gives "abc_2.zip". A URL
            // without a slash is kept whole, and a null startUrl gives "".
            final String startFileName = startUrl != null ? startUrl.substring(startUrl.lastIndexOf("/") + 1) : "";
            final boolean update = "1".equals(gameSettings.getStringIgnoreCase(GameIndexParam.SLOT_UPDATE, null));
            // True only for the text "1". An absent key or a slot marked hidden above gives false.
            final boolean available = "1".equals(gameSettings.getStringIgnoreCase(GameIndexParam.SLOT_AVAILABLE, null));
            // Defaults to true when the slot has no such key.
            final boolean supportsMinMaxBetOverride = gameSettings.getBooleanIgnoreCase(GameIndexParam.SLOT_SUPPORTS_MINMAX_BET_OVERRIDE, true);

            gameList.add(new Game(slotID, gameId, shortId, iconName, parameter, version, startUrl, startFileName, update, available, supportsMinMaxBetOverride));
        }

        return gameList;
    }

    public interface GameIndexFilter {
        /**
         * Receives the provider's internal list. Returning null or an empty collection makes
         * getFilteredGames return null.
         */
        Collection<Game> filter(Collection<Game> games);
    }

    /**
     * @return the filtered games, all games if no filter is given, or null if the filtered result is empty
     */
    public List<Game> getFilteredGames(GameIndexFilter filter) {
        // A filtered result is copied into a new list. Without a filter the internal list itself
        // is returned, so caller changes to it show up here. Before any load, null is returned.
        if (_gamesArray != null) {
            if (filter != null) {
                Collection<Game> filteredGames = filter.filter(_gamesArray);
                return filteredGames == null || filteredGames.isEmpty() ? null : new ArrayList<>(filteredGames);
            } else {
                return _gamesArray;
            }
        }

        return null;
    }

    public List<Game> getAllGames() {
        // Null until a load has been fulfilled.
        return _gamesArray;
    }
    
    /**
     * Check all device entries in the index.json. Return false if an entry for this OS, which is not set to visible, lists this device name (machine). Otherwise return true.
     */
    private boolean isMachineVisible(TypedHashtableWithPublicModifiers gameSettings, String machine, String os) {
        // A game is hidden only when a DeviceInfo entry for the same OS, ignoring case, has a
        // Visible value other than 1 and lists this machine. For example, {OS:X, Visible:0,
        // Machines:[M1]} hides the game on M1 running X, while Visible 1 or no Visible key hides
        // nothing.
        if (gameSettings == null || machine == null || os == null) {
            /* Return visible as default value. */
            return true;
        }

        /* Backup context */
        Hashtable contextStorage = gameSettings.getCurrentContext();

        final Vector deviceInfoVector = gameSettings.getVectorIgnoreCase(GameIndexParam.SLOT_DEVICE_INFO, null);
        if (deviceInfoVector != null) {
            for (Object deviceInfoObj : deviceInfoVector) {
                if (deviceInfoObj instanceof Hashtable) {
                    gameSettings.setCurrentContext((Hashtable)deviceInfoObj);

                    /* Check OS */
                    final String deviceInfoOSStr = gameSettings.getStringIgnoreCase(GameIndexParam.SLOT_OS, null);
                    if (!os.equalsIgnoreCase(deviceInfoOSStr)) {
                        continue; //Continue on next deviceInfo, as the OS is not matching..
                    }

                    /* Check is visible */
                    Integer visible = gameSettings.getIntegerIgnoreCase(GameIndexParam.SLOT_VISIBLE, null);
                    // An absent Visible key or the value 1 skips the entry. Any other integer
                    // restricts the listed machines.
                    if (visible == null || visible.equals(1)) {
                        /* No visibility restriction for this device info. */
                        continue;
                    }

                    /* Find matching machines */
                    Vector machines = gameSettings.getVectorIgnoreCase(GameIndexParam.SLOT_MACHINES, null);
                    if (machines != null) {
                        for (Object machineObj : machines) {
                            if (machineObj instanceof String) {
                                String machineStr = (String)machineObj;
                                if (machine.equalsIgnoreCase(machineStr)) {
                                    /* DEBUG */
                                    Logger.log(getClass().getSimpleName() + " - Device info available: " + machineStr);

                                    /* Machine found and visible flag is not set.
                                     * Therefore this machine is not visible */
                                    /* Restore context */
                                    gameSettings.setCurrentContext(contextStorage);
                                    return false;
                                }
                            }
                        }
                    }
                }
            }
        }
        /* Restore context */
        gameSettings.setCurrentContext(contextStorage);

        /* Games are visible per default */
        return true;
    }

    /* INDEX FILE ACCESS */
    public void resetUpdateFlag(final String gameShortID) {
        // Sets update to "0" for the first saved slot whose shortID matches, ignoring case. The
        // file is rewritten whenever the index has Slots, even when nothing matched. Without a
        // saved index nothing happens, and the in-memory Game list is not touched.
        Hashtable gameIndex = readGameIndex();
        boolean hasSlots = gameIndex != null && gameIndex.get(GameIndexParam.SLOTS) != null;
        if (hasSlots) {
            for (Hashtable game : (Vector<Hashtable>)gameIndex.get(GameIndexParam.SLOTS)) {
                final Object shortIDInTableObj = game.get(GameIndexParam.SLOT_SHORT_ID);
                if (shortIDInTableObj instanceof String && ((String)shortIDInTableObj).equalsIgnoreCase(gameShortID)) {
                    game.put(GameIndexParam.SLOT_UPDATE, "0");
                    break;
                }
            }
            _fileSystem.createFileInDefaultFolder(GameIndexParam.JSON_FILENAME, JSON.serialize(gameIndex));
        }
    }

    /**
     * Returns null when the file does not exist or parses to null. Any parsed value is cast to
     * Hashtable, so the saved file must hold a JSON object. The whole index is logged.
     */
    public Hashtable readGameIndex() {
        Hashtable index = null;

        if (_fileSystem.fileExistsInDefaultFolder(GameIndexParam.JSON_FILENAME)) {
            Object indexObj = JSON.deserializeObject(_fileSystem.readStringfromFileInDefaultFolder(GameIndexParam.JSON_FILENAME));
            if (indexObj != null) {
                /* DEBUG START */
                Logger.log(indexObj.toString());
                /* DEBUG END */
                index = (Hashtable)indexObj;
            }
        }

        return index;
    }

    /**
     * With an old index, the merged old index is written with the generic parameters put into its
     * GenericSlotInfo. Otherwise the downloaded index is written, including the startUrl, version,
     * Parameter and available values that load wrote into its slot tables.
     */
    private void saveGameIndex(Hashtable newGameIndex, Hashtable gameIndex) {
        if (gameIndex != null) {
            Object genericSlotInfoAsObject = gameIndex.get(GameIndexParam.GENERIC_SLOT_INFO);
            if (genericSlotInfoAsObject instanceof Hashtable && _genericParameters != null) {
                Hashtable genericSlotInfo = (Hashtable)genericSlotInfoAsObject;
                /* Add parameters to genericSlotInfo object */
                genericSlotInfo.put(GameIndexParam.SLOT_PARAMETER, _genericParameters);
            }
        }
        _fileSystem.createFileInDefaultFolder(GameIndexParam.JSON_FILENAME, JSON.serialize(gameIndex != null ? gameIndex : newGameIndex));
    }

    public void deleteGameIndex() {
        // Does nothing when no index file exists.
        if (_fileSystem.fileExistsInDefaultFolder(GameIndexParam.JSON_FILENAME)) {
            _fileSystem.deleteFileFromDefaultFolder(GameIndexParam.JSON_FILENAME);
        }
    }

    /**
     * Finds the old slot with the same shortID and copies over the ID, available and Parameter
     * values. When the versions differ, both tables get update "1" and the versions are copied.
     * For example, old "1" and new "2" flags an update. Equal versions keep a pending "1" from the
     * old slot, and an old slot with no update key gets "0". A new slot with no match is appended.
     */
    @SuppressWarnings("unchecked")
    private void updateGameInfo(TypedHashtableWithPublicModifiers gameSettings, Vector<Hashtable> gameSettingsVector, String os) {
        if (gameSettingsVector != null) {
            Boolean foundGame = false;

            Hashtable curTb = gameSettings.getCurrentContext();
            for (Hashtable oldGameSettings : gameSettingsVector) {
                TypedHashtableWithPublicModifiers oldGameSettingsHT = new TypedHashtableWithPublicModifiers(oldGameSettings);
                final String oldShortID = oldGameSettingsHT.getStringIgnoreCase(GameIndexParam.SLOT_SHORT_ID, "");
                final String newShortID = gameSettings.getStringIgnoreCase(GameIndexParam.SLOT_SHORT_ID, null);

                // An old slot without a shortID reads "", so it matches only a new slot whose
                // shortID is also empty.
                if (oldShortID.equalsIgnoreCase(newShortID)) {
                    oldGameSettings.put(GameIndexParam.SLOT_ID, gameSettings.getIntegerIgnoreCase(GameIndexParam.SLOT_ID, null));
                    checkForNewKeyAndUpdateOldTable(GameIndexParam.SLOT_AVAILABLE, gameSettings, oldGameSettings);

                    Hashtable parameter = gameSettings.getHashtableIgnoreCase(GameIndexParam.SLOT_PARAMETER, null);
                    if (parameter != null) {
                        oldGameSettings.put(GameIndexParam.SLOT_PARAMETER, parameter);
                    } else {
                        oldGameSettings.remove(GameIndexParam.SLOT_PARAMETER);
                    }
                    /* Store oldVersion */
                    String oldVersion = extractProperVersion(oldGameSettingsHT, os);
                    String newVersion = extractProperVersion(gameSettings, os);
                    String oldUpdate = oldGameSettingsHT.getStringIgnoreCase(GameIndexParam.SLOT_UPDATE, null);

                    // An old slot without any version falls through to the other branches, so no
                    // update is flagged for it.
                    if (oldVersion != null && !oldVersion.equalsIgnoreCase(newVersion)) {
                        //Update is Pending
                        oldGameSettings.put(GameIndexParam.SLOT_UPDATE, "1");
                        curTb.put(GameIndexParam.SLOT_UPDATE, "1");
                        /* Overwrite version */
                        checkForNewKeyAndUpdateOldTable(os + GameIndexParam.SLOT_VERSION, gameSettings, oldGameSettings);
                        checkForNewKeyAndUpdateOldTable(GameIndexParam.SLOT_VERSION, gameSettings, oldGameSettings);

                    } else if (oldUpdate == null) {
                        oldGameSettings.put(GameIndexParam.SLOT_UPDATE, "0");
                    } else if (oldUpdate.equals("1")) {
                        // A pending update stays pending across loads until resetUpdateFlag writes
                        // "0" into the saved file.
                        curTb.put(GameIndexParam.SLOT_UPDATE, "1");
                    }

                    foundGame = true;
                    break;
                }
            }

            if (foundGame == false) {
                // The new slot table itself is appended, so the saved index gains the full new
                // entry, and any later change to that table is shared.
                gameSettingsVector.add(curTb);
            }
        }
    }

    /**
     * Copies the new string value, or removes the key when the new table has no value. A key
     * removed from the downloaded index therefore disappears from the saved slot too.
     */
    private void checkForNewKeyAndUpdateOldTable(String key, TypedHashtable newTable, Hashtable oldTable) {
        String tmp = newTable.getStringIgnoreCase(key, null);
        if (tmp != null) {
            oldTable.put(key, tmp);
        } else {
            // remove value if not in new game index
            oldTable.remove(key);
        }

    }

    public Hashtable getGenericGameParameters() {
        // Null until a load has been fulfilled, or when the index has no GenericSlotInfo.
        return _genericParameters;
    }

    /**
     * Key names used in the index. The typed getters look them up through the IgnoreCase methods,
     * but the direct Hashtable get, put and remove calls use the exact spelling. The version and
     * Parameter keys are also used as suffixes after an OS name.
     */
    interface GameIndexParam {
        ////API PARAMS/////////////////////////////////////////////////////////////////////////////////////////////////////
        String JSON_FILENAME = "index.json";
        String SLOTS = "Slots";
        String GENERIC_SLOT_INFO = "GenericSlotInfo";

        // Slot params
        String SLOT = "Slot";
        String SLOT_ID = "ID";
        String SLOT_ACTION = "Action";
        String SLOT_UPDATE = "update";
        String SLOT_DIRECT = "direct";
        String SLOT_URL = "URL";
        String SLOT_SHORT_ID = "shortID";
        String SLOT_OS = "OS";
        String SLOT_DEVICE_INFO = "DeviceInfo";
        String SLOT_SUPPORTS_MINMAX_BET_OVERRIDE = "supports_minmax_bet_override";
        String SLOT_STARTURL = "startUrl";
        String SLOT_VERSION = "version";
        String SLOT_VISIBLE = "Visible";
        String SLOT_MACHINES = "Machines";
        String SLOT_AVAILABLE = "available";
        String SLOT_URLACTION = "URLAction";
        String SLOT_DIRECTURLPARMEXCHANGE = "DirectURLParmExchange";
        String SLOT_DIRECTURLPARMEXCHANGE_TYPE = "Type";
        String SLOT_LANGUAGE = "language";
        String SLOT_LANGUAGE_MAPPING = "languageMapping";
        String SLOT_ICON_NAME = "iconName";
        String SLOT_PARAMETER = "Parameter";
        String SLOT_USERBAR = "userbar"; // userbar flag
        String SLOT_FIXED_LANGUAGE = "fixedLanguage";
        String SLOT_SKIN = "skin"; // skin flag
        String SLOT_SPLASHSCREEN_PATH = "splashscreenPath"; // path, optionally with filename
        String SLOT_SPLASHSCREEN_VERSION = "splashscreenVersion"; // SplashScreen version (v1 = default)
        String SLOT_XP = "XP"; // XP flag
        String SLOT_CLIENTTECH = "clientTech"; // clientTech flag
        String SLOT_CLIENTDEVICETYPE = "clientDeviceType"; // clientDeviceType flag
        String SLOT_EXTERNAL_API = "ExternalMessageApi";
        String SLOT_RESPECT_SAFE_AREA = "respectSafeArea";
    }
}
