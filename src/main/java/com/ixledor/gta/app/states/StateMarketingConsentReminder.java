/*
 * Shows a popup that asks the user for marketing consent and offers a reward for giving it.
 * initController builds the labels and the two buttons, registers the state as their click
 * listener and installs a link callback. On entry the reminder model is marked unavailable and the
 * reward label is hidden. Once the entry transition finishes, a consent-bonus request fills in the
 * formatted amount and reveals the label. Consenting runs the server-side setter chain and a
 * delayed claimable-bonus fetch, then records acceptance locally before closing; "later" closes at
 * once.
 */
package com.ixledor.gta.app.states;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.models.ConsentReminderModel;
import com.ixledor.gta.app.usecases.ClaimableBonusUseCases;
import com.ixledor.gta.app.usecases.ConsentUseCases;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.button.IOnClickListener;
import com.rennonex.app.mvc.components.nrgs_user_fun.ComponentNrgsUserFun;
import com.rennonex.app.mvc.components.states.StatePopupBase;
import com.rennonex.app.mvc.components.user.models.ConsentData;
import com.rennonex.app.mvc.components.user.models.UserModel;
import com.rennonex.functional.Callback;
import com.rennonex.network.mobilecore.MobileCore;
import com.rennonex.network.mobilecore.calls.ConsentBonusGetResponse;
import com.rennonex.network.nrgs.types.ClaimableBonus;

import java.util.Hashtable;
import java.util.concurrent.TimeUnit;

public class StateMarketingConsentReminder extends StatePopupBase<ComponentApp, AppContext> implements IOnClickListener {
    /**
     * Each Tag.getNext call hands out the next view id, so these ids are fixed when the class
     * loads and are used to address the labels and buttons in the view.
     */
    public static final int LABEL_TITLE = Tag.getNext();
    public static final int LABEL_DESC = Tag.getNext();
    public static final int ANIMATED_TEXT_EVENTS = Tag.getNext();
    public static final int ANIMATED_TEXT_BONI = Tag.getNext();
    public static final int ANIMATED_TEXT_OFFERS = Tag.getNext();
    public static final int BUTTON_CONSENT = Tag.getNext();
    public static final int BUTTON_CONSENT_LATER = Tag.getNext();
    public static final int LABEL_REWARD = Tag.getNext();

    /**
     * Keys for setBusy; the same key that switches the busy state on is used to switch it off
     * again.
     */
    public static final String EVENT_BONUS = "fetchConsentBonus";
    public static final String CLAIM_BONUS = "claimConsentBonus";

    /**
     * Name of the view property under which the link callback is stored.
     */
    public static final String PROPERTY_LINK_HANDLER = "link_handler";
    private MobileCore _mobileCore;
    private UserModel _userModel;
    private ComponentNrgsUserFun _componentNrgsUserFun;
    private boolean _isBonusAvailable;
    private ConsentReminderModel _consentReminderModel;

    /**
     * The collaborators are read once here and kept for the state's lifetime.
     */
    public StateMarketingConsentReminder(int view, int priority, AppContext context, boolean topModal, ComponentApp parent, ComponentNrgsUserFun nrgsUserFun) {
        super(view, priority, context, topModal, parent);
        _mobileCore = context.getMobileCore();
        _userModel = parent.getUserModel();
        _consentReminderModel = parent.getModels().getConsentReminderModel();
        _componentNrgsUserFun = nrgsUserFun;
    }

    @Override
    protected void initController(IView view) {
        super.initController(view);

        view.addLabel(LABEL_TITLE, getString("loc_profiling_title"));
        view.addLabel(LABEL_DESC, getString("loc_profiling_grant_consent"));
        view.addLabel(ANIMATED_TEXT_EVENTS, getString("loc_profiling_special_events"));
        view.addLabel(ANIMATED_TEXT_BONI, getString("loc_profiling_extra_bonuses"));
        view.addLabel(ANIMATED_TEXT_OFFERS, getString("loc_profiling_tailored_deals"));
        view.addButton(BUTTON_CONSENT, getString("loc_profiling_consent").toUpperCase(), null);
        view.addButton(BUTTON_CONSENT_LATER, getString("loc_profiling_later").toUpperCase(), null);
        // One listener covers both buttons; onClick tells them apart by id.
        view.getButtonInterface().addOnClickListener(this);

        // The reward label starts with the raw localized string and stays hidden until a bonus
        // response supplies the amount.
        view.addLabel(LABEL_REWARD, getString("loc_profiling_receive_twists"));
        // Only the "profiling" action starts the MP flow on the app component; any other action is
        // ignored.
        view.setProperty(PROPERTY_LINK_HANDLER, new Callback<String>() {
            @Override
            public void handle(String action) {
                if ("profiling".equals(action)) {
                    ((ComponentApp) getComponent(ComponentApp.COMPONENT_KEY)).startMP();
                }
            }
        });
    }

    @Override
    public void onEnter(int from, Object data) {
        super.onEnter(from, data);

        // The reminder model's available flag is cleared as soon as the popup is entered, whatever
        // the later button choice.
        _consentReminderModel.setAvailable(false);
        getController().getLabelInterface().setVisible(LABEL_REWARD, false);
    }

    @Override
    public void onInTransitionComplete(int from, Object data) {
        super.onInTransitionComplete(from, data);

        // The bonus request starts only after the popup is fully shown.
        fetchConsentBonus();
    }

    private void fetchConsentBonus() {
        // Busy is set before the call and cleared in the onFulfilled runnable below.
        setBusy(EVENT_BONUS, true);
        ConsentUseCases.getConsentBonusCall(_mobileCore, _userModel.getLevel())
                .onResolved(new Callback<ConsentBonusGetResponse>() {
                    @Override
                    public void handle(final ConsentBonusGetResponse lastMarketingConsentGetResponse) {
                        // A null response leaves the reward label hidden. Otherwise the amount is
                        // formatted by the currency helper and substituted for the
                        // consentingAmount placeholder.
                        if (lastMarketingConsentGetResponse != null) {
                            getController().getLabelInterface().setText(LABEL_REWARD, getContext().getResources().getString("loc_profiling_receive_twists", new Hashtable<String, String>() {{
                                put("consentingAmount", getContext().getCurrencyHelper().formatMoneyString(lastMarketingConsentGetResponse.amount));
                            }}));
                            getController().getLabelInterface().setVisible(LABEL_REWARD, true);
                        }
                    }
                })
                .onFulfilled(new Runnable() {
                    @Override
                    public void run() {
                        setBusy(EVENT_BONUS, false);
                    }
                })
                .start();
    }

    @Override
    public void onClick(int buttonId) {
        // Ids other than the two buttons are ignored.
        if (buttonId == BUTTON_CONSENT) {
            onConsent();
        } else if (buttonId == BUTTON_CONSENT_LATER) {
            endState();
        }
    }

    /**
     * Sends consent=true, then fetches Consent-type claimable bonuses with a one-second delay,
     * pushing them to the lobby message queue.
     */
    private void onConsent() {
        setBusy(CLAIM_BONUS, true);

        ConsentUseCases.getMPSetterChain(getContext().getNrgs(), true)
                .then(
                        ClaimableBonusUseCases.fetchClaimableBonusesAndPushToLobbyMessageQueue(ClaimableBonus.Type.Consent, getComponent(), null)
                                .delay(1, TimeUnit.SECONDS)
                )
                .onResolved(new Callback<Object>() {
                    @Override
                    public void handle(Object o) {
                        // Local consent data is updated only when it exists; with null the user
                        // model is left unchanged.
                        ConsentData consentData = _userModel.getMPConsentData();
                        if (consentData != null) {
                            consentData.setHasAcceptedLatestVersion(true);
                            _userModel.setMPConsentData(consentData);
                        }
                    }
                })
                .onFulfilled(new Runnable() {
                    @Override
                    public void run() {
                        // Busy is cleared before the state ends, so the busy key is not left set.
                        setBusy(CLAIM_BONUS, false);
                        endState();
                    }
                }).start();
    }
}
