/*
 * Supplies the game list with what it needs to launch a game. A gating task checks free-spin
 * confirmation and balance. An async chain loads XP, boosters and, for featured games, game
 * settings, then runs the start-game call and adjusts slot parameters before handing the SlotInfo
 * to the launcher. Both paths fetch components from the AppContext's component factory at call
 * time. The game list component, cached in the constructor, and its GameStartModel hold the slot
 * info, language mappings and extra launch parameters shared across calls.
 */
package com.ixledor.gta.app.providers;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.states.game.SlotInfo;
import com.ixledor.gta.app.usecases.FreespinsUseCases;
import com.ixledor.gta.app.usecases.GameUseCases;
import com.ixledor.gta.app.usecases.StartupUseCases;
import com.rennonex.app.core.debug.logger.Logger;
import com.rennonex.app.mvc.components.IComponentFactory;
import com.rennonex.app.mvc.components.game_list.ComponentGameList;
import com.rennonex.app.mvc.components.game_list.models.GameStartModel;
import com.rennonex.app.mvc.components.interfaces.game_list.IGameLaunchDependencies;
import com.rennonex.app.mvc.components.interfaces.game_list.models.Game;
import com.rennonex.app.mvc.components.user.ComponentUser;
import com.rennonex.app.mvc.components.user.models.UserModel;
import com.rennonex.app.mvc.components.util.IComponentActionHandler;
import com.rennonex.async.AsyncRejectedHandler;
import com.rennonex.async.Func;
import com.rennonex.async.Promise;
import com.rennonex.async.Task;
import com.rennonex.functional.Callback;
import com.rennonex.network.nrgs.calls.GamesSettingsResponse;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class GameLaunchDependencies implements IGameLaunchDependencies {
    
    private AppContext _appContext;
    /**
     * Cached once; its GameStartModel is the shared store read and written by the launch chain and
     * by the index-JSON setters below.
     */
    private ComponentGameList _componentGameList;
    private GameWebSocketListener _webSocketListener;
    
    public GameLaunchDependencies(AppContext appContext) {
        _appContext = appContext;
        IComponentFactory componentFactory = _appContext.getComponentFactory();
        UserModel userModel = ((ComponentUser)componentFactory.getComponent(ComponentUser.COMPONENT_KEY)).getModels().getUserModel();
        _componentGameList = ((ComponentGameList)componentFactory.getComponent(ComponentGameList.COMPONENT_KEY));
        // The listener keeps this user model instance, so XP updates land in the same model the
        // rest of the app reads; it is only built here and exposed through getWebSocketListener.
        _webSocketListener = new GameWebSocketListener(_appContext.getTracker(),userModel,appContext.getStateMachine());
    }

    public GameWebSocketListener getWebSocketListener() {
        return _webSocketListener;
    }

    /**
     * Does the network calls and the game startup call before launching the game,
     * then hands the populated SlotInfo to the action handler
     */
    @Override
    public void getLaunchParameters(final Game game, final IComponentActionHandler gameLauncher) {
        final ComponentApp componentApp = (ComponentApp) _appContext.getComponentFactory().getComponent(ComponentApp.COMPONENT_KEY);
        final ComponentUser componentUser = (ComponentUser) _appContext.getComponentFactory().getComponent(ComponentUser.COMPONENT_KEY);
        final int gameId = game.getId();
        // Captured before the chain starts; the override task and the final callback both read
        // SlotInfo from this same model, so the steps before them must have populated it.
        final GameStartModel gameStartModel = _componentGameList.getGameStartModel();

        // These calls run before the start-game call; their results reach the resolve handler
        // together as one array.
        List<Func> loadingCalls = new Vector<>();
        loadingCalls.add(StartupUseCases.getXPTask(_appContext.getNrgs(), componentUser.getModels().getUserModel()));
        loadingCalls.add(_appContext.getBoosterManager().getUpdateBoostersCall(null).asTask());

        // If no featured attributes apply at this moment (null) or maxBetPercentage is 0 or less,
        // the settings call is skipped and any earlier featured max bet is cleared, so a stale
        // value is not used.
        Game.FeaturedAttributes featuredAttributes = game.getCurrentFeaturedAttributes(System.currentTimeMillis());

        if (featuredAttributes != null && featuredAttributes.maxBetPercentage > 0) {
            loadingCalls.add(GameUseCases.getGameSettingsCall(gameId, _appContext).asTask());
        } else {
            game.resetFeaturedMaxBet();
        }

        // Chain order: the loading calls with their own resolve and reject handlers, then the
        // start-game call, then the free-spin override, then the launcher callback; nothing runs
        // until start() at the end.
        Promise.submitResolved(
                getResolveGameSettingsAndXPHandler(game),
                getRejectGameSettingsAndXPHandler(game),
                loadingCalls.toArray(new Func[loadingCalls.size()])
        ).then(GameUseCases.getStartGameCall(game, _appContext))
        .then(getOverrideModeSpecificGameParametersCall(gameStartModel,game, componentApp))
        .onResolved(new Callback<Object>() {
            @Override
            public void handle(Object o) {
                SlotInfo info = gameStartModel.getSlotInfo();
                // Action id 0 is passed here and in onActionFailed below.
                gameLauncher.onActionComplete(0, info);
            }
        }).onRejected(new AsyncRejectedHandler() {
            @Override
            public void rejected(Object rejectResult, String rejectMessage) {
                // Only an Integer reject result becomes the error code; any other result,
                // including null, maps to 0, and the reject message is passed through unchanged.
                int errorCode;
                if (rejectResult instanceof Integer) {
                    errorCode = (Integer) rejectResult;
                } else {
                    errorCode = 0;
                }
                gameLauncher.onActionFailed(0, errorCode, rejectMessage);
            }
        }).start();
    }

    /**
     * manipulates game slot parameters depending on the absence or presence of freespin items
     */
    private Task getOverrideModeSpecificGameParametersCall(final GameStartModel gameStartModel, final Game game, final ComponentApp componentApp) {
        // Runs after the start-game call and changes the SlotInfo's gameParameters table in place,
        // so the launcher receives the altered table.
        return new Task() {
            @Override
            public void call(Object o) {
                        Hashtable<String,String> gameParams = gameStartModel.getSlotInfo().gameParameters;
                        if(componentApp.getModels().getFreespinsModel().hasFreespins(game.getId())) {
                            // apply free spins override to game parameters
                            gameParams.put("autopayin", "0");
                            gameParams.put("autorebuy", "0");
                        }
                        // resolve() is reached on both branches, so the chain always continues to
                        // the launcher callback.
                        resolve();
                    }
        };
    }
    

    /**
     * Handle the rejection of the network calls
     */
    private AsyncRejectedHandler getRejectGameSettingsAndXPHandler(final Game game){
        return new AsyncRejectedHandler() {
            @Override
            public void rejected(Object rejectResult, String rejectMessage) {
                // Only a failed settings call is handled. It logs the message, or the response
                // code when the message is null, and clears the featured max bet so the game
                // launches without it. Rejections of the XP or booster calls are ignored here.
                if(rejectResult instanceof GamesSettingsResponse) {
                    Logger.err(String.format("[GameLaunchDependencies] - GamesSettingsResponse failed with error: %s",
                            rejectMessage == null ? ""+((GamesSettingsResponse)rejectResult).getResponseCode() : rejectMessage));
                    game.resetFeaturedMaxBet();
                }
            }
        };
    }

    /**
     * Handle the resolution of multiple network calls
     */
    private Callback<Object[]> getResolveGameSettingsAndXPHandler(final Game game){
        return new Callback<Object[]>() {
            @Override
            public void handle(Object[] param) {
                // A null or empty result array leaves the game untouched.
                if(param == null || param.length <= 0) {
                    return;
                }
                for(Object obj : param) {
                    // Results are matched by type, not position, because the settings call is only
                    // in the list for featured games; a response with a null maxBet clears the
                    // featured value.
                    if(obj instanceof GamesSettingsResponse) {
                        GamesSettingsResponse c = (GamesSettingsResponse)obj;
                        if(c.maxBet != null) {
                            game.setFeaturedMaxBet(c.maxBet);
                        } else {
                            game.resetFeaturedMaxBet();
                        }
                    }
                }
            }
        };
    }

    /**
     * Runs through different cases and Task Chaining that can prevent the game from being started
     */
    @Override
    public Task canLaunchGame(final Game game) {
        // The returned task settles only inside the async callback, so callers must wait on the
        // task rather than on call() returning.
        return new Task() {
            @Override
            public void call(Object param) {
        final ComponentApp componentApp = (ComponentApp) _appContext.getComponentFactory().getComponent(ComponentApp.COMPONENT_KEY);

                // When free spins are not supported, the package check is replaced by an
                // already-resolved null, so confirmed can be null and is compared with
                // Boolean.TRUE.
                Promise.submit(
                        // CONDITIONALLY asks the user for game confirmation when game has a confirmation-required free spin package attached
                        (_appContext.getAppConfigModel().getFreeSpinsSupported()) ?
                            FreespinsUseCases.getCheckForFreeSpinPackageWithUserConfirmationCall(
                                _appContext.getNrgs(),
                                componentApp.getModels().getFreespinsModel(),
                                game,
                                _appContext.getStateMachine()).resolveOrDefault(null)
                        :
                            Promise.createResolvedFunc(null) // skip the call if freespins are disabled
                ).onResolved(new Callback<Boolean>() {
                    @Override
                    public void handle(Boolean confirmed) {
                        // the free spin package check passed and the user has free spins for this game
                        if(Boolean.TRUE.equals(confirmed)
                                && componentApp.getModels().getFreespinsModel().hasFreespins(game.getId())) {
                            resolve();
                        }

                        // now make sure start paytype matches balance
                        UserModel userModel = ((ComponentUser) _appContext.getComponentFactory().getComponent(ComponentUser.COMPONENT_KEY)).getModels().getUserModel();
                        long balance = userModel.getFunMoney();
                        // High-roller games need the configured minimum balance; any other game
                        // needs at least 1. For example, with 0 fun money a normal game is
                        // rejected unless the start-without-twists flag is set.
                        long requiredBalance = (game.hasTag(Game.GameTag.HighRoller))?_appContext.getAppConfigModel().getHighRollerMinimumBalance():1;

                        //check for twists
                        ComponentApp appComponent = componentApp;
                        // The flag is cleared before the check, so it covers exactly one launch;
                        // it drops the requirement to 0, which any balance of 0 or more meets.
                        if(appComponent.getModels().getCurrentGameModel().getStartWithoutTwists()) {
                            appComponent.getModels().getCurrentGameModel().setStartWithoutTwists(false);
                            requiredBalance = 0;
                        }

                        if(balance >= requiredBalance) {
                            resolve();
                        } else {
                            reject(null, "Not enough twists");
                        }
                    }
                }).start();
            }
        };

    }

    /**
     * Stores the language mapping of a slot.
     * @param gameId The slot as indicated by IndexJSON
     * @param languageMapping The language mapping of the slot
     */
    @Override
    public void addSlotLanguageMapping(int gameId, Hashtable languageMapping) {
        _componentGameList.getGameStartModel().setLanguageMapping(gameId,languageMapping);
    }

    /**
     * Stores the extra launch parameter of a game as read from the indexJson.
     */
    @Override
    public void addGameLaunchExtraParameterFromIndexJSON(int gameId, GameLaunchExtraParameter gameLaunchExtraParameterKey) {
        _componentGameList.getGameStartModel().setExtraParameter(gameId,gameLaunchExtraParameterKey);
    }

    /**
     * Returns the extra launch parameter stored for the given game.
     */
    @Override
    public GameLaunchExtraParameter getGameLaunchExtraParameter(int gameId) {
        // Returns what addGameLaunchExtraParameterFromIndexJSON stored under the same game id.
        return _componentGameList.getGameStartModel().getExtraParameter(gameId);
    }

}
