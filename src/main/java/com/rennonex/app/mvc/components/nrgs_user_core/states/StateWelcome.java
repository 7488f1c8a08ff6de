/*
 * Drives the welcome popup that lets a user play as a guest, register or log in. When the entry
 * transition completes, it asks the server for the anonymous account status and then either shows
 * the choices or forces a modal login. The guest button runs a chain: anonymous registration,
 * auto-login, a refresh of claimable bonuses, three GDPR consent updates, and finally promotion
 * loading. Login and registration are handed to other components with this state as their action
 * handler, so their results come back through onActionComplete, onActionAborted and
 * onActionFailed. A successful outcome ends the state and reports to the handler that was passed
 * in on entry.
 */
package com.rennonex.app.mvc.components.nrgs_user_core.states;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.FunMoneyHelper;
import com.ixledor.gta.TrackingEvent;
import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.models.AppConfigModel;
import com.ixledor.gta.app.usecases.ConsentUseCases;
import com.ixledor.gta.app.usecases.StartupUseCases;
import com.ixledor.gta.app.usecases.UserUseCases;
import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.components.coin_shop.ComponentShop;
import com.rennonex.app.mvc.components.message_box.MessageBoxHelper;
import com.rennonex.app.mvc.components.nrgs_user_core.ComponentNrgsUserCore;
import com.rennonex.app.mvc.components.nrgs_user_fun.ComponentNrgsUserFun;
import com.rennonex.app.mvc.components.nrgs_user_fun.states.StateRegisterFun;
import com.rennonex.app.mvc.components.states.StatePopupBase;
import com.rennonex.app.mvc.components.user.ComponentUser;
import com.rennonex.app.mvc.components.user.models.UserModel;
import com.rennonex.app.mvc.components.util.IComponentActionHandler;
import com.rennonex.app.mvc.components.util.IResponseResultHandler;
import com.rennonex.app.util.OS;
import com.rennonex.async.AsyncExecutors;
import com.rennonex.async.AsyncRejectedHandler;
import com.rennonex.async.Promise;
import com.rennonex.async.Task;
import com.rennonex.functional.Callback;
import com.rennonex.network.nrgs.Nrgs;
import com.rennonex.network.nrgs.calls.AnonymousRegisterResponse;
import com.rennonex.network.nrgs.calls.AnonymousStatusResponse;
import com.rennonex.network.nrgs.calls.ConsentGetResponse;
import com.rennonex.network.nrgs.calls.ConsentSetResponse;
import com.rennonex.network.nrgs.types.ConsentType;
import com.rennonex.util.TagFromClass;

public class StateWelcome extends StatePopupBase<ComponentNrgsUserCore, AppContext> implements IComponentActionHandler {
    public static final String PROPERTY_LINK_HANDLER = "link_handler";
    public static final String PROPERTY_CONTAINER_FADE_IN = "container_fade_in";
    public static final String PROPERTY_HIDE_REGISTER_CHEATED = "hide_register_cheated";
    public static final int LABEL_TITLE = Tag.getNext();
    public static final int LABEL_GUEST_TEXT = Tag.getNext();
    public static final int LABEL_REGISTER_TEXT = Tag.getNext();
    public static final int LABEL_LOGIN_TEXT = Tag.getNext();
    public static final int LABEL_GUEST_BONUS = Tag.getNext();
    public static final int LABEL_WELCOME_BONUS = Tag.getNext();
    public static final int LABEL_GUEST_TERMS = Tag.getNext();
    public static final int BUTTON_CLOSE_CHEAT = Tag.getNext();
    public static final int BUTTON_GUEST = Tag.getNext();
    public static final int BUTTON_LOGIN = Tag.getNext();
    public static final int BUTTON_REGISTER = Tag.getNext();
    /**
     * Keys for setBusy; each async flow sets its own key and clears it again, so several flows can
     * be busy at the same time.
     */
    private static final String TASK_ANONYMOUS_STATUS_CHECK = "anonymous status check";
    private static final String TASK_BUTTON_ACTION = "button action";
    private static final String TASK_REGISTER = "register";
    private static final String TASK_GDPR = "gdpr";
    /**
     * Set from the status response in checkAnonymousStatus; it picks anonymous login over full
     * registration in startAnonymousRegisterOrLogin.
     */
    private boolean _anonymousLogin;
    /**
     * Caller that receives the WELCOME and REGISTER_COMPLETE results; it is taken from the onEnter
     * message.
     */
    private IComponentActionHandler _handler;

    public StateWelcome(int id, int layer, AppContext context,
                        boolean isPopup,
                        ComponentNrgsUserCore component) {
        super(id, layer, context, isPopup, component);
    }

    @Override
    protected void initController(IView view) {
        super.initController(view);

        FunMoneyHelper funMoneyHelper = getContext().getFunMoneyHelper();
        AppConfigModel appConfigModel = getContext().getAppConfigModel();

        // The terms line uses an Android key on Android and the iOS key on every other OS value.
        String guestTermsText = getContext().getInfoProvider().getOS() == OS.android
                ? "loc_welcome_start_playing_accept_terms_android"
                : "loc_welcome_start_playing_accept_terms_ios";

        view.addLabel(LABEL_TITLE, getString("loc_welcome").toUpperCase());
        view.addLabel(LABEL_GUEST_TEXT, getString("loc_welcome_start_playing_description"));
        view.addLabel(LABEL_GUEST_TERMS, getString(guestTermsText));
        view.addLabel(LABEL_REGISTER_TEXT, getString("loc_welcome_register_title"));
        view.addLabel(LABEL_LOGIN_TEXT, getString("loc_welcome_have_already_account"));

        view.addLabel(LABEL_GUEST_BONUS, funMoneyHelper.formatNumber(
                appConfigModel.getAnonymousRegistrationBonusValue(), false));
        view.addLabel(LABEL_WELCOME_BONUS, funMoneyHelper.formatNumber(
                appConfigModel.getRegistrationBonusValue(), false));

        view.addButton(BUTTON_CLOSE_CHEAT, "X", "X");
        view.addButton(BUTTON_GUEST, getString("loc_welcome_start_playing_button").toUpperCase(), "guest");
        // The register and login buttons get empty captions, so the view must supply their visible
        // text.
        view.addButton(BUTTON_REGISTER, "", "register button");
        view.addButton(BUTTON_LOGIN, "", "login button");

        // The view reports tapped links by name: "terms" opens the general terms, "pp" opens the
        // data privacy policy, and any other value is ignored.
        view.setProperty(PROPERTY_LINK_HANDLER, new Callback<String>() {
            @Override
            public void handle(String value) {
                if ("terms".equals(value)) {
                    ((ComponentApp) getComponent(ComponentApp.COMPONENT_KEY)).startGTC();
                }

                else if ("pp".equals(value)) {
                    ((ComponentApp) getComponent(ComponentApp.COMPONENT_KEY)).startDPP();
                }
            }
        });
    }

    @Override
    public void onEnter(int previousConfiguration, Object message) {
        super.onEnter(previousConfiguration, message);
        // The handler is replaced only when the message implements IComponentActionHandler; any
        // other message keeps the previous handler.
        if (message instanceof IComponentActionHandler) {
            _handler = (IComponentActionHandler) message;
        }

        // The fade-in flag is reset on every entry, and checkAnonymousStatus sets it to true once
        // the choices may be shown.
        getController().getView().setProperty(PROPERTY_CONTAINER_FADE_IN, null);
        getController().getButtonInterface().setVisible(BUTTON_CLOSE_CHEAT, false);
    }

    @Override
    public void onInTransitionComplete(int previousConfiguration, Object message) {
        super.onInTransitionComplete(previousConfiguration, message);

        // skip the status check when returning from a completed login or registration
        if (!(message instanceof Integer)
                || !(message.equals(ComponentNrgsUserCore.Actions.LOGIN)
                || message.equals(ComponentNrgsUserFun.Actions.REGISTER_COMPLETE))) {
            checkAnonymousStatus();
        }
    }

    /**
     * Fetches the anonymous status, then either reveals the welcome choices or starts a forced
     * login, and reports failures in a message box.
     */
    private void checkAnonymousStatus() {
        setBusy(TASK_ANONYMOUS_STATUS_CHECK, true);

        Promise.submit(UserUseCases.getAnonymousStatusFetchingCall(getComponent().getNrgs()))
                .onResolved(new Callback<AnonymousStatusResponse>() {
                    @Override
                    public void handle(AnonymousStatusResponse value) {
                        setBusy(TASK_ANONYMOUS_STATUS_CHECK, false);

                        // A null response only clears the busy flag, so neither the fade-in nor
                        // the login is triggered.
                        if (value != null) {
                            boolean canRegister = value.isAnonymousAccountRegisterPossible()
                                    || value.isAnonymousAccountLoginAvailable();

                            // The non-short-circuit OR evaluates both sides; the result is true if
                            // any of the three status flags is true.
                            boolean onlyNormalRegisterPossible = value.isRegistrationPossible()
                                    | canRegister;

                            // Example: registration possible but no anonymous options gives true,
                            // so the container fades in and _anonymousLogin becomes false; if all
                            // three flags are false, a modal login starts instead.
                            if (onlyNormalRegisterPossible) {
                                getController().getView().setProperty(PROPERTY_CONTAINER_FADE_IN, true);

                                _anonymousLogin = value.isAnonymousAccountLoginAvailable();
                            } else {
                                startLogin(true);
                            }
                        }
                    }
                })
                .onRejectedOn(AsyncExecutors.UI, new AsyncRejectedHandler() {
                    @Override
                    public void rejected(Object fault, String description) {
                        setBusy(TASK_ANONYMOUS_STATUS_CHECK, false);

                        // A fault that is not an IResponse leaves the title null and keeps the
                        // given description as the message.
                        IResponse response = (fault instanceof IResponse) ? (IResponse) fault : null;
                        IResponseResultHandler handler = getComponent().getNrgsResponseResultHandler();
                        String title = response != null ? handler.getTitle(response.getResponseCode()) : null;

                        // The handler message for the response code is used only when the
                        // rejection came without its own description.
                        if (description == null && response != null) {
                            description = handler.getMessage(response.getResponseCode(), StateWelcome.this.getClass());
                        }
                        Runnable retryAction = null;
                        // Only response code 10 offers a retry, and the retry reruns this whole
                        // status check; every other failure gets a plain OK box.
                        if (response != null && response.getResponseCode() == 10) {
                            retryAction = new Runnable() {
                                @Override
                                public void run() {
                                    checkAnonymousStatus();
                                }
                            };
                        }

                        if (retryAction != null) {
                            MessageBoxHelper.showErrorWithRetry(
                                    title,
                                    description,
                                    getContext().getResources(),
                                    retryAction);
                        } else {
                            MessageBoxHelper.showErrorWithOk(
                                    title,
                                    description,
                                    getContext().getResources());
                        }
                    }
                }).start();
    }

    @Override
    public void onClick(int element) {
        super.onClick(element);

        // The close button has no branch here, and clicks on other elements only reach the
        // superclass.
        if (BUTTON_LOGIN == element) {
            startLogin(false);
        } else if (BUTTON_REGISTER == element) {
            startRegister();
        } else if (BUTTON_GUEST == element) {
            registerAnonymousUser(true);
        }
    }

    /**
     * Forced logins come from the status check and are tracked separately; the modal flag on the
     * login model follows the same boolean.
     */
    private void startLogin(boolean isForcedLogin) {
        String action = isForcedLogin ? "Forced Login" : "Login";
        getComponent().getTracker().notifyTrackers(
                TrackingEvent.PreDefinedEvents.getWelcomeDecision(action));

        getComponent().getModels().getLoginModel().setModalFlag(isForcedLogin);

        // Passing this state makes the login results arrive in onActionComplete, onActionAborted
        // or onActionFailed.
        getComponent().startLogin(this);
    }

    private void startRegister() {
        getComponent().getTracker().notifyTrackers(
                TrackingEvent.PreDefinedEvents.getWelcomeDecision("Register"));

        getComponent().getRegisterComponent().startRegister(this);
    }

    /**
     * Used only by the retry in onActionFailed: it logs in anonymously when the status allowed it,
     * and otherwise starts the full registration.
     */
    private void startAnonymousRegisterOrLogin() {
        if (_anonymousLogin) {
            // This busy flag is cleared by whichever action callback comes back next.
            setBusy(TASK_BUTTON_ACTION, true);
            getComponent().getTracker()
                    .notifyTrackers(TrackingEvent.PreDefinedEvents
                            .getWelcomeDecision("Play as Guest"));

            getComponent().startAnonymousLogin(this, null);
        } else {
            getComponent().getRegisterComponent().startRegister(this);
        }
    }

    @Override
    public void onActionComplete(final int actionId, Object result) {
        // Every completion clears the button busy flag, but only the three listed actions close
        // the popup.
        setBusy(TASK_BUTTON_ACTION, false);
        if (actionId == ComponentNrgsUserCore.Actions.LOGIN
                || actionId == ComponentNrgsUserFun.Actions.REGISTER_COMPLETE
                || actionId == ComponentNrgsUserCore.Actions.ANONYMOUS_LOGIN) {
            endState();
            // The popup ends first, then the caller is told that the welcome step completed, and
            // the original result is passed on.
            _handler.onActionComplete(ComponentNrgsUserCore.Actions.WELCOME, result);
        }
    }

    @Override
    public void onActionAborted(int actionId, int reason) {
        setBusy(TASK_BUTTON_ACTION, false);
        // Aborts of anything other than a login are tracked as failed registrations.
        if (actionId != ComponentNrgsUserCore.Actions.LOGIN)
            getComponent().getTracker().notifyTrackers(TrackingEvent.PreDefinedEvents.getRegisterFailed());
    }

    @Override
    public void onActionFailed(final int actionId, int reason, String message) {
        setBusy(TASK_BUTTON_ACTION, false);

        // Only reasons 10 and 500 offer a retry dialog; other failures show nothing here.
        if (isRetryError(reason)) {
            MessageBoxHelper.showErrorWithRetry(
                    getString("loc_error"),
                    getString("loc_network_error") + TagFromClass.getTagFromClass(getClass(), " #"),
                    getContext().getResources(),
                    new Runnable() {
                        @Override
                        public void run() {
                            // Retrying repeats the failed action; for action ids other than LOGIN
                            // and ANONYMOUS_LOGIN the retry does nothing.
                            if (actionId == ComponentNrgsUserCore.Actions.LOGIN) {
                                startLogin(false);
                            } else if (actionId == ComponentNrgsUserCore.Actions.ANONYMOUS_LOGIN) {
                                startAnonymousRegisterOrLogin();
                            }
                        }
                    });
        }

        // Tracking runs whether or not the retry dialog was shown.
        if (actionId != ComponentNrgsUserCore.Actions.LOGIN)
            getComponent().getTracker().notifyTrackers(TrackingEvent.PreDefinedEvents.getRegisterFailed());
    }

    @Override
    public void onLeave(int toConfigurationId) {
        super.onLeave(toConfigurationId);
        // Leaving the popup in any way asks the user component to refetch claimable bonuses.
        ComponentUser componentUser = (ComponentUser) getComponent(ComponentUser.COMPONENT_KEY);
        componentUser.getModels()
                .getClaimableBonusModel()
                .requestFetchClaimableBonuses();
    }

    /**
     * With true, a new anonymous account is registered with the user's country code before
     * auto-login; with false, an already resolved task starts the chain, so only the auto-login
     * runs, which is what the retry in handleFailedRegistration uses.
     */
    private void registerAnonymousUser(final boolean pushCoinPackAfterLogin) {
        getComponent().getTracker()
                .notifyTrackers(TrackingEvent.PreDefinedEvents.getWelcomeDecision("Play as Guest"));

        final UserModel user = getComponent().getUserModel();
        setBusy(TASK_REGISTER, true);

        Promise.submit(
                pushCoinPackAfterLogin
                        ? UserUseCases.getAnonymousRegisterTask(getContext(), user.getCountryCode(), null)
                        : Task.<AnonymousRegisterResponse>createResolvedTask())
                .then(UserUseCases.getAutoLoginTask(getContext(), false))
                .onResolved(new Callback<Object>() {
                    @Override
                    public void handle(Object value) {
                        // The resolved value is ignored; the next step moves on to bonuses and
                        // consents as a guest registration.
                        handleSuccessfulRegistration(false);
                    }
                })
                .onRejected(new AsyncRejectedHandler() {
                    @Override
                    public void rejected(Object fault, String description) {
                        handleFailedRegistration(fault, description, false);
                    }
                })
                .onFulfilled(new Runnable() {
                    @Override
                    public void run() {
                        // Clears the flag set before the chain.
                        setBusy(TASK_REGISTER, false);
                    }
                })
                .start();
    }

    /**
     * Sends the general terms, data privacy and marketing profiling consents together;
     * GeneralTerms and DataPrivacyPolicy receive true as the last argument and MarketingProfiling
     * receives false.
     */
    private void sendGdprConsents(final boolean fullRegistration) {
        Nrgs nrgs = getComponent().getNrgs();
        final UserModel userModel = getComponent().getUserModel();

        setBusy(TASK_GDPR, true);

        Promise.submit(
                ConsentUseCases.getConsentUpdateChain(ConsentType.GeneralTerms, nrgs, userModel, true),
                ConsentUseCases.getConsentUpdateChain(ConsentType.DataPrivacyPolicy, nrgs, userModel, true),
                ConsentUseCases.getConsentUpdateChain(ConsentType.MarketingProfiling, nrgs, userModel, false))
                .onResolved(new Callback<Object[]>() {
                    @Override
                    public void handle(Object[] value) {
                        // The combined results array is not inspected; resolution alone counts as
                        // success.
                        handleSuccessfulConsentUpdate(fullRegistration);
                    }
                })
                .onRejected(new AsyncRejectedHandler() {
                    @Override
                    public void rejected(Object fault, String description) {
                        // The fullRegistration flag is passed on so a consent retry sends the same
                        // update again.
                        handleFailedRegistration(fault, description, fullRegistration);
                    }
                })
                .onFulfilled(new Runnable() {
                    @Override
                    public void run() {
                        setBusy(TASK_GDPR, false);
                    }
                })
                .start();
    }

    /**
     * Reached only after a successful auto-login, so the bonus fetch and consent updates run for
     * the account that is now logged in.
     */
    private void handleSuccessfulRegistration(final boolean fullRegistration) {
        ComponentUser componentUser = (ComponentUser) getComponent(ComponentUser.COMPONENT_KEY);
        componentUser.getModels()
                .getClaimableBonusModel()
                .requestFetchClaimableBonuses();

        sendGdprConsents(fullRegistration);
    }

    private void handleSuccessfulConsentUpdate(final boolean fullRegistration) {
        // The state is ended before the handler and the tracker are notified, so the handler
        // receives the result after the popup has closed.
        endState();

        getComponent().getTracker().notifyTrackers(TrackingEvent.PreDefinedEvents.getRegisterFinished(fullRegistration));

        final UserModel model = getComponent().getUserModel();
        // The value is true unless the user is an upgraded guest whose first-session flag was
        // already false; example: upgraded guest with false stays false, and a new guest becomes
        // true.
        model.setFirstSession(!model.isUpgradedGuestUser() || model.isFirstSession());

        // Unlike onActionComplete, this call checks for a missing handler and skips it.
        if (_handler != null) {
            _handler.onActionComplete(ComponentNrgsUserFun.Actions.REGISTER_COMPLETE, true);
        }

        ComponentNrgsUserCore componentCore = (ComponentNrgsUserCore) getComponent(ComponentNrgsUserCore.COMPONENT_KEY);
        ComponentApp component = (ComponentApp) getComponent(ComponentApp.COMPONENT_KEY);
        ComponentShop componentShop = (ComponentShop) getComponent(ComponentShop.COMPONENT_KEY);

        // Starts loading the lobby promotions and, depending on that chain, coin packs for the new
        // user; nothing here waits for the result.
        StartupUseCases.getPromotionsForLobbyMsgQueueAndOptionalCoinPacksChain(component.getContext(),
                componentCore.getUserModel(), componentShop.getModels().getShopModel()).start();
    }

    /**
     * Chooses the recovery by fault type: consent responses retry the consent updates, an
     * anonymous register response shows an OK box, and an Integer fault retries the auto-login
     * only; other fault types show no dialog.
     */
    private void handleFailedRegistration(final Object fault, final String description, final boolean fullRegistration) {
        if (fault instanceof ConsentSetResponse
                || fault instanceof ConsentGetResponse) {
            showErrorWithRetry(fault, new Runnable() {
                @Override
                public void run() {
                    sendGdprConsents(fullRegistration);
                }
            });
        } else if (fault instanceof AnonymousRegisterResponse) {
            showError(fault, description);
        } else if (fault instanceof Integer) {
            showErrorWithRetry(fault, new Runnable() {
                @Override
                public void run() {
                    registerAnonymousUser(false);
                }
            });
        }
    }

    private void showErrorWithRetry(Object fault, Runnable retry) {
        IResponseResultHandler resultHandler = getComponent().getNrgsResponseResultHandler();
        // Faults that carry no response code fall back to code 2000, which is used for both the
        // title and the message.
        int responseCode = (fault instanceof IResponse)
                ? ((IResponse) fault).getResponseCode()
                : 2000;
        // Consent responses supply their own message text; for other faults the handler's message
        // for the code is used.
        String message = fault instanceof ConsentGetResponse
                ? ((ConsentGetResponse) fault).getMessage()
                : (fault instanceof ConsentSetResponse)
                ? ((ConsentSetResponse) fault).getMessage()
                : resultHandler.getMessage(responseCode, getClass());

        MessageBoxHelper.showErrorWithRetry(
                resultHandler.getTitle(responseCode),
                message,
                getContext().getResources(),
                retry);
    }

    private void showError(Object fault, String description) {
        IResponseResultHandler resultHandler = getComponent().getNrgsResponseResultHandler();
        // Here the fallback code is 10, which differs from the 2000 used in showErrorWithRetry.
        int responseCode = (fault instanceof IResponse)
                ? ((IResponse) fault).getResponseCode()
                : 10;
        if (description == null) {
            // The message lookup is keyed by StateRegisterFun rather than by this class, and it is
            // used only when no description was passed in.
            description = resultHandler.getMessage(responseCode, StateRegisterFun.class);
        }

        MessageBoxHelper.showErrorWithOk(
                resultHandler.getTitle(responseCode),
                description,
                getContext().getResources());
    }

    /**
     * Reason codes that onActionFailed treats as worth a retry dialog.
     */
    private static boolean isRetryError(int code) {
        return code == 10
                || code == 500;
    }
}
