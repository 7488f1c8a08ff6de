/*
 * Builds the asynchronous startup steps for the lobby. Each Task calls one Nrgs endpoint, writes
 * the reply into a model, then resolves or rejects, and the Func chains built with Promise combine
 * those tasks. The lobby chains first run a prerequisite batch: payment statistics, coin packs,
 * timed coin packs and booster shop items, reduced to a Boolean. They then fetch quests, then
 * promotions, free-spin packages and recommended games, and finally load the promotion background
 * and banner. The tracking-consent task only reports the current status and may queue a consent
 * screen.
 */
package com.ixledor.gta.app.usecases;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.ITrackingConsentService;
import com.ixledor.gta.TrackerHandler;
import com.ixledor.gta.TrackingEvent;
import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.models.AppModel;
import com.ixledor.gta.app.models.FreespinsModel;
import com.rennonex.app.core.network.INetworkResponseHandler;
import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.mvc.components.IComponentFactory;
import com.rennonex.app.mvc.components.coin_shop.models.ShopModel;
import com.rennonex.app.mvc.components.game_list.ComponentGameList;
import com.rennonex.app.mvc.components.game_list.models.GameListModel;
import com.rennonex.app.mvc.components.game_list.network.GameListNetworkModelMapper;
import com.rennonex.app.mvc.components.nrgs_user_core.network.NrgsUserCoreNetworkModelMapper;
import com.rennonex.app.mvc.components.promotion.ComponentPromotion;
import com.rennonex.app.mvc.components.timed_bonus.ComponentTimedBonus;
import com.rennonex.app.mvc.components.timed_bonus.models.TimedBonusModel;
import com.rennonex.app.mvc.components.timed_bonus.network.TimedBonusNetworkModelMapper;
import com.rennonex.app.mvc.components.user.models.UserModel;
import com.rennonex.async.AsyncExecutors;
import com.rennonex.async.Func;
import com.rennonex.async.Promise;
import com.rennonex.async.Task;
import com.rennonex.network.nrgs.Nrgs;
import com.rennonex.network.nrgs.calls.JackpotsResponse;
import com.rennonex.network.nrgs.calls.PaymentStatisticsResponse;
import com.rennonex.network.nrgs.calls.TimeBonusValuesResponse;
import com.rennonex.network.nrgs.calls.XpLevelDetailsResponse;

public class StartupUseCases {
    public static Task getGameJackpotsTask(Nrgs nrgs, UserModel userModel, GameListModel gameListModel) {
        return new Task() {
            @Override
            public void call(Object input) {
                // The user's max bet goes to the jackpot call as an int. It falls back to 0 when
                // the user model or its max bet is null, so a missing user still issues the
                // request.
                nrgs.jackpotsFun((userModel != null && userModel.getMaxBetValue() != null) ? userModel.getMaxBetValue().intValue() : 0, new INetworkResponseHandler() {
                    @Override
                    public void onNetworkResponseReceived(IResponse response) {
                        int responseCode = response.getResponseCode();
                        if (response instanceof JackpotsResponse) {
                            if (responseCode == 200)
                            {
                                // Jackpot slots are saved only on a 200 reply. Any other code
                                // rejects with the server message and leaves the game list
                                // untouched.
                                GameListNetworkModelMapper.saveJackpotSlots((JackpotsResponse) response, gameListModel);
                                resolve();
                            }
                            else
                            {
                                reject(responseCode, ((JackpotsResponse) response).getMessage());
                            }
                            // The response code is stored after both resolve and reject, so the
                            // game list keeps the last jackpot outcome, e.g. 200 or 500. The early
                            // return keeps the generic reject below from firing a second time.
                            gameListModel.setJackpotsResponseCode(responseCode);
                            return;
                        }
                        // not a jackpots response, so there is no message to read
                        reject(response.getResponseCode(), null);
                    }
                }, null);
            }
        };
    }

    public static Task getTimeBonusTask(Nrgs nrgs, ComponentTimedBonus componentTimedBonus) {
        return new Task() {
            @Override
            public void call(Object input) {
                nrgs.timeBonusValues(new INetworkResponseHandler() {
                    @Override
                    public void onNetworkResponseReceived(IResponse response) {
                        String message = null;
                        if (response instanceof TimeBonusValuesResponse) {
                            TimeBonusValuesResponse timeBonusResponse = (TimeBonusValuesResponse) response;
                            // The timed bonus model comes from the component on every reply, so
                            // the save and the clear below act on the component's current model.
                            TimedBonusModel timedBonusModel = componentTimedBonus.getModels().getTimedBonusModel();
                            if (response.getResponseCode() == 200) {
                                // The mapper returns whether the response could be saved. Only
                                // then is the local notification scheduled, before resolving. The
                                // return skips recording the response code on success.
                                if (TimedBonusNetworkModelMapper.saveTimedBonus(timeBonusResponse, timedBonusModel)) {
                                    componentTimedBonus.scheduleTimedBonusLocalNotification();
                                    resolve();
                                    return;
                                }
                                // A 200 reply that the mapper refuses clears the model and falls
                                // through. The 200 code is then recorded and the task rejects with
                                // code 200 and the server message.
                                timedBonusModel.clearModel();
                            }
                            timedBonusModel.setTimeBonusValuesResponseCode(response.getResponseCode());
                            message = timeBonusResponse.getMessage();
                        }
                        // A response of another type skips the model entirely and rejects with a
                        // null message. A non-200 TimeBonusValuesResponse keeps the model's data
                        // but records its code.
                        reject(response.getResponseCode(), message);
                    }
                }, null);
            }
        };
    }

    public static Task getXPTask(Nrgs nrgs, UserModel userModel) {
        return new Task() {
            @Override
            public void call(Object input) {
                nrgs.xpLevelDetails(new INetworkResponseHandler() {
                    @Override
                    public void onNetworkResponseReceived(IResponse response) {
                        if (response instanceof XpLevelDetailsResponse)
                        {
                            XpLevelDetailsResponse xpResponse = (XpLevelDetailsResponse) response;
                            int responseCode = response.getResponseCode();
                            // Unlike the jackpot and timed bonus tasks, the XP code is written
                            // before branching, so every XpLevelDetailsResponse updates it,
                            // whatever its outcome.
                            userModel.setXpLevelDetailsResponseCode(responseCode);
                            if (responseCode == 200)
                            {
                                if(NrgsUserCoreNetworkModelMapper.saveXpResponse(xpResponse, userModel))
                                {
                                    resolve();
                                }
                                else
                                {
                                    // A 200 reply that the mapper refuses rejects with the
                                    // response object and its message. Non-200 and foreign
                                    // responses below reject with a null message.
                                    reject(xpResponse, xpResponse.getMessage());
                                }
                            }
                            else
                            {
                                reject(response, null);
                            }
                        }
                        else
                        {
                            reject(response, null);
                        }
                    }
                }, null);
            }
        };
    }

    public static Func<Object, Object[]> getFetchPaymentStatisticsAndTimedCoinPacksChain(AppContext context, UserModel userModel, ShopModel shopModel) {
        Nrgs nrgs = context.getNrgs();
        // Both tasks are submitted on the background executor and their results arrive together as
        // the Object[] of the returned Func.
        return Promise.submitOn(AsyncExecutors.BACKGROUND, getPaymentStatisticsCall(nrgs, userModel), ShopUseCases.getTimedCoinPacksTask(context, shopModel));
    }

    public static Func<Object, Boolean> getPrizesPrerequisiteFetchingChainAlwaysResolving(AppContext context, UserModel userModel, ShopModel shopModel) {
        Nrgs nrgs = context.getNrgs();
        // Payment statistics, regular and timed coin packs, and booster shop items are submitted
        // together. The booster fetch gets the app's response result handler, a null fourth
        // argument, and the configured boosters support setting.
        return Promise.submit(
                getPaymentStatisticsCall(nrgs, userModel),
                ShopUseCases.getCoinPacksTask(context, shopModel),
                ShopUseCases.getTimedCoinPacksTask(context, shopModel),
                BoosterUseCases.fetchBoostersShopItems(
                        nrgs,
                        shopModel,
                        context.getNrgsResponseResultHandler(),
                        null,
                        context.getAppConfigModel().getBoostersSupport()
                )
        )
                .resolveToBoolean();
    }

    private static Func<Object, Object[]> getPromotionsForLobbyChain(AppContext context, boolean fetchPromotionsMessageQueue) {
        IComponentFactory componentFactory = context.getComponentFactory();

        // Each component is fetched by key and cast. If the factory returns another type under one
        // of these keys, the cast throws while the chain is being built, before any task runs.
        ComponentPromotion componentPromotion =
                (ComponentPromotion) componentFactory.getComponent(ComponentPromotion.COMPONENT_KEY);
        FreespinsModel freespinsModel =
                ((ComponentApp) componentFactory.getComponent(ComponentApp.COMPONENT_KEY)).getModels().getFreespinsModel();
        GameListModel gameListModel =
                ((ComponentGameList) componentFactory.getComponent(ComponentGameList.COMPONENT_KEY)).getGameListModel();

        // Quests are fetched first. The flag then picks the message-queue promotions task or the
        // plain promotions task, grouped with free-spin packages and recommended games. Background
        // and banner loads form the last group.
        return Promise.submit(componentPromotion.getQuestsTask())
                .then(
                        fetchPromotionsMessageQueue
                                ? componentPromotion.getPromotionsForLobbyMsgQueueTask()
                                : componentPromotion.getPromotionsTask(),
                        FreespinsUseCases.getPlayerPackagesFreeSpinsCall(context, freespinsModel, gameListModel),
                        GameListUseCases.getRecommendedGamesTask(context.getNrgs(), gameListModel)
                )
                .then(
                        componentPromotion.getPromotionBgLoadTask(),
                        componentPromotion.getPromotionBannerLoadTask()
                );
    }

    public static Func<Object, Object[]> getPromotionsForLobbyMsgQueueAndOptionalCoinPacksChain(AppContext context, UserModel userModel, ShopModel shopModel) {
        // Same chain as getPromotionsAndOptionalCoinPacksChain, except promotions come from the
        // lobby message queue.
        return getPrizesPrerequisiteFetchingChainAlwaysResolving(context, userModel, shopModel).then(getPromotionsForLobbyChain(context, true));
    }

    public static Task getAttCall(ITrackingConsentService trackingConsentService,
                                  TrackerHandler trackerHandler,
                                  AppModel appModel
    ) {
        return new Task() {
            @Override
            public void call(Object input) {
                // When the consent service does not use ATT, the tracker is not notified, no
                // screen is queued, and the task only resolves.
                if (trackingConsentService.usesATT()) {
                    // The tracker gets a "Start" event with the current status name before any
                    // decision, so every status is reported, not only NotSet.
                    trackerHandler.notifyTrackers(TrackingEvent.PreDefinedEvents.getATTResult("Start", trackingConsentService.getStatus().name()));
                    // Only an unset status queues the tracking consent screen on the lobby queue.
                    // Any other status leaves the screen queue unchanged.
                    if (trackingConsentService.getStatus() == ITrackingConsentService.Status.NotSet) {
                        appModel.pushScreenRequest(AppModel.ScreenRequestType.TRACKING_CONSENT, AppModel.ScreenRequestQueue.LOBBY);
                    }
                }
                // The task resolves whatever the consent status, so startup is not held up waiting
                // for the user's answer to the consent screen.
                resolve();
            }
        };
    }

    public static Func<Object, Object[]> getPromotionsAndOptionalCoinPacksChain(AppContext context, UserModel userModel, ShopModel shopModel) {
        // Same chain as the message-queue variant, except promotions come from the plain
        // promotions task.
        return getPrizesPrerequisiteFetchingChainAlwaysResolving(context, userModel, shopModel).then(getPromotionsForLobbyChain(context, false));
    }

    public static Task getPaymentStatisticsCall(Nrgs nrgs, UserModel userModel) {
        return new Task() {
            @Override
            public void call(Object input) {
                nrgs.paymentStatistics(new INetworkResponseHandler() {
                    @Override
                    public void onNetworkResponseReceived(IResponse response) {
                        // Deposit and purchase counts are written only for a 200
                        // PaymentStatisticsResponse. Any other type or code rejects with the
                        // response and leaves the user model's counts unchanged.
                        if (response instanceof PaymentStatisticsResponse && response.getResponseCode() == 200) {
                            PaymentStatisticsResponse paymentResponse = (PaymentStatisticsResponse) response;
                            userModel.setNumDeposits(paymentResponse.numberOfDeposits);
                            userModel.setNumPurchases(paymentResponse.numberOfPurchases);
                            resolve();
                        } else {
                            reject(response, null);
                        }
                    }
                }, null);
            }
        };
    }
}
