/*
 * Static helpers shared across the app. Several of them wrap server calls on an Nrgs instance into
 * Promise or Task objects: each resolves only when the reply has the expected response type and
 * code 200, and rejects otherwise, and some also write the result into user, game-list or fun
 * models. Other helpers drive app-level flows: the maintenance and version checks after settings
 * are fetched, logout with a reset of per-user models before the post-switch state is pushed, and
 * promotion refreshes scheduled at banner and quest end times. The rest are pure formatters for
 * countdown strings and image URLs, plus small lookups on subscriptions, the current state and
 * list snapshots.
 */
package com.ixledor.gta.app.usecases;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.IAppShortcutHelper;
import com.ixledor.gta.IPushService;
import com.ixledor.gta.IUserConsentService;
import com.ixledor.gta.LocalNotificationService;
import com.ixledor.gta.TrackingEvent;
import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.models.AppCheatsModel;
import com.ixledor.gta.app.models.AppConfigModel;
import com.ixledor.gta.app.models.AppModel;
import com.ixledor.gta.app.models.ChallengesModel;
import com.ixledor.gta.app.models.VideoAd;
import com.ixledor.gta.app.network.AppNetworkModelMapper;
import com.ixledor.gta.network.NetworkEnvironment;
import com.rennonex.app.core.debug.logger.Logger;
import com.rennonex.app.core.network.INetworkPreAndPostCommunicationCallback;
import com.rennonex.app.core.network.INetworkResponseHandler;
import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.util.ICancelable;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.components.IComponentFactory;
import com.rennonex.app.mvc.components.coin_shop.ComponentShop;
import com.rennonex.app.mvc.components.coin_shop.models.ShopBonusModel;
import com.rennonex.app.mvc.components.coin_shop.models.ShopModel;
import com.rennonex.app.mvc.components.game_list.models.GameListModel;
import com.rennonex.app.mvc.components.interfaces.game_list.models.Game;
import com.rennonex.app.mvc.components.interfaces.message_box.MessageBox;
import com.rennonex.app.mvc.components.interfaces.user.models.NotificationData;
import com.rennonex.app.mvc.components.nrgs_user_core.ComponentNrgsUserCore;
import com.rennonex.app.mvc.components.nrgs_user_core.network.NrgsUserCoreNetworkModelMapper;
import com.rennonex.app.mvc.components.nrgs_user_fun.ComponentNrgsUserFun;
import com.rennonex.app.mvc.components.nrgs_user_fun.models.DailyBonusModel;
import com.rennonex.app.mvc.components.nrgs_user_fun.models.NrgsUserFunModel;
import com.rennonex.app.mvc.components.promotion.ComponentPromotion;
import com.rennonex.app.mvc.components.promotion.models.Promotion;
import com.rennonex.app.mvc.components.promotion.models.PromotionsModel;
import com.rennonex.app.mvc.components.user.models.UserModel;
import com.rennonex.app.mvc.components.util.IActionCompleteHandler;
import com.rennonex.app.mvc.list.IListValueProvider;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.resources.IResources;
import com.rennonex.app.scope.IAutoCleanupScope;
import com.rennonex.app.util.IScheduler;
import com.rennonex.app.widgets.IAdvancedTextViewWidget;
import com.rennonex.async.Promise;
import com.rennonex.async.Task;
import com.rennonex.functional.Callback;
import com.rennonex.network.nrgs.Nrgs;
import com.rennonex.network.nrgs.calls.GameSessionsUnfinishedFunResponse;
import com.rennonex.network.nrgs.calls.LastPlayedGamesResponse;
import com.rennonex.network.nrgs.calls.NotificationsGetResponse;
import com.rennonex.network.nrgs.calls.NotificationsSetResponse;
import com.rennonex.network.nrgs.calls.SecurityQuestionSetResponse;
import com.rennonex.network.nrgs.calls.SecurityQuestionUpdateResponse;
import com.rennonex.network.nrgs.calls.SecurityQuestionsResponse;
import com.rennonex.network.nrgs.calls.VideoBonusesGetResponse;
import com.rennonex.network.nrgs.types.VideoBonusInfo;
import com.rennonex.util.DateTimeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.Vector;

/**
 * Every member is static and the only fields are constants, so any helper can be called without
 * setup and no call depends on an earlier one.
 */
public class AppUseCases {
    /**
     * Assigned once from Tag.getNext() when the class loads, and used as the message box id of the
     * maintenance dialog shown by checkAndShowMaintenance.
     */
    public final static int MAINTENANCE_MODE = Tag.getNext();

    public final static int MILLI_SECONDS_PER_SEC = 1000;
    public final static int MINUTES_PER_HOUR = 60;
    /**
     * 60 × 1000 = 60,000 ms per minute, which is the base of the hour and day values below.
     */
    public final static int MILLI_SECONDS_PER_MIN = MINUTES_PER_HOUR * MILLI_SECONDS_PER_SEC;
    public final static int HOURS_PER_DAY = 24;
    public static final String LINKED_JACKPOT_CATEGORY_PATH = "game.icon.preview.overlay.linked.jackpot.";
    public final static int MILLI_SECONDS_PER_HOUR = MILLI_SECONDS_PER_MIN * MINUTES_PER_HOUR;
    /**
     * 3,600,000 × 24 = 86,400,000 ms per day; twice this is 172,800,000, which still fits in an
     * int, so the two-day thresholds in the formatters do not overflow.
     */
    public final static int MILLI_SECONDS_PER_DAY = MILLI_SECONDS_PER_HOUR * HOURS_PER_DAY;

    public final static int SECONDS_PER_MINUTE = 60;
    public final static int SECONDS_PER_HOUR = SECONDS_PER_MINUTE * MINUTES_PER_HOUR;
    /**
     * 3,600 × 24 = 86,400 seconds per day, the divisor getFormattedTimeWithAbbrevUnitsFromSeconds
     * uses for whole days.
     */
    public final static int SECONDS_PER_DAY = SECONDS_PER_HOUR * HOURS_PER_DAY;

    private static final String MAINTENANCE_TITLE_TEXT = "loc_maintenance_title";
    private static final String MAINTENANCE_MESSAGE_TEXT = "loc_maintenance_message";
    private static final String FREE_SPIN_INFO_TEXT_KEY = "loc_upgrade_free_spins";
    private static final String FREE_SPIN_INFO_IMAGE_NAME = "account_advantage_freespins";

    public final static String SUPERCORE_WEB_IMAGE_NAME_tile_7x4 = "tile_7x4";

    /**
     * Each constant's name, with any "var_" prefix removed, becomes the variation query value in
     * the image URLs, so var_912x147 is sent as 912x147 and DEFAULT as DEFAULT; renaming a
     * constant changes the URL it produces.
     */
    public enum SuperCoreWebImageVariation {
        DEFAULT,
        var_912x147,
        var_912x122,
        var_224x129;
    }

    /**
     * Builds the request lazily: nothing is sent until the promise's call runs, and the single
     * callback settles it either way.
     */
    public static Promise<GameSessionsUnfinishedFunResponse> getUnfinishedGameSessions(final Nrgs nrgs) {
        return new Promise<GameSessionsUnfinishedFunResponse>() {
            @Override
            public void call(Object data) {

                nrgs.gameSessionsUnfinishedFun(new INetworkResponseHandler() {
                    @Override
                    public void onNetworkResponseReceived(IResponse response) {

                        int responseCode = response.getResponseCode();

                        // The reply must pass both the type check and the 200 check to resolve; a
                        // reply of the right type with another code is rejected the same way as a
                        // reply of the wrong type.
                        if (response instanceof GameSessionsUnfinishedFunResponse && responseCode == 200) {

                            GameSessionsUnfinishedFunResponse gsufrResponse = (GameSessionsUnfinishedFunResponse) response;
                            resolve(gsufrResponse);

                        } else {

                            String message = null;
                            // The rejection carries only the response code, because the message is
                            // always null here and no text is read from the reply.
                            reject(responseCode, message);
                        }

                    }
                }, null);

            }
        };
    }

    /**
     * Task that refreshes the last-played list. The response is handed to AppNetworkModelMapper,
     * which writes into the user, game-list and config models and the shortcut helper, so callers
     * read the result from those models and not from the task.
     */
    public static Task updateLastPlayedGames(final Nrgs nrgs, final UserModel userModel, final GameListModel gameListModel, final AppConfigModel appConfigModel, final IAppShortcutHelper appShortcutHelper) {
        return new Task() {
            @Override
            public void call(Object data) {
                // Requests with a fixed count of 10, and passes null as the communication
                // callback.
                nrgs.lastPlayedGames(10, new INetworkResponseHandler() {
                    @Override
                    public void onNetworkResponseReceived(IResponse response) {
                        if (response instanceof LastPlayedGamesResponse) {
                            int responseCode = response.getResponseCode();
                            if (responseCode == 200) {
                                // Resolves only when the mapper returns true. A false return
                                // rejects with neither code nor message, which lets a mapping
                                // failure be told apart from the code-carrying rejections below.
                                if (AppNetworkModelMapper.saveLastPlayedGames(userModel, gameListModel, appConfigModel, appShortcutHelper, (LastPlayedGamesResponse) response))
                                    resolve(null);
                                else
                                    reject(null, null);
                            } else {
                                reject(responseCode, null);
                            }
                        } else {
                            reject(response.getResponseCode(), null);
                        }

                    }
                }, null);
            }

        };
    }

    /**
     * Parses comma-separated triples of start time, end time and category, with dates in the form
     * dd.MM.yyyy HH:mm:ss. It returns the categories whose window contains the current local time,
     * in input order. Null or empty input, a field count that is not a multiple of three, or no
     * active window all give null.
     */
    static ArrayList<String> extractTimeStampedStrings(String data) {
        if (data != null && data.length() >= 1) {
            String[] args = data.split(",");
            // Any field count that is not a multiple of three rejects the whole string and logs
            // it, so one stray comma disables every entry. For example, six fields are read as two
            // triples, while seven give null.
            if (args.length % 3 == 0) {
                ArrayList<String> elements = new ArrayList<String>();
                for (int i = 0; i < args.length; i += 3) {
                    GregorianCalendar start = DateTimeUtil.extractCalendar(args[i], "dd.MM.yyyy HH:mm:ss");
                    GregorianCalendar end = DateTimeUtil.extractCalendar(args[i + 1], "dd.MM.yyyy HH:mm:ss");
                    // A triple whose start or end fails to parse is skipped silently, and the
                    // remaining triples are still checked.
                    if (start != null && end != null) {
                        GregorianCalendar today = new GregorianCalendar(TimeZone.getDefault());
                        // compareTo(end) < 1 means the same as compareTo(end) <= 0, so both ends
                        // of the window are inclusive: a window that ends exactly now still
                        // counts. The current time is read again for each triple.
                        if (today.compareTo(start) >= 0 && today.compareTo(end) < 1) {
                            String category = args[i + 2];
                            elements.add(category);
                        }
                    }
                }
                // An empty result is turned into null, so callers have one check for "nothing
                // active" whether the input was empty, malformed or simply out of date.
                if (elements.isEmpty())
                    elements = null;
                return elements;
            } else {
                Logger.log("extractTimeStampedStrings - Number of arguments is wrong. Check the seperators!");
            }
        }
        return null;
    }

    /**
     * Compares the running build's version number with the limits in the config. It returns true
     * when it has started either the forced or the optional update flow on the component, and
     * false when nothing was shown.
     */
    public static boolean checkAndShowUpdate(ComponentApp componentApp, AppConfigModel.AppType type) {

        AppConfigModel appConfigModel = componentApp.getContext().getAppConfigModel();
        int appVersion = componentApp.getContext().getVersionHelper().getVersionIdentifyer();

        int requiredVersion;
        int maxAppVersionAvailable;

        // Each of the two store-specific app types reads its own minimum and maximum from the
        // config; every other type, including any added later, uses the generic pair.
        if(type == AppConfigModel.AppType.GTAHUAWEI) {
            requiredVersion = appConfigModel.getMinVersionRequiredHuawei();
            maxAppVersionAvailable = appConfigModel.getMaxVersionAvailableHuawei();
        }

        else if(type == AppConfigModel.AppType.GTAGALAXY) {
            requiredVersion = appConfigModel.getMinVersionRequiredGalaxy();
            maxAppVersionAvailable = appConfigModel.getMaxVersionAvailableGalaxy();
        }

        else {

            requiredVersion = appConfigModel.getMinVersionRequired();
            maxAppVersionAvailable = appConfigModel.getMaxVersionAvailable();
        }

        // The forced check runs first, so a build below the minimum gets the forced flow even when
        // the optional one would also apply. Worked example at version 40: minimum 41 gives forced
        // and true; minimum 38 with maximum 42 and checked version 40 gives false; the same with
        // checked version 39 gives the optional flow and true; maximum 40 gives false.
        if (appVersion < requiredVersion) {
            componentApp.startUpdateAppForced();
            return true;
        }

        if (appVersion < maxAppVersionAvailable) {
            // When the checked version stored in the config equals the running version, the
            // optional prompt is skipped for that version; it shows again once the running version
            // differs.
            if (appVersion == appConfigModel.getCheckedAppVersion()) {
                return false;
            }
            componentApp.startUpdateApp();
            return true;
        }

        return false;
    }

    public static boolean checkAndShowMaintenance(AppContext context) {
        // The config holds the flag as a number, and only the exact value 1 counts as active; any
        // other value, including 2, is treated as off.
        boolean isMaintenanceActive = (context.getAppConfigModel().isMaintenanceModeActive() == 1);
        if (isMaintenanceActive) {
            IResources resources = context.getResources();
            // Title and message come from the resources by their localisation keys, and the box is
            // tagged with MAINTENANCE_MODE.
            MessageBox.create()
                    .setMessageBoxId(MAINTENANCE_MODE)
                    .setTitle(
                            resources.getString(
                                    MAINTENANCE_TITLE_TEXT))
                    .setMessage(
                            resources.getString(
                                    MAINTENANCE_MESSAGE_TEXT))
                    .show();
        }
        return isMaintenanceActive;
    }

    /**
     * Chains the app-settings fetch from SocialBackendUseCases with the two checks, so both run
     * against freshly fetched config values and not against whatever was stored before.
     */
    public static void fetchSettingsAndCheckForMaintenanceAndUpdate(final ComponentApp componentApp, Runnable runnableOnFulfilled, final AppConfigModel.AppType appType) {
        Promise.submit(SocialBackendUseCases.fetchAppSettings(componentApp))
                .onResolved(new Callback<Object>() {
                    @Override
                    public void handle(Object data) {
                        // The maintenance check runs first and returns early when active, so the
                        // update prompt is never opened on top of the maintenance box. The update
                        // check's own return value is ignored here.
                        if (checkAndShowMaintenance(componentApp.getContext())) {
                            return;
                        }
                        checkAndShowUpdate(componentApp, appType);
                    }
                })
                .onFulfilled(runnableOnFulfilled)
                .start();
    }

    //returns the array of notifications stored in the user model
    public static Promise<NotificationData[]> getNotificationsUpdateCall(final Nrgs nrgs,
                                                                                       final UserModel userModel, final INetworkPreAndPostCommunicationCallback communicationCallback ) {
        // The user model is updated as a side effect before resolving, so other readers of the
        // model see the new list as well.
        return new Promise<NotificationData[]>() {
            @Override
            public void call(Object data) {
                nrgs.notificationsGet(new INetworkResponseHandler() {
                    @Override
                    public void onNetworkResponseReceived(IResponse response) {

                        int code = response.getResponseCode();
                        // success stays false for a wrong response type, a non-200 code or a
                        // failed save, and all three end in the single reject below. The error
                        // message is filled only for a non-200 reply of the right type.
                        boolean success = false;
                        String errorMessage = null;


                        if (response instanceof NotificationsGetResponse) {
                            NotificationsGetResponse castedResponse = (NotificationsGetResponse) response;
                            if (code == 200) {
                                success = NrgsUserCoreNetworkModelMapper.saveNotificationsGetResponse(castedResponse, userModel);
                                if (success) {
                                    // Resolves with the list read back from the user model after
                                    // the save, not with the raw response.
                                    resolve(userModel.getNotificationsList());
                                }
                            } else {
                                errorMessage = ((NotificationsGetResponse) response).getMessage();
                            }
                        }
                        if (!success) {
                            // The whole response object is passed as the rejection value, not just
                            // its code, unlike getUnfinishedGameSessions.
                            reject(response, errorMessage);
                        }
                    }
                }, communicationCallback);
            }
        };
    }

    /**
     * Task that marks one notification as read on the server, identified by the given number.
     */
    public static Task getNotificationSetTask (final Nrgs nrgs, final int notificationIdentifier) {
        return new Task() {
            @Override
            public void call(Object data) {
                nrgs.notificationsSet(notificationIdentifier, new INetworkResponseHandler() {
                    @Override
                    public void onNetworkResponseReceived(IResponse response) {
                        boolean success = false;
                        String errorMessage = null;
                        if (response instanceof NotificationsSetResponse) {
                            int code = response.getResponseCode();
                            if (code == 200) {
                                success = true;
                                // The local read mark from
                                // NotificationData.notificationMarkedAsRead is applied only after
                                // a 200 reply, so a failed call leaves the notification unmarked
                                // locally as well.
                                resolve();
                                NotificationData.notificationMarkedAsRead(notificationIdentifier);

                            } else {
                                errorMessage = ((NotificationsSetResponse) response).getMessage();
                            }
                        }
                        if (!success) {
                            reject(response, errorMessage);
                        }
                    }

                }, null);
            }
        };
    }

    /**
     * Resets the session for a new user. It first empties the state stack, then runs a shared
     * reset handler: directly when an auto-login token has expired, or as the completion handler
     * of the user-core logout otherwise. The handler ends by pushing the post-switch update state.
     */
    public static void logoutAndStartWelcome(final AppContext context, final boolean handleAutoLoginTokenExpiration) {

        // Every state is popped before any model is touched, which leaves the stack empty for the
        // push at the end of the handler.
        context.getStateMachine().popAllStates();

        final IUserConsentService userConsentService = context.getUserConsentService();
        final AppConfigModel appConfigModel = context.getAppConfigModel();

        IComponentFactory factory = context.getComponentFactory();
        // Each component is looked up by its key and cast, so each key must map to a component of
        // exactly that class or the cast throws before any reset happens.
        final ComponentNrgsUserCore userCore = (ComponentNrgsUserCore) factory.getComponent(ComponentNrgsUserCore.COMPONENT_KEY);

        final ComponentNrgsUserFun userFun = (ComponentNrgsUserFun) factory.getComponent(ComponentNrgsUserFun.COMPONENT_KEY);
        final ComponentPromotion promotions = (ComponentPromotion) factory.getComponent(ComponentPromotion.COMPONENT_KEY);
        final ComponentApp app = (ComponentApp) factory.getComponent(ComponentApp.COMPONENT_KEY);
        final ComponentShop shop = (ComponentShop) factory.getComponent(ComponentShop.COMPONENT_KEY);

        // The models are resolved once, up front, and captured by the handler, which may run later
        // as the logout callback.
        final UserModel userModel = userCore.getUserModel();
        final ShopModel shopModel = app.getShopComponent().getModels().getShopModel();
        final PromotionsModel promotionModel = promotions.getModels().getPromotionsModel();
        final AppModel appModel = app.getModels().getAppModel();
        app.getModels().getRacesModel();
        final ChallengesModel challengesModel = app.getModels().getChallengesModel();
        final ShopBonusModel shopBonusModel = shop.getModels().getShopBonusModel();
        final DailyBonusModel dailyBonusModel = userFun.getModels().getDailyBonusModel();

        IActionCompleteHandler commonHandler = new IActionCompleteHandler() {
            @Override
            public void onActionComplete() {
                // The flag is passed inverted: a normal logout passes true, and the token-expiry
                // path passes false.
                userModel.logout(!handleAutoLoginTokenExpiration);
                // Both the lobby and the game screen-request queues are cleared, so no queued
                // screen from the previous user is shown to the next one.
                appModel.clearScreenRequests(AppModel.ScreenRequestQueue.LOBBY);
                appModel.clearScreenRequests(AppModel.ScreenRequestQueue.GAME);
                promotionModel.clearPromotions();
                shopModel.setLastBoughtXpBoosterId(null);
                shopModel.setLastBoughtTimebonusBoosterId(null);
                challengesModel.resetCompletedMilestones();
                challengesModel.setChallengesList(Collections.emptyList());
                shopBonusModel.clearModel();
                dailyBonusModel.setTimestampOfLastFetch(null);

                // Consent is cleared only when a consent service exists and the config enables the
                // consent flow; with either missing, stored consent is left alone.
                if (userConsentService != null && appConfigModel.getShowGoogleUserConsent())
                    userConsentService.clearConsent();

                // The push comes last, after every model reset, so the post-switch state starts
                // from cleared promotions, challenges, shop and bonus data.
                context.getStateMachine().pushState(ComponentApp.States.UPDATE_USER_AFTER_USER_SWITCH, true);
            }
        };

        // On token expiry no server logout is attempted and the reset runs at once. Otherwise the
        // reset waits for userCore.logout, which is also given the LOGOUT tracking event.
        if (handleAutoLoginTokenExpiration) {
            commonHandler.onActionComplete();
        } else {
            userCore.logout(commonHandler, TrackingEvent.PreDefinedEvents.LOGOUT);
        }
    }

    /**
     * Loads the security questions: the question texts go into the fun model, and the promise
     * resolves with the matching keys.
     */
    public static Promise<List<String>> getSecurityQuestionsCall(final Nrgs nrgs, final NrgsUserFunModel nrgsUserFunModel){
        return new Promise<List<String>>() {
            @Override
            public void call(Object data) {

                nrgs.securityQuestions(new INetworkResponseHandler() {
                    @Override
                    public void onNetworkResponseReceived(IResponse response) {

                        int responseCode = response.getResponseCode();
                        String errorMessage = null;
                        SecurityQuestionsResponse castedResponse;

                        // The type check must come before the code check, because the code check
                        // reads the message from the cast response.
                        if (response instanceof SecurityQuestionsResponse) {
                            castedResponse = (SecurityQuestionsResponse) response;
                        } else {
                            reject(response, errorMessage);
                            return;
                        }

                        if (responseCode != 200) {
                            errorMessage = castedResponse.getMessage();
                            reject(response, errorMessage);
                            return;
                        }

                        int itemNumber = 0;
                        // The text array is sized from the map, so it has exactly one slot per
                        // question.
                        String[] securityQuestionsItems = new String[castedResponse.questions.size()];
                        Vector<String> receivedCategories = new Vector<String>();

                        // The array and the vector are filled in the same loop, so the text at
                        // index i belongs to the key at index i. For example, with two entries the
                        // model gets [textA, textB] and the promise gets [keyA, keyB]. The order
                        // is whatever the map's key set yields.
                        for (String categoryName : (Set<String>) castedResponse.questions.keySet()) {

                            String data = (String) castedResponse.questions.get(categoryName);
                            securityQuestionsItems[itemNumber] = data;
                            receivedCategories.add(categoryName);
                            itemNumber++;
                        }

                        // The texts are written to the model before resolving, so a resolve
                        // handler can already read them there.
                        nrgsUserFunModel.setSecurityQuestions(securityQuestionsItems);
                        resolve(receivedCategories);
                    }
                }, null);
            }
        };
    }

    /**
     * Sends the chosen question key and the answer for the current user, and resolves with null on
     * a 200 reply.
     */
    public static Promise getSecurityQuestionSetCall(final Nrgs nrgs, final String securityQuestionTag, final String securityAnswer) {

        return new Promise<Object>() {
            @Override
            public void call(Object data) {
                nrgs.securityQuestionSet(securityQuestionTag, securityAnswer, new INetworkResponseHandler() {
                    @Override
                    public void onNetworkResponseReceived(IResponse response) {

                        String errorMessage = null;

                        // A reply of the wrong type is rejected with a null message, because there
                        // is no typed response to read a message from.
                        if (!(response instanceof SecurityQuestionSetResponse)) {
                            reject(response, errorMessage);
                            return;
                        }

                        SecurityQuestionSetResponse castedResponse = (SecurityQuestionSetResponse) response;
                        int code = response.getResponseCode();

                        if (code == 200) {
                            resolve(null);
                        } else {
                            errorMessage = castedResponse.getMessage();
                            reject(response, errorMessage);
                        }

                    }
                }, null);
            }
        };
    }

    /**
     * Same flow as getSecurityQuestionSetCall, but this one also sends the current password and
     * returns a Task instead of a Promise.
     */
    public static Task getSecurityQuestionUpdateCall(final Nrgs nrgs, final String currentPassword, final String securityQuestionTag, final String securityAnswer) {

        return new Task() {
            @Override
            public void call(Object data) {
                nrgs.securityQuestionUpdate(currentPassword, securityQuestionTag, securityAnswer, new INetworkResponseHandler() {
                    @Override
                    public void onNetworkResponseReceived(IResponse response) {

                        String errorMessage = null;

                        if (!(response instanceof SecurityQuestionUpdateResponse)) {
                            reject(response, errorMessage);
                            return;
                        }

                        SecurityQuestionUpdateResponse castedResponse = (SecurityQuestionUpdateResponse) response;
                        int code = response.getResponseCode();

                        if (code == 200) {
                            resolve(null);
                        } else {
                            errorMessage = castedResponse.getMessage();
                            reject(response, errorMessage);
                        }

                    }
                }, null);
            }
        };
    }

    /**
     * Formats a duration as zero-padded fields. Null and negative inputs both become 0 and give
     * "00:00" or "00:00:00". Hours are not wrapped at 24, so 30 hours gives "30:00:00".
     */
    public static String getFormattedTime(Long timeInMillis, boolean displayShortTime) {

        if (timeInMillis == null) {

            timeInMillis = 0L;
        }

        timeInMillis = Math.max(timeInMillis, 0);
        String timeString;

        // Each unit is derived from the total of the previous one by integer division, and the
        // remainders are taken afterwards. For 3,725,000 ms this gives 3,725 s, then 62 min, then
        // 1 h; the remainders then make 2 min and 5 s.
        long timeInSeconds = timeInMillis / MILLI_SECONDS_PER_SEC;
        long timeInMinutes = timeInSeconds / SECONDS_PER_MINUTE;
        long timeInHours = timeInMinutes / MINUTES_PER_HOUR;

        timeInMinutes %= MINUTES_PER_HOUR;
        timeInSeconds %= SECONDS_PER_MINUTE;

        // The short form keeps only two fields, which are minutes and seconds below an hour and
        // hours and minutes from an hour up. So 125,000 ms gives "02:05", 3,725,000 ms gives
        // "01:02" (seconds dropped), and the long form gives "01:02:05".
        if (displayShortTime){

            if(timeInHours == 0)
                timeString = String.format("%02d:%02d", timeInMinutes, timeInSeconds);
            else
                timeString = String.format("%02d:%02d", timeInHours, timeInMinutes);
        }else {

            timeString = String.format("%02d:%02d:%02d", timeInHours, timeInMinutes, timeInSeconds);
        }

        return timeString;
    }

    /**
     * Shows whole days with a unit once the duration reaches one day, and below that falls back to
     * getFormattedTime. A null unit gives no suffix and no space.
     */
    public static String getFormattedTimeWithDaysFromMilliSeconds(Long timeInMillis, String dayUnit1, String dayUnit2, boolean displayShortTime) {

        String unit1, unit2;

        if (dayUnit1 != null) {
            unit1 = " " + dayUnit1;
        } else {
            unit1 = "";
        }

        if (dayUnit2 != null) {
            unit2 = " " + dayUnit2;
        } else {
            unit2 = "";
        }

        String timeString;

        // dayUnit2 is used from two days up and dayUnit1 for exactly one whole day. Division
        // truncates, so 172,800,000 ms gives "2" + dayUnit2, and 2.9 days still shows 2.
        if (timeInMillis >= 2 * MILLI_SECONDS_PER_DAY) {

            timeString = timeInMillis / MILLI_SECONDS_PER_DAY + unit2;
        } else if (timeInMillis >= MILLI_SECONDS_PER_DAY) {

            timeString = timeInMillis / MILLI_SECONDS_PER_DAY + unit1;
        } else {

            timeString = getFormattedTime(timeInMillis, displayShortTime);
        }

        return timeString;
    }

    /**
     * Extends the day tiers with hour tiers: from two days and from one day as above, then from
     * two hours (hourUnit2) and from one hour (hourUnit1), and getFormattedTime below an hour.
     */
    public static String getFormattedTimeWithDaysOrHoursFromMilliSeconds(Long timeInMillis, String dayUnit1, String dayUnit2, String hourUnit1, String hourUnit2, boolean displayShortTime) {

        String unit1, unit2, unit3, unit4;

        unit1 = (dayUnit1 != null) ? " " + dayUnit1 : "";
        unit2 = (dayUnit2 != null) ? " " + dayUnit2 : "";
        unit3 = (hourUnit1 != null) ? " " + hourUnit1 : "";
        unit4 = (hourUnit2 != null) ? " " + hourUnit2 : "";

        String timeString;

        if (timeInMillis >= 2 * MILLI_SECONDS_PER_DAY) {

            timeString = timeInMillis / MILLI_SECONDS_PER_DAY + unit2;
        } else if (timeInMillis >= MILLI_SECONDS_PER_DAY) {

            timeString = timeInMillis / MILLI_SECONDS_PER_DAY + unit1;
        } else if (timeInMillis >= 2 * MILLI_SECONDS_PER_HOUR) {

            // 9,000,000 ms is 2.5 hours, which reaches the two-hour tier and truncates to "2" +
            // hourUnit2; 5,400,000 ms gives "1" + hourUnit1.
            timeString = timeInMillis / MILLI_SECONDS_PER_HOUR + unit4;
        } else if (timeInMillis >= MILLI_SECONDS_PER_HOUR) {

            timeString = timeInMillis / MILLI_SECONDS_PER_HOUR + unit3;
        } else {

            timeString = getFormattedTime(timeInMillis, displayShortTime);
        }

        return timeString;
    }

    /**
     * Below one day it defers to getFormattedTime. From one day up it prints days, with the usual
     * choice of dayUnit1 or dayUnit2, followed by the leftover hours of the day, unless the day
     * count exceeds the cap.
     */
    public static String getFormattedTimeWithDaysAndHoursFromMilliSeconds(Long timeInMillis, String dayUnit1, String dayUnit2, String hourUnit1, String hourUnit2, int maxDayCount, boolean displayShortTime) {

        String unit1, unit2, unit3, unit4;

        unit1 = (dayUnit1 != null) ? " " + dayUnit1 : "";
        unit2 = (dayUnit2 != null) ? " " + dayUnit2 : "";
        unit3 = (hourUnit1 != null) ? " " + hourUnit1 : "";
        unit4 = (hourUnit2 != null) ? " " + hourUnit2 : "";

        String timeString;

        if (timeInMillis >= MILLI_SECONDS_PER_DAY) {

            // A positive maxDayCount caps the display: with a cap of 7, ten days gives "7" +
            // dayUnit2 + " +". Exactly seven days is not above the cap and prints normally. A cap
            // of 0 or less disables the check.
            if(maxDayCount > 0 && timeInMillis / MILLI_SECONDS_PER_DAY > maxDayCount){

                timeString = maxDayCount + unit2 + " +";

            } else {

                if (timeInMillis >= 2 * MILLI_SECONDS_PER_DAY) {

                    timeString = timeInMillis / MILLI_SECONDS_PER_DAY + unit2;
                } else {

                    timeString = timeInMillis / MILLI_SECONDS_PER_DAY + unit1;
                }

                // The leftover hours are always appended, even when zero: exactly two days gives
                // "2" + dayUnit2 + " 0" + hourUnit2. Only a remainder of one hour picks hourUnit1,
                // as in 90,000,000 ms, which gives "1" + dayUnit1 + " 1" + hourUnit1.
                long milliSeconds = (timeInMillis % MILLI_SECONDS_PER_DAY);
                if (milliSeconds < 2 * MILLI_SECONDS_PER_HOUR && milliSeconds >= MILLI_SECONDS_PER_HOUR) {

                    timeString += " " + milliSeconds / MILLI_SECONDS_PER_HOUR + unit3;
                }
                else {
                    timeString += " " + milliSeconds / MILLI_SECONDS_PER_HOUR + unit4;
                }
            }
        } else {

            timeString = getFormattedTime(timeInMillis, displayShortTime);
        }

        return timeString;

    }

    public static String getFormattedTimeWithDaysFromSeconds(Long timeInSeconds, String dayUnit1, String dayUnit2, boolean displayShortTime) {

        // Multiplying the unboxed Long by the int constant is done in long arithmetic, so large
        // second counts do not wrap at int range before the millisecond formatter sees them.
        return getFormattedTimeWithDaysFromMilliSeconds(timeInSeconds * MILLI_SECONDS_PER_SEC, dayUnit1, dayUnit2, displayShortTime);
    }

    public static String getFormattedTimeWithDaysOrHoursFromSeconds(Long timeInSeconds, String dayUnit1, String dayUnit2, String hourUnit1, String hourUnit2, boolean displayShortTime) {

        return getFormattedTimeWithDaysOrHoursFromMilliSeconds(timeInSeconds * MILLI_SECONDS_PER_SEC, dayUnit1, dayUnit2, hourUnit1, hourUnit2, displayShortTime);
    }

    public static String getFormattedTimeWithDaysAndHoursFromSeconds(Long timeInSeconds, String dayUnit1, String dayUnit2, String hourUnit1, String hourUnit2, int maxDayCount, boolean displayShortTime) {

        return getFormattedTimeWithDaysAndHoursFromMilliSeconds(timeInSeconds * MILLI_SECONDS_PER_SEC, dayUnit1, dayUnit2, hourUnit1, hourUnit2, maxDayCount, displayShortTime);
    }

    // the first unit of each pair is used for values greater than one
    public static String getFormattedTimeWithAbbrevUnitsFromSeconds(Long timeInSeconds, String dayUnit1, String dayUnit2, String hourUnit1, String hourUnit2, String minuteUnit1, String minuteUnit2, String secondUnit1, String secondUnit2, boolean showZeroLowerUnits, boolean alwaysShowHours, boolean leadingZeros) {

        String unit1, unit2, unit3, unit4, unit5, unit6, unit7, unit8;

        unit1 = (dayUnit1 != null) ? " " + dayUnit1 : "";
        unit2 = (dayUnit2 != null) ? " " + dayUnit2 : "";
        unit3 = (hourUnit1 != null) ? " " + hourUnit1 : "";
        unit4 = (hourUnit2 != null) ? " " + hourUnit2 : "";
        unit5 = (minuteUnit1 != null) ? " " + minuteUnit1 : "";
        unit6 = (minuteUnit2 != null) ? " " + minuteUnit2 : "";
        unit7 = (secondUnit1 != null) ? " " + secondUnit1 : "";
        unit8 = (secondUnit2 != null) ? " " + secondUnit2 : "";

        // Only the day units decide this: when either is null, the day branch is skipped and the
        // hour branch shows the total hours, so 50 hours reads as 50 hours and not as 2 days.
        boolean missingUnits = dayUnit1 == null || dayUnit2 == null;

        if (timeInSeconds != null)
            timeInSeconds = Math.max(timeInSeconds, 0);
        else
            timeInSeconds = 0L;

        long timeInDays = timeInSeconds / SECONDS_PER_DAY;
        // Hours stay as a total here; only hoursOfDay is reduced modulo 24, and that value is used
        // in the day branch alone.
        long timeInHours = timeInSeconds / SECONDS_PER_HOUR;
        long timeInMinutes = timeInSeconds / SECONDS_PER_MINUTE;

        long hoursOfDay = timeInHours % HOURS_PER_DAY;
        timeInMinutes %= MINUTES_PER_HOUR;
        timeInSeconds %= SECONDS_PER_MINUTE;

        // With leadingZeros the lower field is padded with zeros to two digits ("05"); without it,
        // it is padded with a space (" 5").
        String formatterString = leadingZeros? "%d%s %02d%s" : "%d%s %2d%s";

        // Trace for 90,061 s with alwaysShowHours and leadingZeros: days = 1, total hours = 25,
        // hoursOfDay = 1, which gives "1" + dayUnit2 + " 01" + hourUnit2. Without alwaysShowHours,
        // or with hoursOfDay equal to 0, only the day part is shown.
        if (timeInDays > 0 && !missingUnits) {

            if (hoursOfDay > 0 && alwaysShowHours) {

                return String.format(formatterString, timeInDays, (timeInDays > 1)? unit1 : unit2, hoursOfDay, (hoursOfDay > 1)? unit3 : unit4);
            }
            else {
                return timeInDays + ((timeInDays > 1)? unit1 : unit2);
            }
        }
        if (timeInHours > 0) {

            // A zero lower unit is dropped unless showZeroLowerUnits is set: 7,200 s gives "2" +
            // hourUnit1 alone, and with the flag it gives "2" + hourUnit1 + " 00" + minuteUnit2.
            if (timeInMinutes <= 0 && !showZeroLowerUnits)
                return String.format("%d%s", timeInHours, (timeInHours > 1)? unit3 : unit4);
            else
                return String.format(formatterString, timeInHours, (timeInHours > 1)? unit3 : unit4, timeInMinutes, (timeInMinutes > 1)? unit5 : unit6);
        }
        if (timeInMinutes > 0) {

            if (timeInSeconds <= 0 && !showZeroLowerUnits)
                return String.format("%d%s", timeInMinutes, (timeInMinutes > 1)? unit5 : unit6);
            else
                return String.format(formatterString, timeInMinutes, (timeInMinutes > 1)? unit5 : unit6, timeInSeconds, (timeInSeconds > 1)? unit7 : unit8);
        }
        // Under a minute only seconds are shown, so 0 and 1 take secondUnit2 and larger values
        // take secondUnit1.
        return String.format("%d%s", timeInSeconds, (timeInSeconds > 1)? unit7 : unit8);
    }


    /**
     * Resolves with a VideoAd built from the lobby video bonus entry, carrying its wait in
     * seconds, next bonus value and number of videos available.
     */
    public static Promise<VideoAd> getVideoAdFetchingPromise(final Nrgs nrgs, final AppModel appModel) {
        return new Promise<VideoAd>() {
            @Override
            public void call(Object data) {
                INetworkResponseHandler responseHandler = new INetworkResponseHandler() {
                    @Override
                    public void onNetworkResponseReceived(IResponse response) {
                        if (response instanceof VideoBonusesGetResponse) {
                            VideoBonusesGetResponse videoBonusesResponse = (VideoBonusesGetResponse) response;
                            if (videoBonusesResponse.videoBonusInfos != null) {
                                // Only the entry under the key "videoBonusLobby" is read. A wrong
                                // response type, a missing map or a missing entry all fall through
                                // to the one rejection below.
                                VideoBonusInfo videoBonusInfo = videoBonusesResponse.videoBonusInfos.get("videoBonusLobby");
                                if (videoBonusInfo != null) {
                                    VideoAd videoAd = new VideoAd(videoBonusInfo.nextVideoAvailableInSeconds, videoBonusInfo.nextBonusValue, videoBonusInfo.numVideosAvailable);
                                    resolve(videoAd);
                                    return;
                                }
                            }
                        }
                        reject(response, "Unexpected response");
                    }
                };
                nrgs.videoBonusesGet(responseHandler, null);
            }
        };
    }

    /**
     * Builds the image URL for a category from the base URL for the context's current network
     * environment, the variation with its "var_" prefix removed, and the mobile core's cache token
     * as the v parameter. The nrgsid parameter is the literal text "null".
     */
    public static String getWebImageLoadingUrlForImageCategory(AppContext context, String category, SuperCoreWebImageVariation variation) {
        return String.format(
                "%s/api/getgraphicsv2?nrgsid=null&category=%s&variation=%s&v=%s"
                , context.getApiConfigModel().getPlatformImagesDownloadUrl(context.getNetworkEnvironment())
                , category
                , variation.toString().replace("var_", "")
                , context.getMobileCore().getCacheToken()
        );
    }

    /**
     * Unlike the category variant, the base URL here always comes from the PRODUCTION environment,
     * whatever the context's environment is, and nrgsid carries the game id as text.
     */
    public static String getWebImageLoadingUrlForGameId(AppContext context, String category, int gameId, SuperCoreWebImageVariation variation) {
        return String.format(
                "%s/api/getgraphicsv2?nrgsid=%s&category=%s&variation=%s&v=%s"
                , context.getApiConfigModel().getPlatformImagesDownloadUrl(NetworkEnvironment.PRODUCTION)
                , String.valueOf(gameId)
                , category
                , variation.toString().replace("var_", "")
                , context.getMobileCore().getCacheToken()
        );
    }

    /**
     * Schedules one refresh for each banner promotion with a parseable end time. When that time
     * passes, componentPromotion.filterPromotions runs. The promise resolves with the cancel
     * handles so the caller can stop them, or with null when nothing was scheduled.
     */
    public static Promise<List<ICancelable>> getBannerEndTimeCheckingCall(final IAutoCleanupScope instance, final IScheduler scheduler, final ComponentPromotion componentPromotion) {

        return new Promise<List<ICancelable>>() {
            @Override
            public void call(Object data) {
                Vector<ICancelable> refreshingTasks = new Vector<ICancelable>();

                final PromotionsModel promotionsModel = componentPromotion.getModels().getPromotionsModel();
                long now = new Date().getTime();
                for (Promotion promotion : promotionsModel.getBannerPromotions()) {
                    // End times are parsed as UTC in the form yyyy-MM-dd'T'HH:mm:ss. A promotion
                    // whose end time fails to parse gets no refresh.
                    Date endTime = DateTimeUtil.parseDateAndTimeWithFormatUTC(promotion.getEndTime(), "yyyy-MM-dd'T'HH:mm:ss");

                    if (endTime != null) {
                        long timeOut = endTime.getTime() - now;

                        refreshingTasks.add(scheduler.runDelayed(instance, new Runnable() {
                            @Override
                            public void run() {
                                componentPromotion.filterPromotions();
                            }
                        }, Math.max(0, timeOut)));
                    }
                }

                // An empty list becomes null, in the same way extractTimeStampedStrings signals
                // "nothing".
                if (refreshingTasks.isEmpty())
                    refreshingTasks = null;

                resolve(refreshingTasks);
            }
        };
    }

    /**
     * Single-promotion version of the banner check for the quest promotion. It resolves with null
     * when there is no quest promotion or its end time does not parse.
     */
    public static Promise<ICancelable> getQuestsEndTimeCheckingCall(final IAutoCleanupScope instance, final IScheduler scheduler, final ComponentPromotion componentPromotion) {

        return new Promise<ICancelable>() {
            @Override
            public void call(Object data) {
                ICancelable refreshingTask = null;

                final PromotionsModel promotionsModel = componentPromotion.getModels().getPromotionsModel();
                long now = new Date().getTime();
                Promotion promotion = promotionsModel.getQuestPromotion();
                if (promotion != null) {
                    Date endTime = DateTimeUtil.parseDateAndTimeWithFormatUTC(promotion.getEndTime(), "yyyy-MM-dd'T'HH:mm:ss");

                    if (endTime != null) {
                        long timeOut = endTime.getTime() - now;

                        refreshingTask = scheduler.runDelayed(instance, new Runnable() {
                            @Override
                            public void run() {
                                componentPromotion.filterPromotions();
                            }
                        }, Math.max(0, timeOut));
                    }
                }
                resolve(refreshingTask);
            }
        };
    }

    /**
     * Builds the substitution table for the free-spin text: a fixed amount and the game name from
     * getFreeSpinGameName. The double-brace form creates an anonymous Hashtable subclass filled in
     * its initializer.
     */
    private static Hashtable getFreeSpinInfoTextSettings(final AppConfigModel.AppType appType, final GameListModel gameListModel) {

        return ((new Hashtable<String, String>() {
            {
                put("freeSpinAmount", "15");
                put("freeSpinGame", getFreeSpinGameName(appType, gameListModel));
            }
        }));
    }

    public static String getFreeSpinGameName(final AppConfigModel.AppType appType, final GameListModel gameListModel) {

        Game[] games = (gameListModel != null)? gameListModel.getGamesArray() : null;

        // Only the MARKENAPP type with a non-empty game list uses its first game's name; every
        // other case, including a null model, returns the fixed fallback title.
        if (appType == AppConfigModel.AppType.MARKENAPP && games != null && games.length > 0) {
            return games[0].getName();
        }else {
            return "Book of Ra Deluxe™";
        }
    }

    public static String getFreeSpinInfoImageName() {

        return FREE_SPIN_INFO_IMAGE_NAME;
    }

    /**
     * Resolves the localised free-spin text with the substitution table, then wraps every bold
     * span in highlight markup, so "<b>x</b>" becomes "<highlight><b>x</b></highlight>".
     */
    public static String getFreeSpinInfoText(final IResources resources, final AppConfigModel.AppType appType, final GameListModel gameListModel) {

        final String message = resources.getString(FREE_SPIN_INFO_TEXT_KEY, getFreeSpinInfoTextSettings(appType, gameListModel));

        //add mark up for highlighting changeable strings
        return message.replace("<b>", "<highlight><b>").replace("</b>", "</b></highlight>");
    }

    /**
     * Applies one colour to both ends of the highlight gradient and to the highlight's outer
     * stroke, so the highlight has a single colour.
     */
    public static void setFreeSpinInfoColor(final IAdvancedTextViewWidget advancedTextViewWidget) {

        int highLightColorLight = 0xffE6C660;
        int highLightColorDark = 0xffE6C660;

        advancedTextViewWidget.setFormattedTextColorHighlightGradient(highLightColorLight, highLightColorDark);
        advancedTextViewWidget.setFormattedOuterStrokeForHighlight(0, highLightColorLight);
    }

    /**
     * True when the user is subscribed to any local notification channel or to the push promotions
     * channel. The |= keeps going through every channel rather than stopping at the first match.
     */
    public static boolean isSubscribedToAny(IPushService pushService, LocalNotificationService localNotificationService) {
        boolean isSubscribedToAny = false;

        LocalNotificationService.Channel[] channels = LocalNotificationService.Channel.values();
        for (LocalNotificationService.Channel channel : channels) {
            isSubscribedToAny |= localNotificationService.isSubscribedTo(channel);
        }

        final String channelPromotion = "channel.promotions";
        isSubscribedToAny |= pushService.isSubscribedTo(channelPromotion);

        return isSubscribedToAny;
    }

    /**
     * The result comes from the config flag alone, and is false when no config model is given.
     */
    public static boolean getLaunchGameInMainActivity(AppConfigModel configModel, AppCheatsModel cheatsModel) {
        if (configModel != null) {
            return configModel.getShowGameInMainActivity();
        }
        return false;
    }

    /**
     * Copies the provider's current items into a new array, so later changes to the provider do
     * not affect the snapshot. A null provider gives null, while an empty one gives an empty
     * array.
     */
    public static Object[] getListValueSnapshot(IListValueProvider listValueProvider) {
        if (listValueProvider == null)
            return null;

        Object[] snapshotObjects = new Object[listValueProvider.getObjectCount()];

        for (int i = 0; i < listValueProvider.getObjectCount(); i++) {
            snapshotObjects[i] = listValueProvider.get(i);
        }

        return snapshotObjects;
    }

    public static boolean isInLobby(AppContext context) {

        State currentState = context.getStateMachine().getCurrentState();

        // False when the state machine has no current state, so this is safe to call before any
        // state is pushed or right after logout pops them all.
        return currentState != null && currentState.getId() == ComponentApp.States.LOBBY;
    }
}
