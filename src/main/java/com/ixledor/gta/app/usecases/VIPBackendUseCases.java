/*
 * Issues the VIP backend calls (benefits, coinpacks, bonus defaults, status, login), maps each
 * typed response into app data, and turns pending VIP notifications into level-change screens.
 * Each perform method sends one request through the context's mobile core or Nrgs client and
 * passes a response code, payload, raw response and message to a ResponseHelper handler. The
 * nested Task and Promise classes wrap these calls, write results into models on code 200 and
 * reject otherwise. The notification check fetches notifications, reduces the VIP ones to at most
 * one level change plus one warning, marks superseded ones with notification set tasks, and then
 * either pushes a state or queues a lobby screen request. A static atomic flag keeps two checks
 * from overlapping.
 */
package com.ixledor.gta.app.usecases;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.VIPLevel;
import com.ixledor.gta.app.VIPLevelInfo;
import com.ixledor.gta.app.VIPStatus;
import com.ixledor.gta.app.models.AppModel;
import com.ixledor.gta.app.states.StateLobby;
import com.rennonex.app.core.debug.logger.Logger;
import com.rennonex.app.core.network.INetworkPreAndPostCommunicationCallback;
import com.rennonex.app.core.network.INetworkResponseHandler;
import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.mvc.components.coin_shop.network.ShopNetworkModelMapper;
import com.rennonex.app.mvc.components.interfaces.user.models.NotificationData;
import com.rennonex.app.mvc.components.states.BusyComponentState;
import com.rennonex.async.AsyncExecutors;
import com.rennonex.async.Func;
import com.rennonex.async.Promise;
import com.rennonex.async.Task;
import com.rennonex.functional.Callback;
import com.rennonex.network.mobilecore.calls.BonusDefaultsGetResponse;
import com.rennonex.network.mobilecore.calls.VipBenefitsGetResponse;
import com.rennonex.network.mobilecore.calls.VipCoinpacksGetResponse;
import com.rennonex.network.nrgs.Nrgs;
import com.rennonex.network.nrgs.calls.VipLoginResponse;
import com.rennonex.network.nrgs.calls.VipStatusResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class VIPBackendUseCases {
    /**
     * Set by compareAndSet when a notification check starts and cleared when its update call is
     * fulfilled; while it is set, further check promises resolve false without calling the
     * backend.
     */
    private static AtomicBoolean _runningVIPNotificationsCheck = new AtomicBoolean(false);

    /**
     * Starts the func. If a busy state is given, it stays busy until the func is fulfilled.
     */
    public static <I, O> void startFuncWithBusyState(final Func<I, O> promise, final BusyComponentState busyComponentState) {
        // A null busy state just starts the func with no busy tracking.
        if (busyComponentState != null) {
            // The busy flag is keyed by the func itself and is set before start, so the fulfilment
            // listener can never clear it before it has been set.
            busyComponentState.setBusy(promise, true);

            promise.onFulfilled(new Runnable() {
                @Override
                public void run() {
                    busyComponentState.setBusy(promise, false);
                }
            });
        }

        // Started only after the listener is attached, so a func that fulfils at once still clears
        // the busy flag.
        promise.start();
    }

    public static Task getVIPBenefitsTask(ComponentApp componentApp) {
        return new VIPBenefitsCall(componentApp);
    }

    public static Task getVIPCoinpacksTask(ComponentApp componentApp) {
        return new VIPCoinpacksCall(componentApp);
    }

    /**
     * Logs in instead when the user model has no VIP status yet; see VIPStatusOrLoginCall.call.
     */
    public static Promise<VIPStatus> getVIPStatusPromise(ComponentApp componentApp) {
        return new VIPStatusOrLoginCall(componentApp, false);
    }

    /**
     * Always uses the login call, whatever status is cached.
     */
    public static Promise<VIPStatus> getVIPLoginPromise(ComponentApp componentApp) {
        return new VIPStatusOrLoginCall(componentApp, true);
    }

    /**
     * The handler gets the mapped level map with the parsed code, or code -1 with a null map when
     * the response has another type.
     */
    private static void performVIPBenefits(AppContext context, final ResponseHelper.IResponseHandler<Map<VIPLevel, VIPLevelInfo>> responseHandler, final INetworkPreAndPostCommunicationCallback networkCallback) {
        context.getMobileCore().vipBenefitsGet(new INetworkResponseHandler() {
            @Override
            public void onNetworkResponseReceived(IResponse response) {
                if (response instanceof VipBenefitsGetResponse) {
                    VipBenefitsGetResponse vipBenefitsGetResponse = (VipBenefitsGetResponse) response;
                    Map<VIPLevel, VIPLevelInfo> vipLevelInfos = new HashMap<>();

                    if (vipBenefitsGetResponse.benefitsMap != null) {
                        Iterator it = vipBenefitsGetResponse.benefitsMap.entrySet().iterator();

                        while (it.hasNext()) {
                            Map.Entry pair = (Map.Entry)it.next();
                            // Keys are string level names; if two keys resolve to the same level,
                            // the entry iterated later overwrites the earlier one in the map.
                            VIPLevel level = VIPLevel.fromStringIgnoreCase((String)pair.getKey());
                            VipBenefitsGetResponse.VipBenefits benefits = (VipBenefitsGetResponse.VipBenefits)pair.getValue();
                            // minPoints is narrowed to int by the cast, so a value outside the int
                            // range would not survive unchanged.
                            VIPLevelInfo vipLevelInfo = new VIPLevelInfo(
                                    (int)benefits.minPoints,
                                    benefits.timeBonusPercentage,
                                    benefits.bonusIntervalMinutes,
                                    benefits.videoBonusMaximumViews,
                                    benefits.videoBonusInterval,
                                    benefits.dailyBonusPercentage,
                                    benefits.promotionExtra);
                            vipLevelInfos.put(level, vipLevelInfo);
                        }
                    }

                    // Runs on the map before it is handed on, also when the response had no
                    // benefits and the map is empty.
                    VIPLevelUseCases.calculateVIPLevelMinimumPoints(vipLevelInfos);

                    // Callers treat only a code of exactly 200 as success.
                    responseHandler.onResponse(ResponseHelper.getResponseCode(response.getResponseCode()), vipLevelInfos, vipBenefitsGetResponse, vipBenefitsGetResponse.message);
                } else {
                    // A response of another type gives code -1, no data and a generic error text
                    // from the context.
                    responseHandler.onResponse(-1, null, response, ResponseHelper.getUnknownErrorMessage(context));
                }
            }
        }, networkCallback);
    }

    /**
     * Keeps only entries whose value is a String, e.g. data {"a":"1","b":2} gives {"a":"1"}; a
     * null data map gives an empty map.
     */
    private static void performBonusDefaults(AppContext context, final ResponseHelper.IResponseHandler<Map<String, String>> responseHandler, final INetworkPreAndPostCommunicationCallback networkCallback) {
        context.getMobileCore().bonusDefaultsGet(new INetworkResponseHandler() {
            @Override
            public void onNetworkResponseReceived(IResponse response) {
                if (response instanceof BonusDefaultsGetResponse) {
                    BonusDefaultsGetResponse bonusDefaultsGetResponse = (BonusDefaultsGetResponse)response;
                    Map<String, String> bonusDefaults = new HashMap<>();

                    if (bonusDefaultsGetResponse.data != null) {
                        Iterator it = bonusDefaultsGetResponse.data.entrySet().iterator();

                        while (it.hasNext()) {
                            // Take only the responses with a string value.
                            Map.Entry pair = (Map.Entry)it.next();
                            Object value = pair.getValue();
                            if (value instanceof String) {
                                // Keys are cast to String, so a non-string key would throw here.
                                bonusDefaults.put((String)pair.getKey(),(String)value);
                            }
                        }
                    }

                    responseHandler.onResponse(ResponseHelper.getResponseCode(response.getResponseCode()), bonusDefaults, bonusDefaultsGetResponse, bonusDefaultsGetResponse.message);
                } else {
                    responseHandler.onResponse(-1, null, response, ResponseHelper.getUnknownErrorMessage(context));
                }
            }
        }, networkCallback);
    }

    /**
     * Copies the coinpacks into a new map, so on a matching response the handler gets an empty map
     * rather than null when coinpacksMap is null.
     */
    private static void performVIPCoinpacks(AppContext context, final ResponseHelper.IResponseHandler<Map<String, Integer>> responseHandler, final INetworkPreAndPostCommunicationCallback networkCallback) {
        context.getMobileCore().vipCoinpacksGet(new INetworkResponseHandler() {
            @Override
            public void onNetworkResponseReceived(IResponse response) {
                if (response instanceof VipCoinpacksGetResponse) {
                    VipCoinpacksGetResponse vipCoinpacksGetResponse = (VipCoinpacksGetResponse)response;
                    Map<String, Integer> vipCoinpacks = new HashMap<>();

                    if (vipCoinpacksGetResponse.coinpacksMap != null) {
                        vipCoinpacks.putAll(vipCoinpacksGetResponse.coinpacksMap);
                    }

                    responseHandler.onResponse(ResponseHelper.getResponseCode(response.getResponseCode()), vipCoinpacks, vipCoinpacksGetResponse, vipCoinpacksGetResponse.message);
                } else {
                    responseHandler.onResponse(-1, null, response, ResponseHelper.getUnknownErrorMessage(context));
                }
            }
        }, networkCallback);
    }

    /**
     * Asks the Nrgs client for the current status; a missing level stays null and is not looked
     * up.
     */
    private static void performVIPStatus(AppContext context, final ResponseHelper.IResponseHandler<VIPStatus> responseHandler, final INetworkPreAndPostCommunicationCallback networkCallback) {
        context.getNrgs().vipStatus(new INetworkResponseHandler() {
            @Override
            public void onNetworkResponseReceived(IResponse response) {
                if (response instanceof VipStatusResponse) {
                    VipStatusResponse vipStatusResponse = (VipStatusResponse)response;
                    VIPStatus vipStatus = new VIPStatus(
                            (vipStatusResponse.vipLevel != null ? VIPLevel.fromStringIgnoreCase(vipStatusResponse.vipLevel.toString()) : null),
                            vipStatusResponse.pointsActive,
                            vipStatusResponse.expireDate,
                            vipStatusResponse.pointsNeeded,
                            vipStatusResponse.pointsCurrentLevel);

                    responseHandler.onResponse(ResponseHelper.getResponseCode(response.getResponseCode()), vipStatus, vipStatusResponse, vipStatusResponse.getMessage());
                } else {
                    responseHandler.onResponse(-1, null, response, ResponseHelper.getUnknownErrorMessage(context));
                }
            }
        }, networkCallback);
    }

    /**
     * Same mapping as performVIPStatus, but for the login call's response type.
     */
    private static void performVIPLogin(AppContext context, final ResponseHelper.IResponseHandler<VIPStatus> responseHandler, final INetworkPreAndPostCommunicationCallback networkCallback) {
        context.getNrgs().vipLogin(new INetworkResponseHandler() {
            @Override
            public void onNetworkResponseReceived(IResponse response) {
                if (response instanceof VipLoginResponse) {
                    VipLoginResponse vipLoginResponse = (VipLoginResponse)response;
                    VIPStatus vipStatus = new VIPStatus(
                            (vipLoginResponse.vipLevel != null ? VIPLevel.fromStringIgnoreCase(vipLoginResponse.vipLevel.toString()) : null),
                            vipLoginResponse.pointsActive,
                            vipLoginResponse.expireDate,
                            vipLoginResponse.pointsNeeded,
                            vipLoginResponse.pointsCurrentLevel);

                    responseHandler.onResponse(ResponseHelper.getResponseCode(response.getResponseCode()), vipStatus, vipLoginResponse, vipLoginResponse.getMessage());
                } else {
                    responseHandler.onResponse(-1, null, response, ResponseHelper.getUnknownErrorMessage(context));
                }
            }
        }, networkCallback);
    }

    /**
     * Example: indexes 0..2 hold a warning, a downgrade and an upgrade. Index 2 sets levelUp;
     * index 1 queues a set task for that upgrade and holds the downgrade instead; index 0 holds
     * the warning. Afterwards the downgrade is shown or scheduled and the warning is queued for
     * the lobby.
     */
    private static void handleVIPNotificationData(ComponentApp componentApp, NotificationData[] notificationDatas) {

        AppContext context = componentApp.getContext();
        ArrayList<Task> outdatedTasks = new ArrayList<>();
        Nrgs nrgs = context.getNrgs();

        NotificationData levelUpNotification = null;
        NotificationData levelDownNotification = null;
        NotificationData levelDownWarningNotification = null;

        // Walk the notifications from the last to the first. Only VIP notifications are kept for
        // display; an upgrade or downgrade makes the other kinds found before it outdated.
        for (int i = notificationDatas.length - 1; i >= 0 ; i--) {
            // Notifications already being processed are skipped, so a notification is never
            // handled twice by overlapping passes.
            if (notificationDatas[i].isVipNotification() && !notificationDatas[i].isBeingProcessed()) {
                NotificationData vipNotificationData = notificationDatas[i];
                // Marked before it is classified, so later checks skip it even if it ends up
                // outdated or dropped.
                vipNotificationData.startMessageProcessing();

                if (vipNotificationData.isVipUpgrade()) {
                    // An upgrade at a lower index supersedes the downgrade and warning already
                    // held, so both get set tasks.
                    prepareOutdatedTaskIfExists(nrgs, outdatedTasks, levelDownNotification);
                    prepareOutdatedTaskIfExists(nrgs, outdatedTasks, levelDownWarningNotification);

                    levelDownNotification = null;
                    levelDownWarningNotification = null;
                    levelUpNotification = vipNotificationData;
                } else if (vipNotificationData.isVipDowngrade()) {
                    // The first downgrade met, the one with the highest index, stays held;
                    // downgrades at lower indexes only copy their new level into it and are not
                    // held themselves.
                    if (levelDownNotification == null) {
                        levelDownNotification = vipNotificationData;
                    } else {
                        // Take over the new level of this notification.
                        levelDownNotification.setVipParameterNewLevel(vipNotificationData.getVipParameterNewLevel());
                    }

                    // A downgrade supersedes any upgrade or warning held so far.
                    prepareOutdatedTaskIfExists(nrgs, outdatedTasks, levelUpNotification);
                    prepareOutdatedTaskIfExists(nrgs, outdatedTasks, levelDownWarningNotification);

                    levelUpNotification = null;
                    levelDownWarningNotification = null;
                } else if (vipNotificationData.isVipDowngradeWarning()) {
                    // A warning at a lower index replaces the held warning slot.
                    levelDownWarningNotification = vipNotificationData;
                }
            } else if (notificationDatas[i].isUnusedNotification() && !notificationDatas[i].isBeingProcessed()) {
                // Mark unused notifications that are not being processed right away.
                Promise.submit(AppUseCases.getNotificationSetTask(nrgs, notificationDatas[i].getIdentifier())).start();
            }
        }

        // Each branch of the loop clears the opposite slot, so at most one of levelUp and
        // levelDown is set here.
        if (levelUpNotification != null) {
            showOrScheduleVIPNotification(componentApp, outdatedTasks, levelUpNotification);
        } else if (levelDownNotification != null) {
            showOrScheduleVIPNotification(componentApp, outdatedTasks, levelDownNotification);
        }

        if (levelDownWarningNotification != null) {
            // A warning is shown on its own only when no level change was found; otherwise it
            // waits in the lobby queue behind the level-change screen.
            if (levelUpNotification == null && levelDownNotification == null) {
                showOrScheduleVIPNotification(componentApp, outdatedTasks, levelDownWarningNotification);
            } else {
                queueVIPMessage(nrgs, componentApp.getModels().getAppModel(), outdatedTasks, levelDownWarningNotification);
            }
        }

        // Perform outstanding mark as seen tasks.
        if (outdatedTasks.size() > 0) {
            Promise.submit(outdatedTasks.toArray(new Task[]{})).start();
        }
    }

    /**
     * Resolves true after a check has run and false right away when another check is still
     * running.
     */
    public static Promise<Boolean> getVIPNotificationsCheckingPromise(final ComponentApp componentApp) {
        return new Promise<Boolean>() {
            @Override
            public void call(Object input) {
                if (_runningVIPNotificationsCheck.compareAndSet(false, true)) {
                    Promise<NotificationData[]> notificationsUpdateCall =
                            AppUseCases.getNotificationsUpdateCall(
                                    componentApp.getContext().getNrgs(),
                                    componentApp.getUserModel(),
                                    null);

                    notificationsUpdateCall.onResolved(new Callback<NotificationData[]>() {
                        @Override
                        public void handle(NotificationData[] notificationDatas) {
                            // A null or empty result skips processing, but the flag is still
                            // cleared in onFulfilled below.
                            if (notificationDatas != null && notificationDatas.length != 0) {
                                handleVIPNotificationData(componentApp, notificationDatas);
                            }
                        }
                    }).onFulfilled(new Runnable() {
                        @Override
                        public void run() {
                            // Cleared before resolving, so code that reacts to the result can
                            // start a new check at once.
                            _runningVIPNotificationsCheck.set(false);
                            Logger.log("[VIPBackendUseCases] - fulfilled vip notifications update");
                            resolve(true);
                        }
                    }).start();
                } else {
                    resolve(false);
                }
            }
        };
    }

    /**
     * Keeps at most one VIP notification request in the lobby queue, replacing any older one.
     */
    private static void queueVIPMessage(Nrgs nrgs, AppModel appModel, ArrayList<Task> outdatedTasks, NotificationData notificationData) {
        // Only the last queued VIP notification is kept.
        if (appModel.screenRequestExists(AppModel.ScreenRequestType.VIP_NOTIFICATION, AppModel.ScreenRequestQueue.LOBBY)) {
            // The previously queued notification gets replaced, so it is marked as outdated.
            NotificationData firstScreenRequestData = (NotificationData)appModel.getFirstScreenRequestData(AppModel.ScreenRequestType.VIP_NOTIFICATION, AppModel.ScreenRequestQueue.LOBBY);

            // With no data attached there is nothing to mark as seen, but the queue is still
            // cleared below.
            if (firstScreenRequestData != null) {
                prepareOutdatedTaskIfExists(nrgs, outdatedTasks, firstScreenRequestData);

                // Perform outstanding mark as seen tasks.
                if (outdatedTasks.size() > 0) {
                    Promise.submit(outdatedTasks.toArray(new Task[]{})).start();
                }
            }

            // Cleared before the push so the new notification is the only VIP request left.
            appModel.clearScreenRequests(AppModel.ScreenRequestType.VIP_NOTIFICATION, AppModel.ScreenRequestQueue.LOBBY);
        }

        appModel.pushScreenRequest(AppModel.ScreenRequestType.VIP_NOTIFICATION, notificationData, AppModel.ScreenRequestQueue.LOBBY);
    }

    /**
     * The VIP status is refreshed first, so the screen shows current data. The state is checked
     * only after that call has fulfilled, on the UI thread, so that no other screen is pushed
     * between the check and the push. That happens even if the call was rejected.
     */
    private static void showOrScheduleVIPNotification(final ComponentApp componentApp, final ArrayList<Task> outdatedTasks, final NotificationData vipNotification) {
        // Supply new status.
        getVIPStatusPromise(componentApp).onFulfilledOn(AsyncExecutors.UI, new Runnable() {
            @Override
            public void run() {
                // The lobby check runs on the UI thread after the status call; outside the lobby
                // the notification waits in the lobby queue.
                if (componentApp.getStateMachine().getCurrentState() instanceof StateLobby) {
                    showVIPNotification(componentApp, vipNotification);
                } else {
                    queueVIPMessage(componentApp.getContext().getNrgs(), componentApp.getModels().getAppModel(), outdatedTasks, vipNotification);
                }
            }
        }).start();
    }

    /**
     * Null notifications or identifiers are ignored, so callers can pass empty slots without
     * checking them first.
     */
    private static void prepareOutdatedTaskIfExists(Nrgs nrgs, ArrayList<Task> outdatedTasks, NotificationData notificationData) {
        if (notificationData != null && notificationData.getIdentifier() != null) {
            // Collect a notification set task for the outdated notification.
            outdatedTasks.add(AppUseCases.getNotificationSetTask(nrgs, notificationData.getIdentifier()));
        }
    }

    /**
     * Any notification that is not an upgrade, a downgrade warning included, opens the level-down
     * state.
     */
    public static void showVIPNotification(ComponentApp componentApp, NotificationData vipNotification) {

        int nextState =
                vipNotification.isVipUpgrade() ?
                        ComponentApp.States.VIP_LEVEL_UP :
                        ComponentApp.States.VIP_LEVEL_DOWN;

        // Without a VIP status in the user model nothing is pushed or queued, and the notification
        // is dropped.
        if (componentApp.getUserModel().getVipStatus() != null) {
            componentApp.getContext().getStateMachine().pushState(nextState, vipNotification);
        }
    }

    /**
     * Loads the level benefits and adds them to the VIP level info model on success.
     */
    private static class VIPBenefitsCall extends Task {
        private ComponentApp _componentApp;

        VIPBenefitsCall(ComponentApp componentApp) {
            _componentApp = componentApp;
        }

        @Override
        public void call(Object input) {
            // No pre- or post-communication callback is passed.
            VIPBackendUseCases.performVIPBenefits(_componentApp.getContext(), new ResponseHelper.IResponseHandler<Map<VIPLevel, VIPLevelInfo>>() {
                @Override
                public void onResponse(int responseCode, Map<VIPLevel, VIPLevelInfo> vipLevelInfoMap, Object response, String errorMessage) {

                    // Any code other than 200, including the -1 for a response of another type,
                    // rejects with the raw response and message, and the model is left unchanged.
                    if (responseCode != 200) {
                        reject(response, errorMessage);
                    } else {
                        _componentApp.getModels().getVIPLevelInfoModel().addVIPLevelInfos(vipLevelInfoMap);
                        resolve();
                    }
                }
            }, null);
        }
    }

    /**
     * Loads the VIP coinpacks and saves them into the shop component's shop model on success.
     */
    private static class VIPCoinpacksCall extends Task {
        private ComponentApp _componentApp;

        VIPCoinpacksCall(ComponentApp componentApp) {
            _componentApp = componentApp;
        }

        @Override
        public void call(Object input) {
            VIPBackendUseCases.performVIPCoinpacks(_componentApp.getContext(), new ResponseHelper.IResponseHandler<Map<String, Integer>>() {
                @Override
                public void onResponse(int responseCode, Map<String, Integer> vipCoinpacks, Object response, String errorMessage) {

                    // The shop model is written only on code 200; any other code rejects.
                    if (responseCode != 200) {
                        reject(response, errorMessage);
                    } else {
                        ShopNetworkModelMapper.saveVIPCoinpacks(vipCoinpacks, _componentApp.getShopComponent().getModels().getShopModel());
                        resolve();
                    }
                }
            }, null);
        }
    }

    /**
     * Resolves with the mapped VIPStatus and stores it in the user model; a forced login or a
     * missing cached status chooses the login call.
     */
    private static class VIPStatusOrLoginCall extends Promise<VIPStatus> {
        private ComponentApp _componentApp;
        private boolean _login;

        VIPStatusOrLoginCall(ComponentApp componentApp, boolean forceLogin) {
            _componentApp = componentApp;
            _login = forceLogin;
        }

        @Override
        public void call(Object input) {
            // The first request for a user with no cached status therefore always goes through
            // login.
            if (_login || _componentApp.getUserModel().getVipStatus() == null) {
                VIPBackendUseCases.performVIPLogin(_componentApp.getContext(), getResponseHandler(), null);
            } else {
                VIPBackendUseCases.performVIPStatus(_componentApp.getContext(), getResponseHandler(), null);
            }
        }

        private ResponseHelper.IResponseHandler<VIPStatus> getResponseHandler() {
            return new ResponseHelper.IResponseHandler<VIPStatus>() {
                @Override
                public void onResponse(int responseCode, VIPStatus vipStatus, Object response, String errorMessage) {

                    // save the results into the model
                    _componentApp.getUserModel().setVipStatusResponseCode(responseCode);

                    if (responseCode == 200) {
                        _componentApp.getUserModel().setVipStatus(vipStatus);
                        resolve(vipStatus);
                    } else {
                        reject(response, errorMessage);
                    }
                }
            };
        }
    }
}
