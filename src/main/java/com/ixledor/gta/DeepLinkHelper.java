/*
 * Carries deep link data from a referral callback or a push payload into AppModel, and acts on it
 * once a Nrgs session exists. saveDeepLinkURL stores a registration token and a target/value pair.
 * runDeepLinkProcessingTasks then runs the target/value task and, after it, the token task, both
 * on the background executor. Each task consumes and clears its AppModel fields only while a
 * session is available, and otherwise leaves them for a later run. evaluatePayload feeds push data
 * into the same target/value path. The nested calls wrap single Nrgs requests that resolve on code
 * 200 and reject otherwise.
 */
package com.ixledor.gta;

import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.IDebugMessageTaggable;
import com.ixledor.gta.app.models.AppModel;
import com.ixledor.gta.app.usecases.AppUseCases;
import com.ixledor.gta.app.usecases.ClaimableBonusUseCases;
import com.ixledor.gta.app.usecases.CrmActionUseCases;
import com.rennonex.app.core.debug.logger.Logger;
import com.rennonex.app.core.network.INetworkResponseHandler;
import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.type.TypedHashtable;
import com.rennonex.app.core.type.TypedHashtableWithPublicModifiers;
import com.rennonex.app.mvc.components.message_box.MessageBoxHelper;
import com.rennonex.app.mvc.components.util.IResponseResultHandler;
import com.rennonex.app.types.Pair;
import com.rennonex.async.AsyncExecutors;
import com.rennonex.async.AsyncRejectedHandler;
import com.rennonex.async.Promise;
import com.rennonex.async.Task;
import com.rennonex.functional.Callback;
import com.rennonex.network.nrgs.Nrgs;
import com.rennonex.network.nrgs.calls.ClaimableBonusesValuesResponse;
import com.rennonex.network.nrgs.calls.ConfirmEmailResponse;
import com.rennonex.network.nrgs.calls.CrmBonusesGetResponse;
import com.rennonex.network.nrgs.calls.CrmBonusesSetResponse;
import com.rennonex.network.nrgs.types.ClaimableBonus;

import java.util.Hashtable;
import java.util.Map;

/**
 * @ingroup GTA
 * @brief This class is the deep link helper class
 */
public abstract class DeepLinkHelper implements IDebugMessageTaggable {
    /**
     * Parameter keys are matched case-insensitively through getStringIgnoreCase in saveDeepLinkURL
     * and searchPayload.
     */
    public static final String DEEP_REGISTRATION_NRGS_TOKEN = ".nrgs-ce-token";
    public static final String DEEP_LINK_BONUS_CODE = "code";

    public static final String DEEP_TARGET = "target";
    public static final String DEEP_VALUE = "value";

    /**
     * Without a session the token stays in AppModel untouched; resolve() runs on both branches, so
     * the task completes either way.
     */
    public static Task getDeepLinkRegistrationProcessingTask(final AppContext appContext) {
        return new Task() {
            @Override
            public void call(Object data) {
                Nrgs nrgs = appContext.getNrgs();
                if (nrgs.isSessionAvailable()) {
                    ComponentApp componentApp = (ComponentApp) appContext.getComponentFactory().getComponent(ComponentApp.COMPONENT_KEY);
                    AppModel appModel = componentApp.getModels().getAppModel();
                    String deepRegistrationToken = appModel.getDeepLinkNrgsToken();
                    handleConfirmedEmail(deepRegistrationToken, appContext);
                    // The token is cleared as soon as the confirm request has been started, before
                    // any reply arrives, so a failed confirmation is not retried from this field.
                    appModel.setDeepLinkNrgsToken(null);
                } else {
                    Logger.log("[DeepLinkHelper] - not logged in yet -> process later");
                }
                this.resolve();
            }
        };
    }

    private static void handleConfirmedEmail(String token, final AppContext appContext) {
        if (token == null || token.isEmpty()) {
            return;
        }
        // Lobby state is read once, here, so the branch taken after confirmation follows where the
        // user was when the token was processed, not when the reply arrives.
        final boolean inLobby = AppUseCases.isInLobby(appContext);
        final IResponseResultHandler responseResultHandler = appContext.getNrgsResponseResultHandler();

        // The confirm call runs first. In the lobby it is followed by a fetch of DOI claimable
        // bonuses and then the next bonus screen; elsewhere it is followed by a resolved null step
        // and a fetch request to the claimable bonus model.
        Promise.submit(new ConfirmEmailCall(appContext.getNrgs(), responseResultHandler, token))
                .then(inLobby ? ClaimableBonusUseCases.fetchClaimableBonusesOfType(appContext, ClaimableBonus.Type.DOI, true, null)
                        : Promise.createResolvedPromise(null)).onResolved(new Callback<ClaimableBonusesValuesResponse>() {
            @Override
            public void handle(ClaimableBonusesValuesResponse claimableBonusesValuesResponse) {
                if (inLobby) {
                    ClaimableBonusUseCases.triggerNextClaimableBonusScreen(appContext);
                } else {
                    ComponentApp componentApp = (ComponentApp) appContext.getComponentFactory().getComponent(ComponentApp.COMPONENT_KEY);
                    componentApp.getClaimableBonusModel().requestFetchClaimableBonuses();
                }
            }
        }).onRejected(new AsyncRejectedHandler() {
            @Override
            public void rejected(Object error, String message) {
                // show message to user
                int responseCode = error instanceof IResponse ? ((IResponse) error).getResponseCode() : -1;
                String errorMessage = message != null ? message : responseResultHandler.getMessage(responseCode, DeepLinkHelper.class);
                MessageBoxHelper.showErrorWithOk(
                        appContext.getResources().getString("loc_register_email_confirmation_error_title"),
                        errorMessage,
                        appContext.getResources());
            }
        }).start();
    }

    /**
     * A saved bonus code reaches this task as the target Action.BONUS.toString() with the code as
     * its value, and the target is looked up with fromString. Without a session nothing is
     * cleared, so the pair waits for the next run.
     */
    public static Task getDeepLinkProcessingTask(final AppContext appContext) {
        return new Task() {
            @Override
            public void call(Object input) {
                Nrgs nrgs = appContext.getNrgs();
                if (nrgs.isSessionAvailable()) {
                    Logger.log("[BRANCH.IO] - getDeepLinkProcessingTask");
                    ComponentApp componentApp = (ComponentApp) appContext.getComponentFactory().getComponent(ComponentApp.COMPONENT_KEY);
                    AppModel appModel = componentApp.getModels().getAppModel();

                    CrmActionUseCases.Action action = CrmActionUseCases.Action.fromString(appModel.getDeepLinkTarget());
                    String value = appModel.getDeepLinkValue();

                    // launch the use case
                    if (action != null && value != null) {
                        // When fromString returns null or the value is null, no use case runs, yet
                        // the pair is still cleared below, so an unusable pair is not retried.
                        Pair<CrmActionUseCases.Action, String> crmAction = new Pair<>(action, value);
                        CrmActionUseCases.evaluateTargetAndValue(crmAction, appContext);
                    }

                    // reset path
                    appModel.setDeepLinkInfo(null, null);
                } else {
                    Logger.log("[BRANCH.IO] - not logged in yet -> process later");
                }
                this.resolve();
            }
        };
    }

    /**
     * @param appContext            for accessing the app model
     * @param deepLinkNrgsParams    the deep link parameters
     * @param branchIOErrorMessage  the error message, or null on success
     * @return true if anything was saved
     */
    public static boolean saveDeepLinkURL(AppContext appContext, TypedHashtable deepLinkNrgsParams, String branchIOErrorMessage) {

        // Fields are stored in the order token, bonus code, explicit target/value. The last two
        // both write setDeepLinkInfo, so with {code: "X", target: "t", value: "v"} the stored pair
        // ends as ("t", "v") and true is returned.
        boolean anythingSaved = false;

        // When an error message is given, the parameters are ignored entirely: only the error is
        // logged and false is returned. A null context or null parameters also give false.
        if (branchIOErrorMessage == null) {
            // no error
            if (appContext != null && deepLinkNrgsParams != null) {
                ComponentApp componentApp = (ComponentApp) appContext.getComponentFactory().getComponent(ComponentApp.COMPONENT_KEY);
                AppModel appModel = componentApp.getModels().getAppModel();

                // save token
                String token = deepLinkNrgsParams.getStringIgnoreCase(DEEP_REGISTRATION_NRGS_TOKEN, null);
                // An empty token counts as absent and leaves any token already in AppModel as it
                // was.
                if (token != null && !token.isEmpty()) {
                    appModel.setDeepLinkNrgsToken(token);
                    anythingSaved = true;
                }

                // save optional values
                String bonusCode = deepLinkNrgsParams.getStringIgnoreCase(DEEP_LINK_BONUS_CODE, null);
                if (bonusCode != null && !bonusCode.isEmpty()) {
                    // The bonus code is stored as a BONUS action with the code as its value, the
                    // same shape that getDeepLinkProcessingTask reads back.
                    appModel.setDeepLinkInfo(CrmActionUseCases.Action.BONUS.toString(), bonusCode);
                    anythingSaved = true;
                }

                // save optional target and value
                String target = deepLinkNrgsParams.getStringIgnoreCase(DEEP_TARGET, null);
                String value = deepLinkNrgsParams.getStringIgnoreCase(DEEP_VALUE, null);
                // Target and value are saved only as a pair; one without the other leaves the
                // earlier pair, such as a bonus code, in place.
                if (target != null && !target.isEmpty() && value != null && !value.isEmpty()) {
                    appModel.setDeepLinkInfo(target, value);
                    anythingSaved = true;
                }
            }
        } else {
            Logger.err("DeepLink Error: " + branchIOErrorMessage);
        }
        return anythingSaved;
    }

    public static void runDeepLinkProcessingTasks(final AppContext appContext) {
        // The target/value task runs before the token task. Each checks the session itself, so
        // this can be called before login and the data stays in AppModel.
        Promise.submitOn(AsyncExecutors.BACKGROUND, getDeepLinkProcessingTask(appContext))
                    .thenOn(AsyncExecutors.BACKGROUND, getDeepLinkRegistrationProcessingTask(appContext)).start();
    }

    /**
     * @param payload       The payload transferred via the push notification
     * @return the first deep link found, or null
     */
    private static Pair<String, String> searchPayload(Map<String, String> payload) {

        // create a Typed Hashtable for easier access
        Hashtable hUserInfo = payload != null ? new Hashtable(payload) : new Hashtable();
        // A null payload becomes an empty table; copying into a Hashtable throws
        // NullPointerException if the map holds a null key or value.
        TypedHashtableWithPublicModifiers userInfo = new TypedHashtableWithPublicModifiers(hUserInfo);

        String target = userInfo.getStringIgnoreCase(DEEP_TARGET, null);
        String value = userInfo.getStringIgnoreCase(DEEP_VALUE, null);

        // Keys named after actions are scanned only when neither target nor value is present. With
        // just one of them, no scan runs and the explicit check below fails, giving null.
        if (target == null && value == null) {
            // iterate keys of user info
            for (Object key : hUserInfo.keySet()) {
                // Each key is compared, ignoring case, with every Action's toString. The first key
                // whose value is non-empty wins, in Hashtable iteration order, and is returned
                // with its original spelling.
                for (CrmActionUseCases.Action action : CrmActionUseCases.Action.values()) {
                    // case insensitive comparison needed
                    String userValue = (key instanceof String && action.toString().equalsIgnoreCase((String)key)) ? (String)hUserInfo.get(key) : null;
                    if (userValue != null && !userValue.isEmpty()) {
                        return new Pair<String, String>((String) key, userValue);
                    }
                }
            }
        }

        // fall back to explicit target and value
        if (target != null && !target.isEmpty() && value != null && !value.isEmpty()) {
            // Also reached when the key scan found nothing. Both parts must be non-empty; for
            // example, {target: "t", value: ""} gives null.
            return new Pair<String, String>(target, value);
        }

        return null;
    }

    public static void evaluatePayload(Map<String, String> pushPayload, final AppContext appContext) {
        // A null payload or context does nothing. Only the target/value task runs here, not the
        // token task, and without a session the stored pair waits in AppModel.
        if (pushPayload != null && appContext != null) {
            Pair<String, String> userInfo = searchPayload(pushPayload);
            if (userInfo != null) {
                ComponentApp componentApp = (ComponentApp) appContext.getComponentFactory().getComponent(ComponentApp.COMPONENT_KEY);
                componentApp.getModels().getAppModel().setDeepLinkInfo(userInfo.first, userInfo.second);
                Promise.submitOn(AsyncExecutors.BACKGROUND, getDeepLinkProcessingTask(appContext)).start();
            }
        }
    }


    /**
     * Resolves with no value on 200. Otherwise rejects with the response and the server
     * message, or the handler's text if there is none.
     */
    private static class ConfirmEmailCall extends Task {
        private Nrgs _nrgs;
        private IResponseResultHandler _resultHandler;
        private String _nrgsToken;

        public ConfirmEmailCall(Nrgs nrgs, IResponseResultHandler resultHandler, String nrgsToken) {
            _nrgs = nrgs;
            _resultHandler = resultHandler;
            _nrgsToken = nrgsToken;
        }

        @Override
        public void call(Object o) {
            // The reply arrives in the handler, and this task settles only there, by resolve or
            // reject.
            _nrgs.confirmEmail(_nrgsToken, new INetworkResponseHandler() {
                @Override
                public void onNetworkResponseReceived(IResponse response) {
                    String errorMessage = null;
                    if (response instanceof ConfirmEmailResponse) {
                        if (response.getResponseCode() == 200) {
                            resolve(); // no value
                            return;
                        } else {
                            errorMessage = ((ConfirmEmailResponse) response).getMessage();
                        }
                    }
                    // Reached for a ConfirmEmailResponse that is not 200 but has no message, and
                    // for any other response type.
                    if (errorMessage == null) {
                        errorMessage = _resultHandler.getMessage(response.getResponseCode(), DeepLinkHelper.class);
                    }
                    reject(response, errorMessage);
                }
            }, null);
        }
    }

    /**
     * Resolves with the response's isAvailable flag on 200. Unlike the other calls, a non-200
     * CrmBonusesGetResponse rejects with its own message even when that message is null; the
     * handler's text is used only for other response types.
     */
    public static class CheckLinkBonusCall extends Promise<Boolean> {
        private Nrgs _nrgs;
        private IResponseResultHandler _resultHandler;
        private String _bonusCode;

        public CheckLinkBonusCall(Nrgs nrgs, IResponseResultHandler resultHandler, String bonusCode) {
            _nrgs = nrgs;
            _resultHandler = resultHandler;
            _bonusCode = bonusCode;
        }

        @Override
        public void call(Object o) {
            _nrgs.crmBonusesGet(_bonusCode, new INetworkResponseHandler() {
                @Override
                public void onNetworkResponseReceived(IResponse response) {
                    String errorMessage;
                    if (response instanceof CrmBonusesGetResponse) {
                        if (response.getResponseCode() == 200) {
                            resolve(((CrmBonusesGetResponse) response).isAvailable);
                            return;
                        } else {
                            errorMessage = ((CrmBonusesGetResponse) response).getMessage();
                        }
                    } else {
                        errorMessage = _resultHandler.getMessage(response.getResponseCode(), DeepLinkHelper.class);
                    }
                    reject(response, errorMessage);
                }
            }, null);
        }
    }

    /**
     * Resolves with the whole response on 200; on failure it falls back to the handler's text the
     * same way ConfirmEmailCall does.
     */
    public static class CreateLinkBonusCall extends Promise<IResponse> {
        private Nrgs _nrgs;
        private IResponseResultHandler _resultHandler;
        private String _bonusCode;

        public CreateLinkBonusCall(Nrgs nrgs, IResponseResultHandler resultHandler, String bonusCode) {
            _nrgs = nrgs;
            _resultHandler = resultHandler;
            _bonusCode = bonusCode;
        }

        @Override
        public void call(Object o) {
            _nrgs.crmBonusesSet(_bonusCode, new INetworkResponseHandler() {
                @Override
                public void onNetworkResponseReceived(IResponse response) {
                    String errorMessage = null;
                    if (response instanceof CrmBonusesSetResponse) {
                        if (response.getResponseCode() == 200) {
                            resolve(response);
                            return;
                        } else {
                            errorMessage = ((CrmBonusesSetResponse) response).getMessage();
                        }
                    }
                    if (errorMessage == null) {
                        errorMessage = _resultHandler.getMessage(response.getResponseCode(), DeepLinkHelper.class);
                    }
                    reject(response, errorMessage);
                }
            }, null);
        }
    }

}
