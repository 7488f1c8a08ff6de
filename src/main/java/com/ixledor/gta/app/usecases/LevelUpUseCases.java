/*
 * Produces a Task that refreshes a game's featured max bet and can optionally apply it to the
 * running game. When the game has featured attributes at the current time, the Task fetches game
 * settings and stores or clears the featured max bet from the response, pushing the overridden bet
 * limits to the game interface when asked to. Without a feature, it clears the value directly.
 * After either path, it can set the bet to the maximum, and then it resolves.
 */
package com.ixledor.gta.app.usecases;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.app.states.game.StateGameBase;
import com.rennonex.app.core.debug.logger.Logger;
import com.rennonex.app.mvc.components.interfaces.game_list.models.Game;
import com.rennonex.app.mvc.components.user.models.UserModel;
import com.rennonex.async.AsyncRejectedHandler;
import com.rennonex.async.Promise;
import com.rennonex.async.Task;
import com.rennonex.functional.Callback;
import com.rennonex.gameslibrary.html5.GameInterfaceBase;
import com.rennonex.network.nrgs.calls.GamesSettingsResponse;

public class LevelUpUseCases {

    public static Task updateMaxBet(final AppContext appContext, final Game game, final UserModel userModel, final StateGameBase currentGameState, final boolean setBetMaxbet) {

        return new Task() {

            @Override
            public void call(Object arg) {

                final int gameId = game.getId();
                final long now = System.currentTimeMillis();

                // The featured attributes are checked against the current wall-clock time, taken
                // when the Task runs.
                final Object featureAttributes = game.getCurrentFeaturedAttributes(now);

                Promise<GamesSettingsResponse> promise;

                // Save featured maxbet for current game
                if (featureAttributes != null) {
                    // Request maxbet.
                    promise = Promise.submit(
                            GameUseCases.getGameSettingsCall(gameId, appContext)
                    )
                    .onResolved(new Callback<GamesSettingsResponse>() {
                        @Override
                        public void handle(GamesSettingsResponse gamesSettingsResponse) {
                            // This guards against a null value, although getGameSettingsCall
                            // itself resolves only with a typed response.
                            if (gamesSettingsResponse == null) {
                                return;
                            }

                            if (gamesSettingsResponse.maxBet != null) {
                                // Save maxbet for game instance
                                game.setFeaturedMaxBet(gamesSettingsResponse.maxBet);
                            } else {
                                // No feature for current game
                                game.resetFeaturedMaxBet();
                            }

                            if (setBetMaxbet && currentGameState != null) {
                                GameInterfaceBase gameInterface = currentGameState.getGameInterface();
                                if (gameInterface != null) {
                                    // The user's max bet and the featured max bet just stored on
                                    // the game are passed, with null as the first argument.
                                    gameInterface.applyGameEconomyOverrideBets(null, userModel.getMaxBetValue(), game.getFeaturedMaxBet());
                                }
                            }

                        }
                    })
                    .onRejected(new AsyncRejectedHandler() {
                        @Override
                        public void rejected(Object sender, String error) {
                            // Only a typed GamesSettingsResponse rejection logs an error and
                            // clears the value; the log shows the response code when the error
                            // text is null. Other sender types leave the featured max bet
                            // unchanged.
                            if (sender instanceof GamesSettingsResponse) {
                                Logger.err(
                                        String.format(
                                                "[GameLaunchDependencies] - GamesSettingsResponse failed with error: %s",
                                                (error == null) ? String.valueOf(((GamesSettingsResponse) sender).getResponseCode()) : error
                                        )
                                );

                                // No featured maxbet for this game
                                game.resetFeaturedMaxBet();
                            }
                        }
                    })
                    ;
                } else {
                    // This Promise resolves with null straight away, so the shared onFulfilled
                    // step below runs on this path too.
                    promise = new Promise<GamesSettingsResponse>() {
                        @Override
                        public void call(Object args) {
                            // No current feature
                            game.resetFeaturedMaxBet();
                            resolve(null);
                        }
                    };
                }

                // The outer Task is resolved only here and is never rejected, so a failed settings
                // request does not fail the Task.
                promise
                .onFulfilled(new Runnable() {
                    @Override
                    public void run() {
                        if (setBetMaxbet) {
                            setBetToMaxbet(currentGameState);
                        }
                        resolve();
                    }
                })
                .start()
                ;

            }
        };
    }

    /**
     * Does nothing when the state or its game interface is null; otherwise it calls updateBets
     * with null and true.
     */
    public static void setBetToMaxbet(StateGameBase currentGameState) {
        if (currentGameState == null) {
            return;
        }

        GameInterfaceBase gameInterface = currentGameState.getGameInterface();
        if (gameInterface == null) {
            return;
        }

        gameInterface.updateBets(null, true);
    }

}
