/*
 * Wraps backend calls for game settings, game start and start URLs in Promises that resolve with
 * the typed response, or its game list, when the response code is 200. Otherwise they reject with
 * the raw response and an error text, which falls back to localized messages from the
 * response-result handler. Help text for a game client is shown in a web view popup while a busy
 * flag is toggled on the current state. The class also decides whether websocket connections apply
 * to a game, and formats download sizes for localized texts and a download confirmation box.
 */
package com.ixledor.gta.app.usecases;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.models.Challenge;
import com.ixledor.gta.app.models.ChallengesModel;
import com.ixledor.gta.app.models.FreespinsModel;
import com.ixledor.gta.app.models.UserSettingsModel;
import com.rennonex.app.core.network.INetworkResponseHandler;
import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.mvc.components.game_list.ComponentGameList;
import com.rennonex.app.mvc.components.game_list.network.GameStartNetworkModelMapper;
import com.rennonex.app.mvc.components.interfaces.game_list.IGameLaunchDependencies;
import com.rennonex.app.mvc.components.interfaces.game_list.models.Game;
import com.rennonex.app.mvc.components.interfaces.message_box.IMessageBoxResultHandler;
import com.rennonex.app.mvc.components.interfaces.message_box.MessageBox;
import com.rennonex.app.mvc.components.states.BusyComponentState;
import com.rennonex.app.mvc.components.util.IResponseResultHandler;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.resources.IResources;
import com.rennonex.app.types.Pair;
import com.rennonex.async.Func;
import com.rennonex.async.Promise;
import com.rennonex.functional.Callback;
import com.rennonex.functional.Functional;
import com.rennonex.functional.Processor;
import com.rennonex.network.nrgs.Nrgs;
import com.rennonex.network.nrgs.calls.GamesSettingsResponse;
import com.rennonex.network.nrgs.calls.GamesStartUrlsResponse;
import com.rennonex.network.nrgs.calls.StartGameResponse;
import com.rennonex.network.nrgs.types.GameClientDeviceType;
import com.rennonex.network.nrgs.types.GameClientTech;
import com.rennonex.network.nrgs.types.GameMode;

import java.util.Hashtable;
import java.util.List;

public class GameUseCases {

    /**
     * The busy flag is set and cleared under this same key, so the on and off calls pair up on a
     * BusyComponentState.
     */
    private static final String BUSY_TASK = "GameBusyTask";

    /**
     * The request is sent only when the Promise is started, not when it is built. It resolves only
     * for a GamesSettingsResponse with code 200; every other case rejects, with the response's own
     * message or else the handler's message for that code.
     */
    public static Promise<GamesSettingsResponse> getGameSettingsCall(final int gameId, final AppContext appContext) {
        return new Promise<GamesSettingsResponse>() {
            @Override
            public void call(Object arg) {
                appContext.getNrgs().gamesSettings(gameId, new INetworkResponseHandler() {
                    @Override
                    public void onNetworkResponseReceived(IResponse response) {
                        int responseCode = response.getResponseCode();
                        String error = null;

                        if (response instanceof GamesSettingsResponse) {
                            GamesSettingsResponse gamesSettingsResponse = (GamesSettingsResponse)response;
                            if (responseCode == 200 ) {
                                resolve(gamesSettingsResponse);
                                return;
                            }

                            error = gamesSettingsResponse.getMessage();
                        }

                        // Missing error message
                        if (error == null) error = appContext.getNrgsResponseResultHandler().getMessage(responseCode, GameUseCases.class);

                        // The raw response is the sender, so reject handlers can check its type,
                        // as LevelUpUseCases does before resetting the featured max bet.
                        reject(response, error);
                    }
                }, null);
            }
        };
    }

    /**
     * Standardized handling of GameStartCall responses
     */
    public static Promise<StartGameResponse> getStartGameCall(final Game game, final AppContext appContext) {
        // The per-user game id from getIdForUser is used for the request and also for the
        // extra-parameter and freespin lookups.
        return new Promise<StartGameResponse>() {
            @Override
            public void call(Object arg) {
                ComponentApp componentApp = (ComponentApp)appContext.getComponentFactory().getComponent(ComponentApp.COMPONENT_KEY);
                String userId = componentApp.getUserModel().getUserId();
                final int gameId = game.getIdForUser(userId);
                final ComponentGameList componentGameList = (ComponentGameList) appContext.getComponentFactory().getComponent(ComponentGameList.COMPONENT_KEY);
                final IGameLaunchDependencies.GameLaunchExtraParameter extraParameter = componentGameList.getGameStartModel().getExtraParameter(gameId);
                FreespinsModel.FreespinPackage currentPackage = componentApp.getModels().getFreespinsModel().getCurrentFreespinPackage(gameId);
                // A freespin package id is sent only when a current package exists and is not
                // marked rejected. For example, package id 42 sends "42"; in every other case null
                // is sent.
                final String freespinsPackageId = currentPackage != null && !currentPackage.rejected ? String.valueOf(currentPackage.packageId) : null;
                // The game always starts in FUN mode. Client tech and device type are null when no
                // extra parameter is stored for this game id.
                appContext.getNrgs().startGameWithStringTechAndDeviceType(gameId, GameMode.FUN, extraParameter == null ? null : extraParameter.clientTech, extraParameter == null ? null : extraParameter.clientDeviceType, freespinsPackageId, new INetworkResponseHandler() {
                    @Override
                    public void onNetworkResponseReceived(IResponse response) {
                        IResponseResultHandler responseResultHandler = appContext.getNrgsResponseResultHandler();
                        String error = null;

                        if (response instanceof StartGameResponse) {
                            StartGameResponse startGameResponse = (StartGameResponse) response;
                            int responseCode = response.getResponseCode();
                            if (responseCode == 200) {
                                // Save response in our model
                                ComponentApp componentApp = (ComponentApp) appContext.getComponentFactory().getComponent(ComponentApp.COMPONENT_KEY);
                                // The started game id is recorded before the save attempt, so it
                                // stays set even if saving fails and the Promise rejects.
                                componentApp.getModels().getCurrentGameModel().setStartedGameId(gameId);
                                UserSettingsModel userSettingsModel = componentApp.getModels().getUserSettingsModel();

                                if (GameStartNetworkModelMapper.saveStartGameResponse(startGameResponse, appContext.getInfoProvider(), componentGameList, userSettingsModel, game)) {
                                    resolve(startGameResponse);
                                    return;
                                }

                                // A 200 response that could not be saved rejects with the
                                // handler's message for code 2000, and the lines below do not
                                // override it.
                                error = responseResultHandler.getMessage(2000, GameUseCases.class);
                            }

                            // Missing error message
                            if (error == null) error = startGameResponse.getMessage();
                            // For codes other than 200, the response's own message is preferred,
                            // then the handler's message for that code.
                            if (error == null) error = responseResultHandler.getMessage(responseCode, GameUseCases.class);
                        }

                        // A response that is not a StartGameResponse also rejects with the message
                        // for code 2000.
                        if (error == null) error = responseResultHandler.getMessage(2000, GameUseCases.class);

                        reject(response, error);
                    }
                }, null);
            }
        };
    }

    /**
     * The current state is read at each call, and the call does nothing when that state is not a
     * BusyComponentState.
     */
    private static void handleBusyState(AppContext appContext, boolean isBusy) {
        State state = appContext.getStateMachine().getCurrentState();
        if (state instanceof BusyComponentState) {
            ((BusyComponentState)state).setBusy(BUSY_TASK, isBusy);
        }
    }

    public static void showHelp(final String gameClientName, final AppContext appContext) {
        // The busy flag goes on when the Func runs. The translation handler resolves in both of
        // its branches, and onResolved clears the flag and then opens the popup.
        Promise.submit(new Func<Object, String>() {
            @Override
            public void call(Object arg) {
                handleBusyState(appContext, true);

                // The translation key is "help_" followed by the client name, requested in the
                // device's language code.
                SocialBackendUseCases.performTranslationsGet(appContext, "help_" + gameClientName, appContext.getInfoProvider().getLanguageCode(), new ResponseHelper.IResponseHandler<String>() {
                    @Override
                    public void onResponse(int responseCode, String responseText, Object tag, String url) {
                        String text;
                        // A code other than 200, a null text or an empty text all fall back to the
                        // "loc_no_text_available" resource string.
                        if (responseCode == 200 && responseText != null && !responseText.isEmpty()) {
                            text = responseText;
                        } else {
                            text = appContext.getResources().getString("loc_no_text_available");
                        }

                        resolve(text);
                    }
                }, null);
            }
        })
        .onResolved(new Callback<String>() {
            @Override
            public void handle(String helpMessage) {
                handleBusyState(appContext, false);
                // The popup receives a Pair whose first element is empty and whose second element
                // is the help text.
                appContext.getStateMachine().pushState(ComponentApp.States.GENERIC_WEBVIEW_POPUP, new Pair<String, String>("", helpMessage));
            }
        })
        .start()
        ;

    }

    /**
     * Returns false as soon as the game, the model, the current challenge or its milestone is
     * null. It returns true only if the milestone's supportedGameIds contains game.getId().
     */
    public static boolean shouldConnectToMobileCoreWebsocket(final Game game, ChallengesModel challengesModel) {

        if (game                            == null) return false;
        if (challengesModel                 == null) return false;

        final Challenge challenge = challengesModel.getCurrentChallenge();

        if (challenge                       == null) return false;
        if (challenge.currentMilestone      == null) return false;

        return Functional.any(challenge.currentMilestone.supportedGameIds, new Processor<Boolean, Integer>() {
            @Override
            public Boolean process(Integer gameId) {
                // Comparing an int with an Integer unboxes the Integer, so ids are compared by
                // value.
                return (game.getId() == gameId);
            }
        });
    }

    /**
     * The result currently depends only on XP support.
     */
    public static boolean shouldConnectToNrgsWebsocket(AppContext appContext, Game game) {

        if (!doesGameSupportXp(appContext, game)) return false;
        return true;
    }

    public static boolean doesGameSupportXp(AppContext appContext, Game game) {

        // The extra parameter is looked up by game.getId(), so game must be non-null. A game with
        // no stored extra parameter counts as not supporting XP.
        final IGameLaunchDependencies.GameLaunchExtraParameter extraParameter =  ((ComponentGameList) appContext.getComponentFactory().getComponent(ComponentGameList.COMPONENT_KEY)).getModels().getGameStartModel().getExtraParameter(game.getId());
        return extraParameter != null && extraParameter.hasXP;
    }
    
    
    /**
     * Resolves with the response's games list on code 200. A typed response with any other code
     * rejects with its own message, and any other response type rejects with a null error, with no
     * fallback message.
     */
    public static Promise<List<com.rennonex.network.nrgs.types.Game>> getGamesStartUrlsCall(final Nrgs nrgs, final GameClientTech gameClientTech, final GameClientDeviceType clientDeviceType) {
        
        return new Promise<List<com.rennonex.network.nrgs.types.Game>>() {
            
            @Override
            public void call(Object arg) {

                nrgs.gamesStartUrls(null, gameClientTech, clientDeviceType, new INetworkResponseHandler() {

                    @Override
                    public void onNetworkResponseReceived(IResponse response) {
                        if (response instanceof GamesStartUrlsResponse) {
                            GamesStartUrlsResponse gamesStartUrlsResponse = (GamesStartUrlsResponse) response;
                            
                            if (response.getResponseCode() == 200) {
                                resolve(gamesStartUrlsResponse.games);
                                return;
                            }
                            
                            reject(response, gamesStartUrlsResponse.getMessage());
                            return;
                        }
                        
                        reject(response, null);
                    }
                }, null);
            }
        };
    }    

    
    /**
     * The thresholds are strict and the division truncates. For example, 1048576 gives "1024 KB",
     * 1572864 gives "1 MB", and 1024 gives "1024 B"; a non-breaking space separates number and
     * unit.
     */
    public static String getFormattedDownloadSize(long downloadSizeInByte) {
        if (downloadSizeInByte > 1024 * 1024) return String.valueOf(downloadSizeInByte / (1024 * 1024)) + "\u00A0MB";
        if (downloadSizeInByte > 1024) return String.valueOf(downloadSizeInByte / 1024) + "\u00A0KB";
        return String.valueOf(downloadSizeInByte) + "\u00A0B";
    }
    
    public static String getFormattedIconDownloadMsg(final long totalDownloadSize, String loc_token, IResources resources) {
        // The anonymous Hashtable subclass fills itself in an instance initializer, supplying the
        // formatted size under the "$size" key for the localized string.
        return resources.getString(loc_token, new Hashtable<String, String>(){{
            put("$size", getFormattedDownloadSize(totalDownloadSize));
        }});
    }
    
    public static void showGameDownloadMsgBox(final long totalDownloadSize, IResources resources
            , IMessageBoxResultHandler resultHandler) {

        // The game download box is always shown as cancelable, with its close button enabled.
        showDownloadMsgBox(totalDownloadSize, resources, "loc_confirm_game_download_title", "loc_confirm_game_download_message", true, resultHandler);
    }
    
    private static void showDownloadMsgBox(final long totalDownloadSize, IResources resources,
            String titleLocToken, String messageLocToken, boolean isCancelable, IMessageBoxResultHandler resultHandler) {

        final String sizeString = getFormattedDownloadSize(totalDownloadSize);

        // The box has a single download button with result code -1. Whether a close button appears
        // depends on isCancelable, and the result handler receives the outcome.
        MessageBox.create()
            .setTitle(resources.getString(titleLocToken))
            .setMessage(resources.getString(messageLocToken, new Hashtable(){{
                put("$size", sizeString);
            }}))
            .enableCloseButton(isCancelable)
            .addButton(resources.getString("loc_game_download"), -1)
            .addResultHandler(resultHandler)
            .show()
        ;
    }
    
}
