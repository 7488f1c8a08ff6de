/*
 * Runs the free-spin package flow against the Nrgs network client. It fetches a game's packages,
 * may ask the player to accept or reject the first one through a pushed confirmation state, sends
 * that choice to the server, and records the outcome in FreespinsModel. A separate task reads all
 * of the player's packages, keeps the ids of listed games whose NEW or ACCEPTED packages have not
 * expired, and schedules each id's removal at its expiry. Each method returns a deferred step
 * (Promise, Task or Func) whose call body makes the network request and settles through resolve or
 * reject from the response handler. A final helper queries a finished package on the background
 * executor and queues a lobby message.
 */
package com.ixledor.gta.app.usecases;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.models.AppModel;
import com.ixledor.gta.app.models.FreespinsModel;
import com.ixledor.gta.app.states.StateFreeSpinsFinished;
import com.ixledor.gta.app.states.StateFreeSpinsUserConfirmation;
import com.rennonex.app.core.network.INetworkPreAndPostCommunicationCallback;
import com.rennonex.app.core.network.INetworkResponseHandler;
import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.mvc.components.game_list.models.GameListModel;
import com.rennonex.app.mvc.components.interfaces.game_list.models.Game;
import com.rennonex.app.mvc.components.interfaces.message_box.IMessageBoxResultHandler;
import com.rennonex.app.mvc.message.MessageAppCommand;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.mvc.states.StateMachine;
import com.rennonex.app.scope.IAutoCleanupScope;
import com.rennonex.app.util.IScheduler;
import com.rennonex.async.AsyncExecutors;
import com.rennonex.async.AsyncRejectedHandler;
import com.rennonex.async.Func;
import com.rennonex.async.Promise;
import com.rennonex.async.Task;
import com.rennonex.functional.Callback;
import com.rennonex.functional.Functional;
import com.rennonex.functional.Processor;
import com.rennonex.network.nrgs.Nrgs;
import com.rennonex.network.nrgs.calls.PlayerGamesPackagesPackageAcceptResponse;
import com.rennonex.network.nrgs.calls.PlayerGamesPackagesPackageRejectResponse;
import com.rennonex.network.nrgs.calls.PlayerGamesPackagesPackageResponse;
import com.rennonex.network.nrgs.calls.PlayerGamesPackagesResponse;
import com.rennonex.network.nrgs.calls.PlayerPackagesResponse;
import com.rennonex.network.nrgs.types.PlayerGamesAction;
import com.rennonex.network.nrgs.types.PlayerGamesPackage;
import com.rennonex.network.nrgs.types.PlayerPackage;
import com.rennonex.network.nrgs.types.PlayerPackageState;
import com.rennonex.util.DateTimeUtil;

import java.util.Date;
import java.util.List;
import java.util.Vector;

public class FreespinsUseCases {
    /**
     * Builds the whole confirm-and-answer chain for one game: fetch the packages, pass the list on
     * together with the confirmation result, then accept or reject the first package. Every path
     * ends in resolve. It resolves true when the chain succeeds, including when no dialog was
     * needed, and false when any step rejects, for example when the game has no packages.
     */
    public static Promise<Boolean> getCheckForFreeSpinPackageWithUserConfirmationCall(final Nrgs nrgs,
                                                                                      final FreespinsModel freespinsModel,
                                                                                      final Game game, final StateMachine stateMachine) {
        return new Promise<Boolean>() {
            @Override
            public void call(Object arguments) {
                getFetchGamePackagePromise(nrgs, game, freespinsModel, null)
                        .then(Func.<Object>createForwardPrevious(), getShowConfirmationMessageboxPromise(stateMachine))
                        .then(getAcceptOrRejectPromise(nrgs, game))
                        .onResolved(new Callback<IResponse>() {
                            @Override
                            public void handle(IResponse response) {
                                // Only a reject response changes the model. An accept response, or
                                // the null passed through when the dialog was skipped, leaves the
                                // model as it is.
                                if (response instanceof PlayerGamesPackagesPackageRejectResponse) {
                                    freespinsModel.setCampaignStatusChanged(true);
                                    freespinsModel.rejectCurrentFreespinPackage(game.getId());
                                }
                                resolve(true);
                            }
                        })
                        .onRejected(new AsyncRejectedHandler() {
                            @Override
                            public void rejected(Object error, String debug) {
                                resolve(false);
                            }
                        }).start();
            }
        };
    }

    /**
     * Requests the game's packages, converts each one to a FreespinPackage and caches the list in
     * the model under the game id. prePostCallback is handed straight to the network call.
     * freespinsModel may be null, in which case nothing is cached or cleared.
     */
    public static Promise<List<FreespinsModel.FreespinPackage>> getFetchGamePackagePromise(final Nrgs nrgs,
                                                                                           final Game game,
                                                                                           final FreespinsModel freespinsModel,
                                                                                           final INetworkPreAndPostCommunicationCallback prePostCallback) {
        return new Promise<List<FreespinsModel.FreespinPackage>>() {
            @Override
            public void call(Object arguments) {
                nrgs.playerGamesPackages(game.getId(), null, new INetworkResponseHandler() {
                    @Override
                    public void onNetworkResponseReceived(IResponse response) {
                        if (response instanceof PlayerGamesPackagesResponse) {
                            if (response.getResponseCode() == 200) {
                                List<PlayerGamesPackage> gamePackages = ((PlayerGamesPackagesResponse) response).gamePackages;
                                // An empty list counts as a failure, so later steps never receive
                                // an empty package list from this promise.
                                if (gamePackages.size() != 0) {
                                    List<FreespinsModel.FreespinPackage> result = Functional.map(gamePackages, new Processor<FreespinsModel.FreespinPackage, PlayerGamesPackage>() {
                                        @Override
                                        public FreespinsModel.FreespinPackage process(PlayerGamesPackage playerGamesPackage) {
                                            // The expiration string goes through the variant
                                            // parser, and the package's game id is taken from the
                                            // requested game, not from the response.
                                            return new FreespinsModel.FreespinPackage(playerGamesPackage.packageId, playerGamesPackage.action,
                                                    playerGamesPackage.roundsAmount, DateTimeUtil.parseDateAndTimeVariantsUTC(playerGamesPackage.expirationDate), game.getId());
                                        }
                                    });
                                    if (freespinsModel != null){
                                        freespinsModel.setFreespinPackagesForGame(game.getId(), result);
                                    }
                                    resolve(result);
                                    // The early return keeps the success path away from the model
                                    // reset below; every failure branch falls through to that
                                    // reset.
                                    return;
                                } else {
                                    reject(null, "no packages there");
                                }
                            } else {
                                // A non-200 code rejects with the code as the error and the
                                // server's message as the debug text.
                                reject(response.getResponseCode(), ((PlayerGamesPackagesResponse) response).getMessage());
                            }
                        } else {
                            reject(null, "Unexpected result");
                        }
                        // On any failure the cached packages for this game are set to null, so the
                        // model never keeps a list from an earlier successful fetch.
                        if (freespinsModel != null){
                            freespinsModel.setFreespinPackagesForGame(game.getId(), null);
                        }
                    }
                }, prePostCallback);
            }
        };
    }

    /**
     * Receives the array built by the previous then step and turns the user's choice into the
     * matching accept or reject request for the first package. Example: for args = [a list whose
     * first package has id 7, Boolean.TRUE], it sends an accept for package 7 and settles with
     * that request's outcome.
     */
    private static Func<Object[], IResponse> getAcceptOrRejectPromise(final Nrgs nrgs, final Game game) {
        return new Func<Object[], IResponse>() {
            @Override
            public void call(Object[] args) {
                Boolean acceptPackage;
                List<FreespinsModel.FreespinPackage> freespinPackages;
                if (args.length == 2 && (args[0] instanceof List<?>)) {
                    if (args[1] instanceof Boolean) {
                        freespinPackages = (List<FreespinsModel.FreespinPackage>) args[0];
                        acceptPackage = (Boolean) args[1];
                    } else if (args[1] == null) {
                        // dialog was skipped, but resolve anyway.
                        resolve(null);
                        return;
                    } else {
                        return;
                    }
                } else {
                    return;
                }
                if (freespinPackages.size() > 0) {
                    // Only the first package is acted on; any further packages in the list are
                    // ignored.
                    FreespinsModel.FreespinPackage freespinPackage = freespinPackages.get(0);
                    if (acceptPackage) {
                        // forwardFrom passes the network promise's result or rejection on as this
                        // Func's own outcome, and that outcome reaches the onResolved and
                        // onRejected handlers of the outer chain.
                        this.forwardFrom(getAcceptFreespinPackageCall(freespinPackage.packageId, nrgs, game), null);
                    } else {
                        this.forwardFrom(getRejectFreespinPackageCall(freespinPackage.packageId, nrgs, game), null);
                    }
                } else {
                    reject(null, "Unexpected result");
                }
            }
        };
    }

    /**
     * Sends the accept request and resolves with the raw response. On a non-200 code it rejects
     * with the response and its message; on a response of another type it rejects with no error
     * object.
     */
    public static Promise<IResponse> getAcceptFreespinPackageCall(final int gamePackageId, final Nrgs nrgs, final Game game) {
        return new Promise<IResponse>() {
            @Override
            public void call(Object arguments) {
                nrgs.playerGamesPackagesPackageAccept(game.getId(), gamePackageId, new INetworkResponseHandler() {
                    @Override
                    public void onNetworkResponseReceived(IResponse response) {
                        if (response instanceof PlayerGamesPackagesPackageAcceptResponse) {
                            if (response.getResponseCode() == 200) {
                                resolve(response);
                            } else {
                                reject(response, ((PlayerGamesPackagesPackageAcceptResponse) response).getMessage());
                            }
                        } else {
                            reject(null, "Unexpected response. #FRUSCA#1");
                        }
                    }
                }, null);
            }
        };
    }

    /**
     * Works the same way as the accept call but uses the reject endpoint. The outer chain tells
     * the two apart by the class of the response.
     */
    public static Promise<IResponse> getRejectFreespinPackageCall(final int gamePackageId, final Nrgs nrgs, final Game game) {
        return new Promise<IResponse>() {
            @Override
            public void call(Object arguments) {
                nrgs.playerGamesPackagesPackageReject(game.getId(), gamePackageId, new INetworkResponseHandler() {
                    @Override
                    public void onNetworkResponseReceived(IResponse response) {
                        if (response instanceof PlayerGamesPackagesPackageRejectResponse) {
                            if (response.getResponseCode() == 200) {
                                resolve(response);
                            } else {
                                reject(response, ((PlayerGamesPackagesPackageRejectResponse) response).getMessage());
                            }
                        } else {
                            reject(null, "Unexpected response. #FRUSCA#2");
                        }
                    }
                }, null);
            }
        };
    }

    /**
     * Loads all of the player's packages. On a 200 response it hands them to the save step, which
     * rebuilds the model's list of games that have active free spins.
     */
    public static Task getPlayerPackagesFreeSpinsCall(final AppContext appContext, final FreespinsModel freeSpinsModel,
                                                      final GameListModel gameListModel) {
        return new Task() {
            @Override
            public void call(Object arguments) {
                appContext.getNrgs().playerPackages(new INetworkResponseHandler() {
                    @Override
                    public void onNetworkResponseReceived(IResponse response) {
                        if (response instanceof PlayerPackagesResponse) {
                            if (response.getResponseCode() == 200) {
                                StateMachine stateMachine = appContext.getStateMachine();
                                // The current state, if there is one, becomes the cleanup scope of
                                // the expiry timers scheduled in the save step. Without a state
                                // machine the scope is null.
                                State currentState = stateMachine != null ? stateMachine.getCurrentState() : null;
                                Func<PlayerPackagesResponse, Object> call = getPlayerPackagesFreeSpinsSaveCall(currentState,
                                        appContext.getScheduler(), freeSpinsModel, gameListModel);
                                forwardFrom(call, (PlayerPackagesResponse) response);
                            } else {
                                reject(response, ((PlayerPackagesResponse) response).getMessage());
                            }
                        } else {
                            reject(null, "Unexpected response. #FRUSCA#3");
                        }
                    }
                }, null);
            }
        };
    }

    /**
     * Scans the packages and collects the ids of games that are in the game list and are covered
     * by a NEW or ACCEPTED package expiring in the future. It stores those ids in freeSpinsModel
     * and schedules each id's removal for when its package expires. A null response leaves the
     * model untouched. In both cases the step resolves with null.
     */
    private static Func<PlayerPackagesResponse, Object> getPlayerPackagesFreeSpinsSaveCall(final IAutoCleanupScope autoCleanupScope,
                                                                                           final IScheduler scheduler,
                                                                                           final FreespinsModel freeSpinsModel,
                                                                                           final GameListModel gameListModel) {
        return new Func<PlayerPackagesResponse, Object>() {
            @Override
            public void call(PlayerPackagesResponse playerPackagesResponse) {
                // find dates for FreeSpins calls for accepted and/or new packages
                if (playerPackagesResponse != null) {
                    Vector<Integer> freeSpinGameIds = new Vector<>();
                    for (final PlayerPackage pckg : playerPackagesResponse.packages) {
                        if ((PlayerPackageState.NEW.equals(pckg.state)
                                || PlayerPackageState.ACCEPTED.equals(pckg.state))
                                && pckg.gameIds != null) {
                            // Keeps only the game ids for which the game list returns a name, so
                            // ids of games absent from that list are never stored or timed.
                            List<Integer> applicableGameIds = Functional.filter(pckg.gameIds,
                                    new Processor<Boolean, Integer>() {
                                        @Override
                                        public Boolean process(Integer candidateGameId) {
                                            return gameListModel.getGameName(candidateGameId) != null;
                                        }
                                    });
                            if (applicableGameIds.isEmpty()) {
                                continue;
                            }
                            // The clock is read once per package, so all of that package's game
                            // ids are measured against the same moment.
                            long now = new Date().getTime();
                            for (final Integer gameId : applicableGameIds) {
                                // The fixed three-digit-millisecond pattern is tried first, on the
                                // string passed through limitMillisecondsToThreeDigits. If that
                                // yields null, the variant parser is tried on the raw string.
                                Date expirationDate = DateTimeUtil.parseDateAndTimeWithFormatUTC(
                                        DateTimeUtil.limitMillisecondsToThreeDigits(pckg.expirationDate),
                                        "yyyy-MM-dd'T'HH:mm:ss.SSS");
                                if (expirationDate == null) {
                                    expirationDate = DateTimeUtil.parseDateAndTimeVariantsUTC(pckg.expirationDate);
                                }

                                // An unparsable date gives a delay of 0, which the check below
                                // treats as expired. Example: an expiry 90 minutes after now gives
                                // 5,400,000 ms, so the id is stored and removed after that delay.
                                // An expiry 5 seconds in the past gives -5,000, and the id is
                                // skipped.
                                long expirationIn = expirationDate != null ? (expirationDate.getTime() - now) : 0;
                                if (expirationIn > 0) {
                                    // An id already collected from an earlier package keeps that
                                    // package's timer; a later package for the same game schedules
                                    // nothing.
                                    if (!freeSpinGameIds.contains(gameId)) {
                                        freeSpinGameIds.add(gameId);
                                        scheduler.runDelayed(autoCleanupScope, new Runnable() {
                                            @Override
                                            public void run() {
                                                if (freeSpinsModel != null) {
                                                    freeSpinsModel.removeFreeSpinGameId(gameId);
                                                }
                                            }
                                        }, expirationIn);
                                    }
                                }
                            }
                        }
                    }
                    // An empty result is stored as null rather than as an empty list.
                    freeSpinsModel.setFreeSpinGameIds((!freeSpinGameIds.isEmpty()) ? freeSpinGameIds : null);
                }
                resolve(null);
            }
        };
    }

    /**
     * Decides whether the player must be asked. If the first package's action is PROMPT_USER, it
     * pushes the confirmation state and settles when an option is picked. Otherwise it resolves
     * null, which tells the next step that no dialog was shown.
     */
    static Func<List<FreespinsModel.FreespinPackage>, Boolean> getShowConfirmationMessageboxPromise(final StateMachine stateMachine) {
        return new Func<List<FreespinsModel.FreespinPackage>, Boolean>() {
            @Override
            public void call(List<FreespinsModel.FreespinPackage> args) {

                List<FreespinsModel.FreespinPackage> freespinPackages;
                if (args != null) {
                    freespinPackages = args;
                } else {
                    reject(null, "Unexpected result");
                    return;
                }
                if (freespinPackages != null && freespinPackages.size() > 0) {
                    FreespinsModel.FreespinPackage freespinPackage = freespinPackages.get(0);
                    if (freespinPackage != null) {
                        if (freespinPackage.action == PlayerGamesAction.PROMPT_USER) {
                            StateFreeSpinsUserConfirmation.FreeSpinOptionsData data = new StateFreeSpinsUserConfirmation.FreeSpinOptionsData(freespinPackage, new IMessageBoxResultHandler() {
                                @Override
                                public void onOptionSelected(int optionIndex) {
                                    // Option 0 means accept and option 1 means reject. Any other
                                    // index rejects this step, which makes the outer chain resolve
                                    // false.
                                    if (optionIndex == 0) {
                                        resolve(true);
                                    } else if (optionIndex == 1) {
                                        resolve(false);
                                    } else {
                                        reject(null, "Unexpected user response");
                                    }
                                }
                            });
                            // The step stays pending until the pushed state invokes the message
                            // box handler above.
                            stateMachine.pushState(ComponentApp.States.FREE_SPINS_USER_CONFIRMATION, data);
                        } else {
                            resolve(null);
                        }
                    }
                }
            }
        };
    }

    /**
     * Check if a free spin package was completed by the user or not and adjusts the free spin model by marking the
     * FreeSpinPackage accordingly. Queues a "congrats" message on the screen (if applicable).
     * @param pack the free spin package model object to be checked and to which the result will be saved in case of a finished package
     */
    public static void checkFreeSpinPackageAndPrepareLobbyMessage(final Nrgs nrgs,
                                                                  final AppModel appModel,
                                                                  final FreespinsModel freeSpinsModel,
                                                                  final StateMachine stateMachine,
                                                                  final FreespinsModel.FreespinPackage pack) {
        // The package query runs on the background executor. A null or already rejected package, a
        // non-200 code and any other response type all reject with no error, so only the
        // completion callback below runs.
        Promise.submitOn(AsyncExecutors.BACKGROUND, new Promise<PlayerGamesPackagesPackageResponse>() {
            @Override
            public void call(Object arguments) {
                if (pack != null && !pack.rejected) {
                    nrgs.playerGamesPackagesPackage(pack.gameId, pack.packageId, new INetworkResponseHandler() {
                        @Override
                        public void onNetworkResponseReceived(IResponse iResponse) {
                            if (iResponse.getResponseCode() == 200 && iResponse instanceof PlayerGamesPackagesPackageResponse) {
                                PlayerGamesPackagesPackageResponse response = (PlayerGamesPackagesPackageResponse) iResponse;
                                resolve(response);
                            } else {
                                reject(null, null);
                            }
                        }
                    }, null);
                } else {
                    reject(null, null);
                }
            }
        }).onResolved(new Callback<PlayerGamesPackagesPackageResponse>() {
            @Override
            public void handle(PlayerGamesPackagesPackageResponse response) {
                if (response != null) {
                    // The flag is set before the rounds check, so a package with zero rounds
                    // played is also marked and gets no message.
                    pack.endMessageCreated = true;
                    if (response.roundsPlayed.intValue() > 0) {
                        StateFreeSpinsFinished.FreeSpinsFinishedParams spinsFinishedParams = new StateFreeSpinsFinished.FreeSpinsFinishedParams(
                                response.wonAmount.longValue(), response.roundsPlayed, pack.allSpinsConsumed ? pack.gameId : 0);
                        appModel.pushScreenRequest(AppModel.ScreenRequestType.FREE_SPIN_PACKAGE_FINISHED, spinsFinishedParams, AppModel.ScreenRequestQueue.LOBBY);
                        // pushScreenRequest only queues the screen. This command makes the app
                        // check the lobby queue so the message can be shown.
                        stateMachine.sendMessage(MessageAppCommand.obtain(ComponentApp.Commands.CHECK_LOBBY_MESSAGES));
                    }
                }
            }
        }).onFulfilled(new Runnable() {
            @Override
            public void run() {
                // This callback is registered apart from onResolved, so it does not depend on
                // whether a finished-package message was queued.
                freeSpinsModel.setCampaignStatusChanged(true);
            }
        }).start();
    }
}
