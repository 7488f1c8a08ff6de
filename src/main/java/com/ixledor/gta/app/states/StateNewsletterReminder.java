/*
 * A popup state that invites the user to subscribe to the newsletter; it always shows the
 * subscribe and later buttons. Once the entry transition completes, it starts two independent
 * async fetches: one fills a hidden email label, the other checks the claimable bonuses and, when
 * the first-newsletter-subscription bonus is available, writes a previewed bonus amount into the
 * shared newsletter reminder model. A model observer added in initController sends that change to
 * notifyChanges, which updates the bonus label on the UI thread. Subscribing posts the marketing
 * setting, marks the user as subscribed, queues claimable bonuses and closes the popup.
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
 * popup state that shows the newsletter reminder
 */
public class StateNewsletterReminder extends StatePopupBase<ComponentApp, AppContext> implements IObserver {

    /**
     * Busy key set when subscribe is clicked and cleared only when the subscribe chain is
     * fulfilled.
     */
    public static final String CLAIM_BONUS = "claimConsentBonus";


    /**
     * Unlike the policy update state, the title uses one fixed key and is set once in
     * initController.
     */
    private static final String LABEL_TITLE_TEXT = "loc_newsletter_reminder_title";
    private static final String LABEL_BENEFIT_1_TEXT = "loc_newsletter_advantage_one";
    private static final String LABEL_BENEFIT_2_TEXT = "loc_newsletter_advantage_two";
    private static final String LABEL_BENEFIT_3_TEXT = "loc_newsletter_advantage_three";
    private static final String LABEL_BONUS_TEXT = "loc_newsletter_reminder_bonus";
    private static final String BUTTON_SUBSCRIBE_TEXT = "loc_newsletter_reminder_subscribe";
    private static final String BUTTON_LATER_TEXT = "loc_profiling_later";
    /**
     * Set by setBonusValue to true only when the amount is positive.
     */
    public static final String PROPERTY_BONUS_ACTIVE = "property_bonus_active";

    /**
     * Ids from Tag.getNext, assigned once when the class loads and matched against the clicked id
     * in onClick.
     */
    public static final int LABEL_EMAIL = Tag.getNext();
    public static final int LABEL_TITLE = Tag.getNext();
    public static final int LABEL_BENEFIT_1 = Tag.getNext();
    public static final int LABEL_BENEFIT_2 = Tag.getNext();
    public static final int LABEL_BENEFIT_3 = Tag.getNext();
    public static final int LABEL_BONUS = Tag.getNext();
    public static final int LABEL_BONUS_AMOUNT = Tag.getNext();
    public static final int BUTTON_SUBSCRIBE = Tag.getNext();
    public static final int BUTTON_LATER = Tag.getNext();

    private NewsletterReminderModel _newsletterModel;
    private ComponentNrgsUserFun _componentNrgsUserFun;
    /**
     * Assigned in initController, so the fetch callbacks and onSubscribe rely on initController
     * having run first.
     */
    private UserModel _userModel;

    /**
     * Creates the newsletter reminder popup state.
     *
     * @param componentNrgsUserFun  component used to query the available bonuses
     */
    public StateNewsletterReminder(int id, int pri, AppContext ctx, boolean modal, ComponentApp parent, ComponentNrgsUserFun componentNrgsUserFun) {
        super(id, pri, ctx, modal, parent);
        _componentNrgsUserFun = componentNrgsUserFun;
    }

    @Override
    protected void initController(IView view) {
        super.initController(view);
        _newsletterModel = getComponent().getModels().getNewsletterReminderModel();
        _userModel = getComponent().getUserModel();
        //add labels to view
        view.addLabel(LABEL_TITLE, getString(LABEL_TITLE_TEXT));
        view.addLabel(LABEL_EMAIL, "");
        view.addLabel(LABEL_BENEFIT_1, getString(LABEL_BENEFIT_1_TEXT));
        view.addLabel(LABEL_BENEFIT_2, getString(LABEL_BENEFIT_2_TEXT));
        view.addLabel(LABEL_BENEFIT_3, getString(LABEL_BENEFIT_3_TEXT));
        view.addLabel(LABEL_BONUS, getString(LABEL_BONUS_TEXT));
        view.addLabel(LABEL_BONUS_AMOUNT, "");
        //add buttons to view
        view.addButton(BUTTON_SUBSCRIBE,getString(BUTTON_SUBSCRIBE_TEXT).toUpperCase(),null);
        view.addButton(BUTTON_LATER,getString(BUTTON_LATER_TEXT).toUpperCase(),null);
        //we set up a new controller service on enter leave scope
        Scope.in(this, Scope.ControllerScopeType.EnterLeave)
                .addService(new ModelObserverService(_newsletterModel, this, "newsletterBonusAmount"));

    }

    @Override
    public void onEnter(int prevState, Object data) {
        super.onEnter(prevState, data);
        // Hides the base popup's close control, so the only ways out are subscribe or later.
        getController().getLabelInterface().setVisible(BUTTON_CLOSE,false);
        ILabel label = getController().getLabelInterface();
        // The email stays hidden until the email call in fetchEmail is fulfilled and shows it.
        label.setVisible(LABEL_EMAIL,false);
    }

    @Override
    public void onInTransitionComplete(int prevState, Object data) {
        super.onInTransitionComplete(prevState, data);
        // Both fetches start without waiting for each other, so the bonus amount and the email can
        // arrive in either order.
        fetchNewsletterBonusAvailable();
        fetchEmail();
    }

    private void fetchEmail() {
        // The component comes from the factory by key, not from the field given to the
        // constructor.
        UserUseCases.getChangeEmailCall((ComponentNrgsUserFun) getContext().getComponentFactory().getComponent(ComponentNrgsUserFun.COMPONENT_KEY))
                .onFulfilled(new Runnable() {
                    @Override
                    public void run() {
                        //When we got an email, we activate it on the label
                        ILabel label = getController().getLabelInterface();
                        label.setText(LABEL_EMAIL,_userModel.getEmail());
                        label.setVisible(LABEL_EMAIL,true);
                    }
                }).start();
    }

    private void fetchNewsletterBonusAvailable() {
        Promise.submitOn(AsyncExecutors.BACKGROUND, _componentNrgsUserFun.getBonusAvailablePromise(null))
                .onResolved(new Callback<ClaimableBonusesAvailabilityResponse>() {
                    @Override
                    public void handle(ClaimableBonusesAvailabilityResponse response) {
                        List<String> availableBonuses = response.availableBonuses;
                        // True only when the list holds the string form of
                        // FirstNewsletterSubscription; an empty list skips the preview.
                        boolean bonusAvailable = (!availableBonuses.isEmpty() && availableBonuses.contains(ClaimableBonus.Type.FirstNewsletterSubscription.toString()));
                        if(bonusAvailable) {
                            fetchConsentBonus();
                        }
                    }
                })
                .start();

    }

    private void fetchConsentBonus() {
        // Previews the bonus for the user's current level; a null response leaves the model, and
        // so the label, unchanged.
        ConsentUseCases.getBonusPreviewCall(getContext().getMobileCore(), _userModel.getLevel(), "cb-nc").
                onResolved(new Callback<BonusPreviewGetResponse>() {
                    @Override
                    public void handle(BonusPreviewGetResponse bonusPreviewGetResponse) {
                        if( bonusPreviewGetResponse != null ) {
                            // Setting the model value triggers the observer, which leads to
                            // setBonusValue.
                            _newsletterModel.setNewsletterBonusValue((long) bonusPreviewGetResponse.amount);
                        }
                    }
                }).start();

    }

    @Override
    public void onClick(int id) {
        super.onClick(id);
        if(BUTTON_SUBSCRIBE == id) {
            onSubscribe();
        } else if(BUTTON_LATER == id) {
            // Later closes the popup without changing the consent setting.
            endState();
        }
    }

    /**
     * Runs three steps in order: post the subscribe setting, mark the user as subscribed, then run
     * the claimable-bonus fetch for the lobby queue with a one-second delay; the popup closes only
     * after the whole chain is fulfilled.
     */
    private void onSubscribe() {
        //set busy so we don't click more than once
        setBusy(CLAIM_BONUS, true);
        ConsentUseCases.getMarketingSettingsSetterChain(getContext().getNrgs(), true).then(new Func<MarketingSettingsSetResponse, Object>() {
                @Override
                public void call(MarketingSettingsSetResponse marketingSettingsSetResponse) {
                    // Set only after the server call resolves, so the local flag follows the
                    // stored setting.
                    _userModel.setIsReceivingNewsletter(true);
                    resolve(marketingSettingsSetResponse);
                }
            }).then(ClaimableBonusUseCases.fetchClaimableBonusesAndPushToLobbyMessageQueue(ClaimableBonus.Type.FirstNewsletterSubscription, getComponent(), null).delay( 1, TimeUnit.SECONDS))
          .onFulfilled(new Runnable() {
                    @Override
                    public void run() {
                        // Clears the busy key set at the start of onSubscribe, then closes the
                        // popup.
                        setBusy(CLAIM_BONUS, false);
                        endState();
                    }
                }).start();
    }


    /**
     * Formats the amount on the calling thread and posts the view updates to the UI thread; for
     * example, 0 sets the bonus-active property to false.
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
        // Filters for the property name the observer service was registered with.
        if (model instanceof NewsletterReminderModel && set.contains("newsletterBonusAmount")) {
            setBonusValue();
        }
    }
}
