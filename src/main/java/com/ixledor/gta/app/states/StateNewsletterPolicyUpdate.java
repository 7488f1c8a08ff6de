/*
 * A popup state that shows the user's newsletter consent and lets them subscribe, unsubscribe or
 * close, with the layout chosen by a subscription flag read from the user model. Once the entry
 * transition completes, it starts two independent async fetches. The first loads the user's email
 * into a label that stays hidden until then. The second checks the claimable bonuses and, when the
 * first-newsletter-subscription bonus is among them, asks for a bonus preview whose amount goes
 * into the shared newsletter reminder model. A model observer registered in initController routes
 * that change to notifyChanges, which writes the amount to the view on the UI thread.
 */
package com.ixledor.gta.app.states;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.models.NewsletterReminderModel;
import com.ixledor.gta.app.usecases.ClaimableBonusUseCases;
import com.ixledor.gta.app.usecases.ConsentUseCases;
import com.ixledor.gta.app.usecases.UserUseCases;
import com.rennonex.app.mvc.IObserver;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.button.IButton;
import com.rennonex.app.mvc.components.nrgs_user_fun.ComponentNrgsUserFun;
import com.rennonex.app.mvc.components.states.StatePopupBase;
import com.rennonex.app.mvc.components.user.models.UserModel;
import com.rennonex.app.mvc.label.ILabel;
import com.rennonex.app.mvc.model.Model;
import com.rennonex.app.util.Threads;
import com.rennonex.async.AsyncExecutors;
import com.rennonex.async.Func;
import com.rennonex.async.Promise;
import com.rennonex.functional.Callback;
import com.rennonex.network.mobilecore.calls.BonusPreviewGetResponse;
import com.rennonex.network.nrgs.calls.ClaimableBonusesAvailabilityResponse;
import com.rennonex.network.nrgs.calls.MarketingSettingsSetResponse;
import com.rennonex.network.nrgs.types.ClaimableBonus;
import com.rennonex.scope.Scope;
import com.rennonex.services.ModelObserverService;

import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * popup state that shows the newsletter policy update
 */
public class StateNewsletterPolicyUpdate extends StatePopupBase<ComponentApp, AppContext> implements IObserver {

    /**
     * Busy key set when a subscribe or unsubscribe button is clicked and cleared only when the
     * whole consent chain is fulfilled.
     */
    public static final String CLAIM_BONUS = "claimConsentBonus";


    /**
     * Localization keys passed to getString; onEnter picks between the two title keys and the two
     * close-button texts by the subscription flag.
     */
    private static final String LABEL_TITLE_TEXT_NOT_SUBSCRIBED = "loc_profiling_newsletter";
    private static final String LABEL_TITLE_TEXT_SUBSCRIBED = "loc_offers_title";
    private static final String LABEL_BENEFIT_1_TEXT = "loc_newsletter_advantage_one";
    private static final String LABEL_BENEFIT_2_TEXT = "loc_newsletter_advantage_two";
    private static final String LABEL_BENEFIT_3_TEXT = "loc_newsletter_advantage_three";
    private static final String LABEL_BONUS_TEXT = "loc_newsletter_reminder_bonus";
    private static final String BUTTON_SUBSCRIBE_TEXT = "loc_newsletter_reminder_subscribe";
    private static final String BUTTON_NO_TEXT = "loc_profiling_later";
    private static final String BUTTON_UNSUBSCRIBE_TEXT = "loc_newsletter_unsuscribe";
    private static final String BUTTON_KEEP = "loc_newsletter_keep";
    /**
     * View property that setBonusValue sets to true only when the bonus amount is positive, so
     * zero hides the bonus styling.
     */
    public static final String PROPERTY_BONUS_ACTIVE = "property_bonus_active";

    /**
     * Tag.getNext gives each control its own id when the class loads; onClick compares the clicked
     * id against these.
     */
    public static final int LABEL_EMAIL = Tag.getNext();
    public static final int LABEL_TITLE = Tag.getNext();
    public static final int LABEL_BENEFIT_1 = Tag.getNext();
    public static final int LABEL_BENEFIT_2 = Tag.getNext();
    public static final int LABEL_BENEFIT_3 = Tag.getNext();
    public static final int LABEL_BONUS = Tag.getNext();
    public static final int LABEL_BONUS_AMOUNT = Tag.getNext();
    public static final int BUTTON_CLOSE_TRANSPARENT = Tag.getNext();
    public static final int BUTTON_CLOSE_GREEN = Tag.getNext();
    public static final int BUTTON_SUBSCRIBE = Tag.getNext();
    public static final int BUTTON_UNSUBSCRIBE = Tag.getNext();

    private NewsletterReminderModel _newsletterModel;
    private ComponentNrgsUserFun _componentNrgsUserFun;
    private UserModel _userModel;
    /**
     * Read by both fetch methods to choose the local path, but onEnter sets it to false before
     * either runs.
     */
    private boolean _mocked;
    /**
     * Starts from the user model in initController and drives which title and buttons onEnter
     * shows.
     */
    private boolean _isSubscribedToNewsletter;
    /**
     * In the non-mocked path this is overwritten by the availability response before the preview
     * is requested.
     */
    private boolean _isBonusAvailable;

    /**
     * Creates the newsletter policy update popup state.
     *
     * @param componentNrgsUserFun  component used to query the available bonuses
     */
    public StateNewsletterPolicyUpdate(int id, int pri, AppContext ctx, boolean modal, ComponentApp parent, ComponentNrgsUserFun componentNrgsUserFun) {
        super(id, pri, ctx, modal, parent);
        _componentNrgsUserFun = componentNrgsUserFun;
        // Read here so that initController and onEnter can use the user model without looking it
        // up again.
        _userModel = getComponent().getUserModel();
    }

    @Override
    protected void initController(IView view) {
        super.initController(view);
        _newsletterModel = getComponent().getModels().getNewsletterReminderModel();
        // The getter returns a nullable Boolean, so the null check avoids an unboxing exception
        // and leaves the flag at its previous value, false by default.
        if(_userModel.isReceivingNewsLetter() != null) {
            _isSubscribedToNewsletter = _userModel.isReceivingNewsLetter();
        }
        //add labels to view
        view.addLabel(LABEL_TITLE, "");
        // Starts empty and is filled by activateEmail once the email call is fulfilled.
        view.addLabel(LABEL_EMAIL, "");
        view.addLabel(LABEL_BENEFIT_1, getString(LABEL_BENEFIT_1_TEXT));
        view.addLabel(LABEL_BENEFIT_2, getString(LABEL_BENEFIT_2_TEXT));
        view.addLabel(LABEL_BENEFIT_3, getString(LABEL_BENEFIT_3_TEXT));
        view.addLabel(LABEL_BONUS, getString(LABEL_BONUS_TEXT));
        view.addLabel(LABEL_BONUS_AMOUNT, "");
        //add buttons to view
        view.addButton(BUTTON_CLOSE_TRANSPARENT,"","close");
        view.addButton(BUTTON_CLOSE_GREEN,"","close");
        view.addButton(BUTTON_SUBSCRIBE, getString(BUTTON_SUBSCRIBE_TEXT).toUpperCase(),"subscribe");
        view.addButton(BUTTON_UNSUBSCRIBE, getString(BUTTON_UNSUBSCRIBE_TEXT).toUpperCase(), "unsubscribe");
        //we set up a new controller service on enter leave scope
        Scope.in(this, Scope.ControllerScopeType.EnterLeave)
                .addService(new ModelObserverService(_newsletterModel, this, "newsletterBonusAmount"));

    }

    @Override
    public void onEnter(int prevState, Object data) {
        super.onEnter(prevState, data);
        // With a String argument, both flags are ANDed with _mocked, which is false, so both
        // become false whatever the text is, replacing the value taken from the user model.
        if(data instanceof String) {
            String param = (String) data;
            param.contains("mock");
            //mocking is disabled
            _mocked = false;
            _isSubscribedToNewsletter = param.contains("subscribed") && _mocked;
            _isBonusAvailable =  param.contains("bonus") && _mocked;
        }
        ILabel label = getController().getLabelInterface();
        //hide email until we get if the user had subscribed to marketing settings
        label.setVisible(LABEL_EMAIL,false);
        //set title based on if user is not subscribed
        label.setText(LABEL_TITLE, getString(_isSubscribedToNewsletter ? LABEL_TITLE_TEXT_SUBSCRIBED : LABEL_TITLE_TEXT_NOT_SUBSCRIBED));
        IButton buttonInterface = getController().getButtonInterface();
        // When subscribed, this button is hidden by the lines below, so its unsubscribe text is
        // set but not shown.
        buttonInterface.setText(BUTTON_CLOSE_TRANSPARENT, getString(_isSubscribedToNewsletter ? BUTTON_UNSUBSCRIBE_TEXT: BUTTON_NO_TEXT));
        buttonInterface.setText(BUTTON_CLOSE_GREEN, getString( BUTTON_KEEP));
        // The four visibility calls form two pairs: subscribed shows the green keep button and
        // unsubscribe, otherwise the transparent close (later) button and subscribe.
        buttonInterface.setVisible(BUTTON_CLOSE_GREEN, _isSubscribedToNewsletter);
        buttonInterface.setVisible(BUTTON_CLOSE_TRANSPARENT, !_isSubscribedToNewsletter);
        buttonInterface.setVisible(BUTTON_SUBSCRIBE, !_isSubscribedToNewsletter);
        buttonInterface.setVisible(BUTTON_UNSUBSCRIBE, _isSubscribedToNewsletter);
    }

    @Override
    public void onInTransitionComplete(int prevState, Object data) {
        super.onInTransitionComplete(prevState, data);
        // Both calls return after starting their async work; neither waits for the other, so the
        // email and the bonus amount can appear in either order.
        fetchNewsletterBonusAvailable();
        fetchEmail();
    }

    private void fetchEmail() {
        if(_mocked) {
            _userModel.setEmail("mock@mock.example");
            activateEmail();
        } else {
            // The component is looked up from the factory by key here, rather than taken from the
            // field injected in the constructor.
            UserUseCases.getChangeEmailCall((ComponentNrgsUserFun) getContext().getComponentFactory().getComponent(ComponentNrgsUserFun.COMPONENT_KEY))
                    .onFulfilled(new Runnable() {
                        @Override
                        public void run() {
                            activateEmail();
                        }
                    }).start();
        }

    }

    /**
     * Runs directly in the fulfilled callback, without the UI-thread hop that setBonusValue uses.
     */
    private void activateEmail() {
        //When we got an email, we activate it on the label
        ILabel label = getController().getLabelInterface();
        label.setText(LABEL_EMAIL,_userModel.getEmail());
        label.setVisible(LABEL_EMAIL,true);
    }

    private void fetchNewsletterBonusAvailable() {
        if(_mocked) {
            if (_isBonusAvailable) {
                // mock
                _newsletterModel.setNewsletterBonusValue(15000000L);
            }
        } else {
            // The availability request is submitted on the background executor; this handler only
            // decides whether a preview is needed, and the display update happens later through
            // the model observer.
            Promise.submitOn(AsyncExecutors.BACKGROUND, _componentNrgsUserFun.getBonusAvailablePromise(null))
                    .onResolved(new Callback<ClaimableBonusesAvailabilityResponse>() {
                        @Override
                        public void handle(ClaimableBonusesAvailabilityResponse response) {
                            List<String> availableBonuses = response.availableBonuses;
                            // True only when the list holds the string form of
                            // FirstNewsletterSubscription; an empty list gives false, and no
                            // preview is requested.
                            _isBonusAvailable = (!availableBonuses.isEmpty() && availableBonuses.contains(ClaimableBonus.Type.FirstNewsletterSubscription.toString()));
                            if(_isBonusAvailable) {
                                fetchConsentBonus();
                            }
                        }
                    })
                    .start();

        }

    }

    /**
     * Asks for the bonus preview for the user's current level; a null response is skipped, so the
     * model and the bonus label keep their earlier values.
     */
    private void fetchConsentBonus() {
        ConsentUseCases.getBonusPreviewCall(getContext().getMobileCore(), _userModel.getLevel(), "cb-nc").
                onResolved(new Callback<BonusPreviewGetResponse>() {
                    @Override
                    public void handle(BonusPreviewGetResponse bonusPreviewGetResponse) {
                        if( bonusPreviewGetResponse != null ) {
                            // Writing to the model triggers the observer registered in
                            // initController, which leads to notifyChanges and then setBonusValue.
                            _newsletterModel.setNewsletterBonusValue((long) bonusPreviewGetResponse.amount);
                        }
                    }
                }).start();

    }

    @Override
    public void onClick(int id) {
        super.onClick(id);
        // Both close buttons only end the state; the consent setting is left unchanged.
        if(BUTTON_CLOSE_TRANSPARENT == id) {
            endState();
        } else if(BUTTON_CLOSE_GREEN == id) {
            endState();
        } else if(BUTTON_SUBSCRIBE == id) {
          onSubscribe(true);
        } else if(BUTTON_UNSUBSCRIBE == id) {
            onSubscribe(false);
        }
    }

    /**
     * Runs three steps in order: post the marketing setting, update the local flag, then fetch
     * claimable bonuses for the lobby message queue, with that fetch given a one-second delay; the
     * popup closes only after all of them succeed.
     */
    private void onSubscribe(final boolean subscribe) {
        //set busy so we don't click more than once
        setBusy(CLAIM_BONUS, true);
        //We want to subscribe or unsuscribe according to user preferences
        ConsentUseCases.getMarketingSettingsSetterChain(getContext().getNrgs(), subscribe).then(new Func<MarketingSettingsSetResponse, Object>() {
                @Override
                public void call(MarketingSettingsSetResponse marketingSettingsSetResponse) {
                    // The local flag changes only after the server call resolves, so the user
                    // model reflects the stored setting rather than the request.
                    _userModel.setIsReceivingNewsletter(subscribe);
                    resolve(marketingSettingsSetResponse);
                }
            }).then(ClaimableBonusUseCases.fetchClaimableBonusesAndPushToLobbyMessageQueue(ClaimableBonus.Type.FirstNewsletterSubscription, getComponent(), null).delay( 1, TimeUnit.SECONDS))
          .onFulfilled(new Runnable() {
                @Override
                public void run() {
                    // Clears the busy key set at the start of onSubscribe before closing, so the
                    // popup leaves no busy state behind.
                    setBusy(CLAIM_BONUS, false);
                    endState();
                }
            }).start();
    }


    /**
     * Reads and formats the amount on the calling thread, then posts the label text and the
     * property change to the UI thread; for example, an amount of 0 sets the property to false.
     */
    private void setBonusValue() {
        final long bonusAmount = _newsletterModel.getNewsletterBonusAmount();
        final String bonusAmountStr = getContext().getFunMoneyHelper().formatNumber(bonusAmount, false);
        Threads.onUiThread(new Runnable() {
            @Override
            public void run() {
                //set the bonus amount
                getController().getLabelInterface().setText(LABEL_BONUS_AMOUNT,bonusAmountStr);
                getController().getView().setProperty(PROPERTY_BONUS_ACTIVE, bonusAmount > 0);
            }
        });
    }

    @Override
    public void notifyChanges(Model model, Set<String> set) {
        // Reacts only to the property name the observer service was registered with, so other
        // model changes are ignored.
        if (model instanceof NewsletterReminderModel && set.contains("newsletterBonusAmount")) {
            setBonusValue();
        }
    }
}
