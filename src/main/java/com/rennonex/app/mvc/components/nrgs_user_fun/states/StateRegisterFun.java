/*
 * Runs a five-page registration popup (Email, Username, Password, SecurityQuestion,
 * MarketingConsent) that shows one page label at a time beside a page indicator. init creates the
 * indicator and one controller per page, and initController adds the matching labels. onEnter then
 * starts at Email, or resumes at the consent page when returning from the generic webview popup.
 * Each MessagePageComplete advances by enum order until consent completes, which triggers
 * register(): a promise chain that registers, logs in and fetches the user state while the state
 * is marked busy. Success updates the user model and ends with REGISTER_COMPLETE; failures show an
 * error box and then restart at the first page, switch to login, or end as complete.
 */
package com.rennonex.app.mvc.components.nrgs_user_fun.states;

import com.ixledor.gta.TrackingEvent.PreDefinedEvents;
import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.usecases.StartupUseCases;
import com.ixledor.gta.app.usecases.UserUseCases;
import com.ixledor.gta.app.views.KeyboardHelper;
import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.components.IComponentsContext;
import com.rennonex.app.mvc.components.coin_shop.ComponentShop;
import com.rennonex.app.mvc.components.coin_shop.models.ShopModel;
import com.rennonex.app.mvc.components.interfaces.message_box.IMessageBoxResultHandler;
import com.rennonex.app.mvc.components.message_box.MessageBoxHelper;
import com.rennonex.app.mvc.components.nrgs_user_core.ComponentNrgsUserCore;
import com.rennonex.app.mvc.components.nrgs_user_fun.ComponentNrgsUserFun;
import com.rennonex.app.mvc.components.nrgs_user_fun.ComponentNrgsUserFun.Actions;
import com.rennonex.app.mvc.components.nrgs_user_fun.ComponentNrgsUserFun.Views;
import com.rennonex.app.mvc.components.nrgs_user_fun.controllers.ControllerRegisterPageEmail;
import com.rennonex.app.mvc.components.nrgs_user_fun.controllers.ControllerRegisterPageIndicator;
import com.rennonex.app.mvc.components.nrgs_user_fun.controllers.ControllerRegisterPageMarketingConsent;
import com.rennonex.app.mvc.components.nrgs_user_fun.controllers.ControllerRegisterPagePassword;
import com.rennonex.app.mvc.components.nrgs_user_fun.controllers.ControllerRegisterPageSecurityQuestion;
import com.rennonex.app.mvc.components.nrgs_user_fun.controllers.ControllerRegisterPageUsername;
import com.rennonex.app.mvc.components.states.StatePopupBase;
import com.rennonex.app.mvc.components.user.ComponentUser;
import com.rennonex.app.mvc.components.user.models.UserModel;
import com.rennonex.app.mvc.components.util.IComponentActionHandler;
import com.rennonex.app.mvc.components.util.IResponseResultHandler;
import com.rennonex.app.mvc.form_validation.IFormCheckListener;
import com.rennonex.app.mvc.inputfield.IOnInputFieldValueChangedListener;
import com.rennonex.app.mvc.message.Message;
import com.rennonex.async.AsyncRejectedHandler;
import com.rennonex.async.Promise;
import com.rennonex.functional.Callback;
import com.rennonex.network.nrgs.calls.AnonymousUpgradeResponse;
import com.rennonex.network.nrgs.calls.RegisterMobileResponse;

import java.util.Locale;

public class StateRegisterFun extends StatePopupBase<ComponentNrgsUserFun, IComponentsContext> implements
                                                                                                      IOnInputFieldValueChangedListener,
                                                                                                      IFormCheckListener,
                                                                                                      IComponentActionHandler
{
    public static final int    LABEL_BONUS = Tag.getNext();
    /**
     * Busy key that is set true before the register chain starts and cleared in its onFulfilled
     * runnable; onClick handles the close button only while the state is not busy.
     */
    private static final String TASK_REGISTER  = "register";
    private static final String TASK_GDPR      = "gdpr";

    /**
     * Set to Email on a fresh entry and reused by restartRegister; an entry from the webview popup
     * does not assign it.
     */
    private RegistrationPage _firstPage;
    /**
     * Page last passed to proceedToPage; it is set before the UI update runs and is read by
     * cancelRegistration to name the abandoned step.
     */
    private RegistrationPage _currentPage;

    /**
     * One of the two message forms onEnter accepts for the handler that is told about completion;
     * the other form is a bare IComponentActionHandler.
     */
    public static class RegisterParams{
        IComponentActionHandler handler;
        public RegisterParams(IComponentActionHandler handler) {
            this.handler = handler;
        }
    }

    /**
     * Declaration order is the page order: the ordinal gives the indicator number and
     * handleMessage moves to ordinal + 1, so reordering constants changes the flow, and
     * MarketingConsent must stay last.
     */
    public enum RegistrationPage {
        Email,
        Username,
        Password,
        SecurityQuestion,
        MarketingConsent
    }

    /**
     * Told REGISTER_COMPLETE by endStateWithCompleteMsg and passed on to the login state after an
     * error; if onEnter's message is neither accepted form, the earlier value stays.
     */
    private IComponentActionHandler _actionHandler;
    private ControllerRegisterPageIndicator _controllerRegisterPageIndicator;
    private ControllerRegisterPageUsername _controllerRegisterPageUsername;
    private ControllerRegisterPagePassword _controllerRegisterPagePassword;
    private ControllerRegisterPageEmail _controllerRegisterPageEmail;
    private ControllerRegisterPageSecurityQuestion _controllerRegisterPageSecurityQuestion;
    private ControllerRegisterPageMarketingConsent _controllerRegisterPageMarketingConsent;

    public StateRegisterFun(
            int controllerType,
            int stateCategory,
            IComponentsContext componentsContext,
            boolean startInBackground,
            ComponentNrgsUserFun parentComponent
    ) {
        super(controllerType, stateCategory, componentsContext, startInBackground, parentComponent);
    }

    @Override
    protected void init()
    {
        super.init();
        // The 5 equals the number of RegistrationPage constants.
        addController(_controllerRegisterPageIndicator            = new ControllerRegisterPageIndicator(this, Views.REGISTER_PAGE_INDICATOR, 5));
        addController(_controllerRegisterPageEmail           = new ControllerRegisterPageEmail(this, Views.REGISTER_EMAIL, getComponent()));
        addController(_controllerRegisterPageUsername = new ControllerRegisterPageUsername(this, Views.REGISTER_USERNAME, getComponent()));
        addController(_controllerRegisterPagePassword          = new ControllerRegisterPagePassword(this, Views.REGISTER_PASSWORD, getComponent()));
        addController(_controllerRegisterPageSecurityQuestion                   = new ControllerRegisterPageSecurityQuestion(this, Views.REGISTER_SECURITY_QUESTION, getComponent()));
        addController(_controllerRegisterPageMarketingConsent        = new ControllerRegisterPageMarketingConsent(this, Views.REGISTER_MARKETING_CONSENT, getComponent()));
    }

    @Override
    protected void initController(IView controller)
    {
        super.initController(controller);
        // Each page gets a label whose visibility proceedToPage toggles, so only one page is shown
        // at a time.
        initSectionEmail(controller);
        initSectionUsername(controller);
        initSectionPassword(controller);
        initSectionSecurity(controller);
        initSectionGdpr(controller);
        controller.getInputFieldInterface().addOnChangeListener(this);
        controller.getButtonInterface().addOnClickListener(this);
    }

    private void initSectionUsername(IView controller)
    {
        controller.addLabel(Views.REGISTER_USERNAME, null);
    }

    private void initSectionPassword(IView controller)
    {
        controller.addLabel(Views.REGISTER_PASSWORD, null);
    }

    private void initSectionEmail(IView controller)
    {
        controller.addLabel(Views.REGISTER_EMAIL, null);
    }

    private void initSectionSecurity(IView controller)
    {
        controller.addLabel(Views.REGISTER_SECURITY_QUESTION, null);
    }

    private void initSectionGdpr(IView controller)
    {
        controller.addLabel(Views.REGISTER_MARKETING_CONSENT, null);
    }

    @Override
    public void onEnter(int pushedAwayId, Object message)
    {
        super.onEnter(pushedAwayId, message);

        // Returning from the generic webview popup keeps the stored handler and first page and
        // resumes on the consent page; any other entry starts a new flow at Email.
        if (pushedAwayId != ComponentApp.States.GENERIC_WEBVIEW_POPUP) {
            if (message instanceof RegisterParams)
                _actionHandler = ((RegisterParams)message).handler;
            else if (message instanceof IComponentActionHandler)
                _actionHandler = (IComponentActionHandler)message;
            _firstPage = RegistrationPage.Email;
            proceedToPage(_firstPage);
        }
        else
            proceedToPage(RegistrationPage.MarketingConsent);
    }

    @Override
    public void onValueChanged(int inputField, String newValue)
    {
        checkNextButtonEnabled(inputField);
    }

    @Override
    public void onClick(int viewId)
    {
        super.onClick(viewId);

        // While the register chain is busy, a close click is not tracked as a cancellation.
        if (!isBusy()) {
            if (viewId == BUTTON_CLOSE) {

                cancelRegistration();
            }
        }
    }

    private void cancelRegistration()
    {
        KeyboardHelper.hideKeyboard(getController().getView());
        // Maps the current page to its tracking label; Username is reported as "Nickname", and a
        // null page as "undefined".
        String page = _currentPage == RegistrationPage.Email            ? "Email" :
                      _currentPage == RegistrationPage.Username ? "Nickname" :
                      _currentPage == RegistrationPage.Password          ? "Password" :
                      _currentPage == RegistrationPage.SecurityQuestion                   ? "Security" :
                      _currentPage == RegistrationPage.MarketingConsent        ? "GDPR" : "undefined";

        getComponent().getTracker().notifyTrackers(PreDefinedEvents.getRegisterCancelled(page));
    }

    @Override
    public void handleMessage(Message message)
    {
        // The base class handles the message first; this state then acts only on the two page
        // messages.
        super.handleMessage(message);

        // Indicator taps jump to a page by number, while a completed page advances to the next
        // one.
        if (message instanceof ControllerRegisterPageIndicator.MessagePageSelected) {
            pageSelected(((ControllerRegisterPageIndicator.MessagePageSelected)message).page);
        }
        else if (message instanceof MessagePageComplete) {
            RegistrationPage page = ((MessagePageComplete)message).page;

            // Completing the last page registers instead of advancing, which also keeps ordinal +
            // 1 from running past the end of values().
            if(page == RegistrationPage.MarketingConsent) {
                getComponent().getTracker().notifyTrackers(PreDefinedEvents.getRegisterStep("GDPR consent given"));
                register();
            }
            else {
                // For example, Password has ordinal 2, so values()[3] moves the flow to
                // SecurityQuestion.
                int pageNum = page.ordinal() + 1;
                proceedToPage(RegistrationPage.values()[pageNum]);
            }
        }
    }

    /**
     * Only numbers 0 to 3 switch pages; any other number, including 4 for the consent page, does
     * nothing.
     */
    private void pageSelected(int pageNum)
    {
        if (pageNum == 0) {
            proceedToPage(RegistrationPage.Email);
        }
        else if (pageNum == 1) {
            proceedToPage(RegistrationPage.Username);
        }
        else if (pageNum == 2) {
            proceedToPage(RegistrationPage.Password);
        }
        else if (pageNum == 3) {
            proceedToPage(RegistrationPage.SecurityQuestion);
        }
    }

    /**
     * Reads all entered values from the page controllers, then runs registration, a login with the
     * same username and password, and a user-state fetch as one chained promise.
     */
    private void register()
    {
        final String  username  = _controllerRegisterPageUsername.getUsername();
        final String  password  = _controllerRegisterPagePassword.getPassword();
        final String  email     = _controllerRegisterPageEmail.getEmail();
        final String  answer    = _controllerRegisterPageSecurityQuestion.getAnswer();
        final String  secQuest  = _controllerRegisterPageSecurityQuestion.getSecurityQuestionTag();
        String confirmUrl = getString("loc_app_landing_page_url_confirmregistration");
        // When the localized confirmation URL lookup yields text containing "not found", a fixed
        // URL is used instead; Locale.ROOT keeps the lowercase check independent of the device
        // locale.
        if (confirmUrl.toLowerCase(Locale.ROOT).contains("not found")) {
            confirmUrl = "https://games.example/en/";
        }
        final String  confirmationUrl  = confirmUrl;

        final boolean subscribeToNewsletter = _controllerRegisterPageMarketingConsent.getNewsletterConsent();
        // Boolean.TRUE.equals turns a null consent value into false.
        final boolean subscribeToAll = Boolean.TRUE.equals(_controllerRegisterPageMarketingConsent.getMarketingConsent());

        ComponentApp componentApp   = (ComponentApp)getComponent((ComponentApp.COMPONENT_KEY));
        ComponentUser componentUser = (ComponentUser)getComponent((ComponentUser.COMPONENT_KEY));
        final UserModel userModel      = componentUser.getModels().getUserModel();

        // Busy is raised before submit, so the close button is ignored until the onFulfilled
        // runnable clears it.
        setBusy(TASK_REGISTER, true);

        Promise.submit(UserUseCases.getRegisterTask(componentApp.getContext(),
                                       username,
                                       password,
                                       email,
                                       secQuest,
                                       answer,
                                       true,
                                       subscribeToNewsletter,
                                       true,
                                       subscribeToAll,
                                       confirmationUrl,
                                       userModel.getCountryCode()))
               .then(UserUseCases.getLoginCall(componentApp.getContext(), userModel, username, password))
               .then(UserUseCases.getUserStateCall(componentApp.getContext().getNrgs(), userModel))
               .onResolved(new Callback<Object>() {
                   @Override
                   public void handle(Object data)
                   {
                       handleSuccessfulRegistration();
                   }
               })
               .onRejected(new AsyncRejectedHandler() {
                   @Override
                   public void rejected(Object reason, String message)
                   {
                       handleFailedRegistration(reason, message);
                   }
               })
               .onFulfilled(new Runnable() {
                   @Override
                   public void run()
                   {
                       setBusy(TASK_REGISTER, false);
                   }
               })
               .start();
    }

    private void endStateWithCompleteMsg()
    {
        // The handler, if there is one, hears of completion before the state ends with the same
        // action id.
        if (_actionHandler != null)
            _actionHandler.onActionComplete(Actions.REGISTER_COMPLETE, true);

        endState(Actions.REGISTER_COMPLETE);
    }

    private void handleFailedRegistration(Object reason, String message)
    {
        // There are three outcomes. An AnonymousUpgradeResponse or RegisterMobileResponse reason
        // shows its error, restarts at the first page and is tracked as a failure. An Integer
        // reason shows an error and switches to login. Any other reason ends the popup as
        // complete. Both non-restart paths report the registration as finished.
        if (reason instanceof AnonymousUpgradeResponse ||
            reason instanceof RegisterMobileResponse) {
            showErrorAndRestartRegistration(reason, message);

            getComponent().getTracker().notifyTrackers(PreDefinedEvents.getRegisterFailed());
        }
        else {
            if (reason instanceof Integer) {
                int response = (Integer)reason;
                showErrorAndChangeStateToLogin(response, message);
            }
            else {
                endStateWithCompleteMsg();
            }

            getComponent().getTracker().notifyTrackers(PreDefinedEvents.getRegisterFinished(true));
        }
    }

    private void handleSuccessfulRegistration()
    {
        ComponentUser componentUser = (ComponentUser)getComponent(ComponentUser.COMPONENT_KEY);

        componentUser.getModels().getClaimableBonusModel().requestFetchClaimableBonuses();

        // This user model comes from the parent component, while register() read the country code
        // from the user component's model.
        UserModel userModel = getComponent().getUserModel();
        userModel.setIsGuestUser(false);
        // First session stays true for anyone who was not an upgraded guest and for anyone already
        // marked as in their first session; an upgraded guest whose first-session flag is false
        // stays false.
        userModel.setFirstSession(!userModel.isUpgradedGuestUser() || userModel.isFirstSession());
        // The popup ends and is tracked before the promotions and coin-pack chain is started.
        endStateWithCompleteMsg();
        getComponent().getTracker().notifyTrackers(PreDefinedEvents.getRegisterFinished(true));

            ComponentApp componentApp = (ComponentApp)getComponent(ComponentApp.COMPONENT_KEY);
            ShopModel shopModel = ((ComponentShop)getComponent(ComponentShop.COMPONENT_KEY)).getModels().getShopModel();

            StartupUseCases.getPromotionsForLobbyMsgQueueAndOptionalCoinPacksChain(componentApp.getContext(),
            userModel, shopModel).start();
    }

    private void showErrorAndChangeStateToLogin(int response, String message)
    {
        // A null message falls back to the response handler's text for the numeric code; pressing
        // OK changes to the login state with the same action handler.
        MessageBoxHelper.showErrorWithOk(null,
                                         message == null ? getComponent().getNrgsResponseResultHandler()
                                                                               .getMessage(response,
                                                                                           StateRegisterFun.class) : message,
                                         getContext().getResources(),
                                         new IMessageBoxResultHandler()
                                         {
                                             @Override
                                             public void onOptionSelected(int optionId)
                                             {
                                                 getStateMachine().changeState(ComponentNrgsUserCore.States.LOGIN,
                                                                               _actionHandler);
                                             }
                                         });
    }

    private void showErrorAndRestartRegistration(Object reason, String message)
    {
        IResponseResultHandler nrgsResponseResultHandler = getComponent().getNrgsResponseResultHandler();
        // The code comes from the response when it is an IResponse, otherwise the fixed code 10 is
        // used; it selects both the title and the fallback message.
        int                    errCode  = reason instanceof IResponse ? ((IResponse)reason).getResponseCode() : 10;
        MessageBoxHelper.showErrorWithOk(nrgsResponseResultHandler.getTitle(errCode),
                                         message == null ? nrgsResponseResultHandler.getMessage(errCode, StateRegisterFun.class) : message,
                                         getContext().getResources(),
                                         new IMessageBoxResultHandler()
                                         {
                                             @Override
                                             public void onOptionSelected(int optionId)
                                             {
                                                 // After OK the flow goes back to _firstPage, which
                                                 // is Email on a fresh entry.
                                                 restartRegister();
                                             }
                                         });
    }

    private void restartRegister()
    {
        proceedToPage(_firstPage);
    }

    private void proceedToPage(final RegistrationPage section)
    {
        // _currentPage changes at once while label visibility is posted to the main thread, so the
        // field can lead the visible page briefly.
        _currentPage = section;

        getContext().getScheduler().runInMainThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Exactly one label is shown per known page; a null section hides all five.
                getController().getLabelInterface().setVisible(Views.REGISTER_USERNAME, RegistrationPage.Username == section);
                getController().getLabelInterface().setVisible(Views.REGISTER_PASSWORD, RegistrationPage.Password == section);
                getController().getLabelInterface().setVisible(Views.REGISTER_EMAIL, RegistrationPage.Email == section);
                getController().getLabelInterface().setVisible(Views.REGISTER_SECURITY_QUESTION, RegistrationPage.SecurityQuestion == section);
                getController().getLabelInterface().setVisible(Views.REGISTER_MARKETING_CONSENT, RegistrationPage.MarketingConsent == section);
            }
        });

        // The indicator is updated with the page ordinal, and the keyboard is hidden on every page
        // change.
        _controllerRegisterPageIndicator.changePage(pageNumFromContainer(section));

        KeyboardHelper.hideKeyboard(getController().getView());
    }

    private int pageNumFromContainer(RegistrationPage section)
    {
        // A null page maps to indicator page 0.
        return section != null ? section.ordinal() : 0;
    }

    @Override
    public void onActionComplete(int actionId, Object result)
    {
    }

    @Override
    public void onActionAborted(int actionId, int errorCode)
    {
        // Aborts and failures of any action other than LOGIN are tracked as a registration
        // failure.
        if (actionId != ComponentNrgsUserCore.Actions.LOGIN) {
            getComponent().getTracker().notifyTrackers(PreDefinedEvents.getRegisterFailed());
        }
    }

    @Override
    public void onActionFailed(int actionId, int resultCode, String message)
    {
        if (actionId != ComponentNrgsUserCore.Actions.LOGIN) {
            getComponent().getTracker().notifyTrackers(PreDefinedEvents.getRegisterFailed());
        }
    }

    private void checkNextButtonEnabled(int viewId)
    {
    }

    @Override
    public boolean clearFormError(int viewId)
    {
        return true;
    }

    @Override
    public boolean setFormError(int viewId, String errMsg)
    {
        return true;
    }

    @Override
    public boolean onValidForm(boolean isRegister)
    {
        return true;
    }

    /**
     * Sent with the page the user finished; handleMessage advances from it or, for
     * MarketingConsent, starts registration.
     */
    public static class MessagePageComplete extends Message
    {
        public final RegistrationPage page;

        public MessagePageComplete(RegistrationPage section)
                {
            page = section;
        }
    }
}
