package com.rennonex.app.mvc.components.game_list.controllers;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.TrackingEvent;
import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.models.ChallengesModel;
import com.ixledor.gta.app.models.Race;
import com.ixledor.gta.app.models.RacesModel;
import com.ixledor.gta.app.states.game.SlotInfo;
import com.ixledor.gta.app.usecases.GameListUseCases;
import com.ixledor.gta.app.usecases.UserUseCases;
import com.rennonex.app.mvc.components.IComponentsContext;
import com.rennonex.app.mvc.components.game_list.ComponentGameList;
import com.rennonex.app.mvc.components.game_list.models.GameStartModel;
import com.rennonex.app.mvc.components.interfaces.game.ComponentGame;
import com.rennonex.app.mvc.components.interfaces.game_list.IGameLaunchDependencies;
import com.rennonex.app.mvc.components.interfaces.game_list.models.Game;
import com.rennonex.app.mvc.components.nrgs_user_core.ComponentNrgsUserCore;
import com.rennonex.app.mvc.components.util.IComponentActionHandler;
import com.rennonex.app.mvc.states.StateMachine;
import com.rennonex.async.AsyncRejectedHandler;
import com.rennonex.async.Promise;
import com.rennonex.functional.Callback;

import java.util.Hashtable;

/**
 * Handles the game starting in addition to checking for unfinished sessions and the various states
 * that are possible when starting a game.
 */
public class GameLauncher {

    /**
     * Performs all the necessary code to start a game.
     *
     * @param appContext       The app context.
     * @param game             The game to launch.
     * @param actionHandler    The action handler.
     * @param componentGameList The gamelist component.
     * @param stateMachine The state machine.
     */
    public static void startGame(final IComponentsContext appContext, final Game game, final IComponentActionHandler actionHandler,
                                 final ComponentGameList componentGameList, final StateMachine stateMachine) {

        // get the dependencies from the gamelist component
        final IGameLaunchDependencies gameLaunchDependencies = componentGameList.getGameLaunchDependencies();
        // The client name serves as the short name in session tracking.
        final String gameShortName = game.getClientName();

        // set the closed game ID to the one we want to start
        componentGameList.getUserModel().setClosedGameId(game.getId());
        // also set persistent game id
        componentGameList.getUserModel().setPersistentGameId(game.getId());

        final ComponentApp componentApp = (ComponentApp) appContext.getComponentFactory().getComponent(ComponentApp.COMPONENT_KEY);

        final ComponentNrgsUserCore componentNrgsUserCore = (ComponentNrgsUserCore) appContext.getComponentFactory().getComponent(ComponentNrgsUserCore.COMPONENT_KEY);

        // Steps run in order: balance refresh, unfinished session check, canLaunchGame, then
        // launch parameters. Each step starts only after the previous one resolves.
        Promise.submit(UserUseCases.getPlayerBalanceFunTask(componentNrgsUserCore.getNrgs(), componentNrgsUserCore.getUserModel()))
                .onResolved(new Callback<Object>() {

                    public void handle(Object o) {

                        // A result of 0 means there is no unfinished session.
                        Promise.submit(GameListUseCases.getCheckUnfinishedSessionCall(componentNrgsUserCore.getNrgs(), componentApp.getModels().getCurrentGameModel(),
                                componentApp.getModels().getAppModel(), componentApp.getContext().getStateMachine(),
                                game.getId(), null).resolveOrDefault(0)).onResolved(new Callback<Integer>() {

                            public void handle(Integer gameId) {

                                // if game id is 0 = there is none and the account is ok
                                // if game id is not 0 = there is an open session (either this or another one)
                                final boolean isCurrentGameRunning = (gameId == game.getId());

                                // if there is no unfinished session or there is one for the new game
                                if (gameId == 0 || isCurrentGameRunning) {
                                    // check if the user can launch the game
                                    Promise.submit(gameLaunchDependencies.canLaunchGame(game))
                                            .onResolved(getCanLaunchGameResultHandler(appContext, game, actionHandler, componentGameList, stateMachine,
                                                    gameLaunchDependencies, game.getId(), gameShortName))
                                            .onRejected(new AsyncRejectedHandler() {
                                                public void rejected(Object o, String s) {
                                                    // the game cannot be launched, show the out of credits screen
                                                    showOutOfTwistsForGame(stateMachine, game);
                                                    // A refused launch is reported as complete with id
                                                    // -1, not as failed. The out-of-credits screen
                                                    // pushed above is what the user sees.
                                                    actionHandler.onActionComplete(-1, null);
                                                }
                                            }).start();

                                } else {
                                    // An open session for a different game blocks the launch. It
                                    // is reported with error code 0.
                                    actionHandler.onActionFailed(-1, 0, "There are unfinished sessions");
                                }
                            }
                        }).onRejected(new AsyncRejectedHandler() {

                            public void rejected(Object o, final String s) {
                                actionHandler.onActionFailed(-1, 0, s);
                            }

                        }).start();

                    }
                }).onRejected(new AsyncRejectedHandler() {
            @Override
            public void rejected(Object o, String s) {
                // A failed balance refresh also shows the out-of-twists screen before reporting
                // the failure.
                showOutOfTwistsForGame(stateMachine, game);
                actionHandler.onActionFailed(-1, 0, s);
            }
        }).start();
    }

    /**
     * Gets the handler for when the game has been determined that the game can be launched.
     *
     * @param appContext The app context.
     * @param game The game.
     * @param actionHandler The action handler.
     * @param componentGameList The gamelist component.
     * @param stateMachine The state machine.
     * @param gameLaunchDependencies The game launch dependencies.
     * @param gameId The ID of the game.
     * @param gameShortName The short name of the game.
     * @return The handler.
     */
    private static Callback<Object> getCanLaunchGameResultHandler(final IComponentsContext appContext, final Game game, final IComponentActionHandler actionHandler,
                                                                  final ComponentGameList componentGameList, final StateMachine stateMachine,
                                                                  final IGameLaunchDependencies gameLaunchDependencies, final int gameId, final String gameShortName) {
        return new Callback<Object>() {
            public void handle(Object o) {

                gameLaunchDependencies.getLaunchParameters(game, new IComponentActionHandler() {

                    public void onActionComplete(int id, final Object params) {
                        // The model writes and the state push below run on the main thread.
                        appContext.getScheduler().runInMainThread(new Runnable() {
                            public void run() {

                                // Any other result is dropped without calling actionHandler.
                                if (params instanceof SlotInfo) {

                                    final SlotInfo slotInfo = (SlotInfo) params;
                                    slotInfo.game = game;

                                    // The parameters are copied into a new table, which replaces
                                    // slotInfo.gameParameters before the state push.
                                    final Hashtable<String, String> newParams = new Hashtable<String, String>();
                                    newParams.putAll(slotInfo.gameParameters);

                                    final ComponentApp componentApp = (ComponentApp) appContext.getComponentFactory().getComponent(ComponentApp.COMPONENT_KEY);
                                    // The fun money balance is cut to int for tracking.
                                    final int funMoney = (int) componentApp.getUserModel().getFunMoney();

                                    /* for tracking, also find out if we are currently in a challenge and if so, which one */
                                    final ChallengesModel challengesModel = componentApp.getModels().getChallengesModel();
                                    // Only counts as a challenge when the current challenge lists
                                    // this game.
                                    boolean isInChallenge = challengesModel != null && challengesModel.getCurrentChallenge() != null &&
                                            challengesModel.getCurrentChallenge().allSupportedGameIds.contains(gameId);

                                    /* for tracking, also find out if the game is part of a current race */
                                    final RacesModel racesModel = componentApp.getModels().getRacesModel();
                                    // This first means some race is running. The loop below
                                    // narrows it to a race that includes this game.
                                    boolean isInRace = racesModel != null &&
                                            racesModel.getCurrentRaces() != null &&
                                            !racesModel.getCurrentRaces().isEmpty();
                                    boolean foundInRace = false;
                                    if (isInRace) {
                                        for (Race race : racesModel.getCurrentRaces()) {
                                            if (race.gameIds.contains(gameId)) {
                                                foundInRace = true;
                                                break;
                                            }
                                        }
                                        isInRace = foundInRace;
                                    }

                                    // GameStartModel is read for tracking and then reset.
                                    // triggeredFrom must be set again before the next launch,
                                    // because toString() is called on it; the challenge id is "-"
                                    // outside a challenge.
                                    final GameStartModel gameStartModel = componentGameList.getModels().getGameStartModel();

                                    // tracking of game session start
                                    componentGameList.getTracker().notifyTrackers(TrackingEvent.PreDefinedEvents.getGameSessionStarted(funMoney, gameId, gameShortName,
                                            gameShortName + "__" + gameId, isInChallenge, (isInChallenge ? String.valueOf(challengesModel.getCurrentChallenge().id) : "-"),
                                            gameStartModel.getTriggeredFrom().toString(), gameStartModel.getBrokenSession(), isInRace));

                                    // reset game start trigger variable right after starting the game
                                    gameStartModel.setTriggeredFrom(null);
                                    gameStartModel.setBrokenSession(false);

                                    // Downloads are paused before the game state is pushed.
                                    componentGameList.getGameDownloadManager().getDownloadHandler().pauseAllDownloads();

                                    // The launch parameter is "1" for games tagged
                                    // BigWinAnimation, otherwise "0".
                                    newParams.put("hasbigwinanimation", game.hasTag(Game.GameTag.BigWinAnimation) ? "1" : "0");

                                    slotInfo.gameParameters = newParams;

                                    // The current game is set before the GAME state is pushed with
                                    // slotInfo.
                                    componentApp.getModels().getCurrentGameModel().setGame(game);

                                    stateMachine.pushState(ComponentApp.States.GAME, slotInfo);

                                    // Success is reported under START_GAME only after the state
                                    // push.
                                    actionHandler.onActionComplete(ComponentGame.Actions.START_GAME, null);
                                }
                            }
                        });
                    }

                    // Aborts and failures are forwarded under START_GAME, whatever id the inner
                    // call used.
                    public void onActionAborted(int id, int errCode) {
                        actionHandler.onActionAborted(ComponentGame.Actions.START_GAME, errCode);
                    }

                    public void onActionFailed(int id, int errCode, String errMsg) {
                        actionHandler.onActionFailed(ComponentGame.Actions.START_GAME, errCode, errMsg);
                    }
                });
            }
        };
    }

    /* push either out of twist or out of cash screen based on game tags */
    private static void showOutOfTwistsForGame(final StateMachine stateMachine, Game game) {
        // HighRoller games get the balance warning; all others get the out-of-credits screen.
        if (game.hasTag(Game.GameTag.HighRoller)) {
            stateMachine.pushState(ComponentApp.States.HIGHROLLER_BALANCE_WARNING, null);
        } else {
            stateMachine.pushState(ComponentApp.States.OUT_OF_CREDITS, null);
        }
    }

}
