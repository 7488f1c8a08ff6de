/*
 * Turns claimable bonuses from the NRGS user-fun component into screen requests, bonus screens,
 * claim requests and UI feedback. Fetched bonuses are stored in the shared ClaimableBonusModel,
 * and one screen request per bonus is queued on the AppModel. triggerNextClaimableBonusScreen then
 * takes bonuses off the head of that model's list, one screen at a time. Claiming chains the
 * pre-communication callback, the NRGS request, tracking and a balance or game refresh into one
 * Task that runs only when started. Helpers cover the count-up animation for won money, error
 * dialogs for failed claims, a welcome-bonus check and building a bonus from a websocket message.
 */
package com.ixledor.gta.app.usecases;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.FunMoneyHelper;
import com.ixledor.gta.TrackerHandler;
import com.ixledor.gta.TrackingEvent;
import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.models.AppModel;
import com.ixledor.gta.app.models.AppModel.ScreenRequestQueue;
import com.ixledor.gta.app.models.AppModel.ScreenRequestType;
import com.ixledor.gta.app.states.game.StateGameBase;
import com.rennonex.app.core.debug.logger.Logger;
import com.rennonex.app.core.network.INetworkPreAndPostCommunicationCallback;
import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.util.ICancelable;
import com.rennonex.app.mvc.SchedulerHelper;
import com.rennonex.app.mvc.components.message_box.MessageBoxHelper;
import com.rennonex.app.mvc.components.nrgs_user_fun.ComponentNrgsUserFun;
import com.rennonex.app.mvc.components.user.models.ClaimableBonusModel;
import com.rennonex.app.mvc.components.user.models.ClaimableBonusModel.ClaimableBonusCollection;
import com.rennonex.app.mvc.label.ILabel;
import com.rennonex.app.mvc.states.StateMachine;
import com.rennonex.app.util.IScheduler;
import com.rennonex.async.AsyncRejectedHandler;
import com.rennonex.async.Func;
import com.rennonex.async.Promise;
import com.rennonex.async.Task;
import com.rennonex.functional.Callback;
import com.rennonex.functional.Functional;
import com.rennonex.functional.Processor;
import com.rennonex.gameslibrary.html5.GameInterfaceBase;
import com.rennonex.network.mobilecore.websocket.ClaimableBonusCreated;
import com.rennonex.network.nrgs.calls.ClaimableBonusesClaimBonusResponse;
import com.rennonex.network.nrgs.calls.ClaimableBonusesClaimBonusesResponse;
import com.rennonex.network.nrgs.calls.ClaimableBonusesValuesResponse;
import com.rennonex.network.nrgs.types.ClaimableBonus;
import com.rennonex.network.nrgs.types.ClaimableBonus.Type;
import com.rennonex.util.DateTimeUtil;

import java.util.Collections;
import java.util.List;

/**
 * Stateless holder of static use-case methods; all shared state lives in the models and components
 * reached through the passed context or app.
 */
public class ClaimableBonusUseCases {

    /**
     * Fetches claimable bonuses from NRGS in a Promise and pushes them to the message queue.
     */
    public static Task fetchClaimableBonusesAndPushToLobbyMessageQueue(
            Type claimableBonusType, final ComponentApp app, INetworkPreAndPostCommunicationCallback preAndPostCallback) {
        // The bonus model is taken from the same component that runs the request, so the push step
        // reads the list that request fills.
        final ComponentNrgsUserFun nrgsUserFunComponent = (ComponentNrgsUserFun) app.getContext().getComponentFactory().getComponent(ComponentNrgsUserFun.COMPONENT_KEY);
        final AppModel appModel = app.getModels().getAppModel();
        final ClaimableBonusModel claimableBonusModel = nrgsUserFunComponent.getClaimableBonusModel();

        // The fetch response passed into the push task is ignored; the task reads the model
        // instead and resolves with the number of bonuses.
        return nrgsUserFunComponent.getClaimableBonusesPromise(claimableBonusType, true, preAndPostCallback)
                .then(pushExistingClaimableBonusesToMessageQueue(appModel, claimableBonusModel))
                .asTask();
    }

    /**
     * Thin pass-through; triggerRequest is forwarded unchanged.
     */
    public static Promise<ClaimableBonusesValuesResponse> fetchClaimableBonusesOfType(AppContext ctx, Type claimableBonusType,
                                                                                      boolean triggerRequest, INetworkPreAndPostCommunicationCallback preAndPostCallback) {
        ComponentNrgsUserFun nrgsUserFunComponent = (ComponentNrgsUserFun) ctx.getComponentFactory().getComponent(ComponentNrgsUserFun.COMPONENT_KEY);
        return nrgsUserFunComponent.getClaimableBonusesPromise(claimableBonusType, triggerRequest, preAndPostCallback);
    }

    public static Task pushExistingClaimableBonusesToMessageQueue(final AppModel appModel, final ClaimableBonusModel claimableBonusModel) {
        // Only Stampcard bonuses may be routed to whichever queue the AppModel picks; every other
        // type is forced onto the lobby queue.
        final List<Type> bonusTypesToAlsoShowUpInGame = Collections.singletonList(Type.Stampcard);
        return new Task() {
            @Override
            public void call(Object o) {
                // One CLAIMABLE_BONUS request is pushed per bonus, so a model holding three
                // bonuses queues three requests.
                for (ClaimableBonus bonus : claimableBonusModel.getClaimableBonuses()) {
                    if (bonusTypesToAlsoShowUpInGame.contains(bonus.type)) {
                        appModel.pushScreenRequestToAppropriateQueue(ScreenRequestType.CLAIMABLE_BONUS);
                    } else {
                        appModel.pushScreenRequest(ScreenRequestType.CLAIMABLE_BONUS, ScreenRequestQueue.LOBBY);
                    }
                }
                // Resolves with the count of bonuses in the model, 0 when it is empty.
                resolve(claimableBonusModel.getClaimableBonuses().size());
            }
        };
    }

    /**
     * Checks for claimable bonuses and triggers one of the following screens:
     * <ul>
     * <li>WelcomeBonusScreen</li>
     * <li>LevelUpBonusScreen</li>
     * <li>GenericBonusScreen</li>
     * <li>GenericRewardScreen</li>
     * </ul>
     *
     * @return bool True if a screen is being triggered, false if nothing is triggered
     */
    public static boolean triggerNextClaimableBonusScreen(AppContext ctx) {
        StateMachine stateMachine = ctx.getStateMachine();

        // The list is read from the ComponentApp's model, unlike the fetch methods, which use the
        // NRGS user-fun component.
        ClaimableBonusModel claimableBonusModel = ((ComponentApp) ctx.getComponentFactory().getComponent(ComponentApp.COMPONENT_KEY)).getClaimableBonusModel();
        List<ClaimableBonus> remainingClaimableBonuses = claimableBonusModel.getClaimableBonuses();

        // Bonuses whose type is null or maps to no screen are removed and skipped, so the loop
        // keeps going until one yields a screen or the list is empty.
        while (remainingClaimableBonuses.size() > 0) {
            ClaimableBonus cb = remainingClaimableBonuses.get(0);
            int stateId = -1;

            if (cb.type != null) {
                switch (cb.type) {
                    case Link:
                    case Consent:
                    case Stampcard:
                    case Compensation:
                    case MemberGetsMember:
                    case Leaderboard:
                    case FirstNewsletterSubscription:
                        stateId = ComponentApp.States.GENERIC_BONUS;
                        break;
                    case Generic:
                    case Challenge:
                    case LeaderboardV2:
                        stateId = ComponentApp.States.GENERIC_REWARD;
                        break;
                    // For lobby video ads, the ads task is started either way. If the provider
                    // claims on the socket message, the bonus is claimed at once and stateId stays
                    // -1, so no screen is shown and the loop moves to the next bonus.
                    case VideoAdLobby:
                        ctx.getVideoAdsManager().getVideoAdsTask().start();
                        if (ctx.getVideoAdsProvider().shouldClaimBonusOnSocketMessage()) {
                            claimClaimableBonus(cb, ctx, null, true).start();
                        } else {
                            stateId = ComponentApp.States.GENERIC_BONUS;
                        }
                        break;
                    case StartMoney:
                    case DOI:
                    case SOI:
                        stateId = ComponentApp.States.WELCOME_BONUS;
                        break;
                    case LevelUp:
                        stateId = ComponentApp.States.LEVEL_UP_BONUS;
                        break;
                    default:
                        break;
                }
            }

            // The head is removed and written back before the state is pushed, so the bonus being
            // shown is not offered again on the next call.
            remainingClaimableBonuses.remove(0);
            claimableBonusModel.setClaimableBonuses(remainingClaimableBonuses);

            // Returns after the first screen, so each call shows at most one bonus screen.
            if (stateId >= 0) {
                stateMachine.pushState(stateId, cb);
                return true;
            }
        }
        return false;
    }

    /**
     * Convenience overload that always refreshes the balance after claiming.
     */
    public static Task claimClaimableBonus(final ClaimableBonus bonus, final AppContext ctx, final INetworkPreAndPostCommunicationCallback preAndPostCallback) {
        return claimClaimableBonus(bonus, ctx, preAndPostCallback, true);
    }

    public static Task claimClaimableBonus(final ClaimableBonus bonus, final AppContext ctx, final INetworkPreAndPostCommunicationCallback preAndPostCallback, boolean refreshBalance) {
        // A collection is claimed with a single request carrying every contained bonus id; any
        // other bonus is claimed by its own id.
        boolean bonusIsCollection = bonus instanceof ClaimableBonusCollection;
        final ComponentNrgsUserFun nrgsUserFunComponent = (ComponentNrgsUserFun) ctx.getComponentFactory().getComponent(ComponentNrgsUserFun.COMPONENT_KEY);

        Task sendRequest = bonusIsCollection ?
                nrgsUserFunComponent.getClaimClaimableBonusesTask(Functional.map(((ClaimableBonusCollection)bonus).bonuses, new Processor<Long, ClaimableBonus>() {
                    @Override
                    public Long process(ClaimableBonus obj) {
                        return obj.id;
                    }
                }), null)
                : nrgsUserFunComponent.getClaimClaimableBonusTask(bonus.id, null);

        // The pre-communication callback runs as the first step of the chain when it is started,
        // not when this method is called.
        Task communicationCallbackTask = new Task() {
            @Override
            public void call(Object o) {
                if (preAndPostCallback != null) {
                    preAndPostCallback.preCommunicationCallback();
                }

                resolve();
            }
        };
        final TrackerHandler trackerHandler = ctx.getTracker();
        // Tracking happens only after the claim request resolves. A null type is logged, but the
        // event is still sent with it.
        Func claimChain = Promise.submit(communicationCallbackTask).then(sendRequest).then(new Func<Object, Object>() {
            @Override
            public void call(Object o) {
                if (bonus.type == null) {
                    Logger.err("[ClaimableBonusUseCases] - bonus type null");
                }
                trackerHandler.notifyTrackers(TrackingEvent.PreDefinedEvents.getBonusClaimed(bonus.type, bonus.value));
                resolve(null);
            }
        });

        // Looks for a game state on the stack to decide how the user data is refreshed after the
        // claim.
        final StateGameBase stateGame = (StateGameBase) ctx.getStateMachine().getLastStateInStack(ComponentApp.States.GAME);
        // There are three outcomes. With refreshBalance and no game, the fun balance and then the
        // GTC/DPP data are fetched. With a game on the stack, the game interface refreshes the
        // user whatever refreshBalance says. With refreshBalance false and no game, nothing more
        // is chained.
        if (refreshBalance && stateGame == null) {
            claimChain = claimChain
                    .then(UserUseCases.getPlayerBalanceFunTask(nrgsUserFunComponent.getNrgs(), nrgsUserFunComponent.getUserModel()))
                    .then(ConsentUseCases.getGTCAndDPPGetterTask(nrgsUserFunComponent.getNrgs(), nrgsUserFunComponent.getUserModel()).ignoreResult());
        } else if (stateGame != null) {
            claimChain = claimChain.then(new Task() {
                @Override
                public void call(Object o) {
                    GameInterfaceBase gi = stateGame.getGameInterface();
                    if (gi != null) {
                        gi.refreshUser();
                    }

                    resolve();
                }
            });
        }

        // The chain is wrapped so nothing runs until the returned Task is started. Its result is
        // replaced by null, and rejections are forwarded with their object and message.
        final Func finalChain = claimChain;
        return new Task() {
            @Override
            public void call(Object o) {
                finalChain.onResolved(new Callback() {
                    @Override
                    public void handle(Object o) {
                        resolve(null);
                    }
                }).onRejected(new AsyncRejectedHandler() {
                    @Override
                    public void rejected(Object o, String s) {
                        reject(o, s);
                    }
                }).onFulfilled(new Runnable() {
                    @Override
                    public void run() {

                        if (preAndPostCallback != null) {
                            preAndPostCallback.postCommunicationCallback();
                        }
                    }
                }).start();
            }
        };
    }

    /**
     * Resolves only once the count-up reaches its last step; the cancel handle of the animation is
     * not exposed.
     */
    public static Task getCountUpWonMoneyTask(final IScheduler scheduler, final ILabel labelInterface, final int label, final long targetValue,
                                       final FunMoneyHelper funMoneyHelper) {
        return new Task() {
            @Override
            public void call(Object o) {
                countUpWonMoney(scheduler, labelInterface, label, targetValue, funMoneyHelper, new Runnable() {
                    @Override
                    public void run() {
                        resolve();
                    }
                });
            }
        };
    }

    private static ICancelable countUpWonMoney(IScheduler scheduler, final ILabel labelInterface, final int label, final long targetValue,
                                               final FunMoneyHelper funMoneyHelper, final Runnable onCountUpCompleteRunnable) {
        // Twenty updates 70 ms apart, so the animation lasts about 1.4 seconds whatever the
        // target.
        final int NR_STEPS = 20;
        final long frequency = 70L;

        Runnable runnable = new Runnable() {
            int stepId = 1;
            @Override
            public void run() {
                // Division is done in double so small targets still step. For a target of 1000,
                // step 1 shows 50, step 10 shows 500 and step 20 shows exactly 1000. For a target
                // of 7, step 1 shows 0.
                long currentValue = (long) (targetValue / (double) NR_STEPS * stepId);
                if (funMoneyHelper != null) {
                    labelInterface.setText(label, funMoneyHelper.formatNumber(currentValue, false));
                } else {
                    labelInterface.setText(label, String.valueOf(currentValue));
                }

                // Post-increment compares the old value, so the completion runnable fires on the
                // twentieth run, right after the final value is shown.
                if (stepId++ == NR_STEPS) {
                    if (onCountUpCompleteRunnable != null) {
                        onCountUpCompleteRunnable.run();
                    }
                }
            }
        };

        // Runs the runnable NR_STEPS times, matching the step counter, so the label always ends on
        // targetValue.
        return SchedulerHelper.runPeriodicallyFor(NR_STEPS, scheduler, runnable, frequency);
    }

    public static AsyncRejectedHandler getClaimableBonusClaimRejectedHandler(final AppContext appContext, final Class callingClass) {
        return new AsyncRejectedHandler() {
            @Override
            public void rejected(Object o, String errorMessageOrNull) {
                // Message precedence goes first to the message passed in, then to either claim
                // response's own message, then to the result handler's text for the response code,
                // and last to the localized default.
                String text = errorMessageOrNull;
                if (text == null && o instanceof ClaimableBonusesClaimBonusResponse) {
                    text = ((ClaimableBonusesClaimBonusResponse) o).getMessage();
                }
                if (text == null && o instanceof ClaimableBonusesClaimBonusesResponse) {
                    text = ((ClaimableBonusesClaimBonusesResponse) o).getMessage();
                }
                if (text == null && o instanceof IResponse) {
                    text = appContext.getNrgsResponseResultHandler().getMessage(((IResponse) o).getResponseCode(), callingClass);
                }

                // The error box uses the default 'cannot claim' text only when every source above
                // gave null.
                MessageBoxHelper.showErrorWithOk(null, text == null ? appContext.getResources().getString("loc_cant_claim_bonus") : text, appContext.getResources());
            }
        };
    }

    /**
     * Only StartMoney and SOI count as a welcome bonus here. DOI is not checked, although
     * triggerNextClaimableBonusScreen sends it to the welcome screen. A null model gives false.
     */
    public static boolean isWelcomeBonusAvailable(AppContext appContext) {
        ClaimableBonusModel claimableBonusModel = ((ComponentNrgsUserFun) appContext.getComponentFactory().getComponent(ComponentNrgsUserFun.COMPONENT_KEY)).getClaimableBonusModel();
        if (claimableBonusModel != null) {
            for (ClaimableBonus bonus : claimableBonusModel.getClaimableBonuses()) {
                if (bonus.type == ClaimableBonus.Type.StartMoney || bonus.type == ClaimableBonus.Type.SOI) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Copies a websocket notification into a ClaimableBonus. The type is looked up ignoring case,
     * and the expiration date is parsed as UTC.
     */
    public static ClaimableBonus createClaimableBonus(ClaimableBonusCreated message) {
        ClaimableBonus bonus = new ClaimableBonus();
        bonus.id = message.bonusId;
        bonus.type = Type.valueOfIgnoreCase(message.type);
        bonus.value = message.value;
        bonus.referenceId = message.referenceId;
        bonus.expirationDate = DateTimeUtil.parseDateAndTimeVariantsUTC(message.expirationDate);
        return bonus;
    }
}
