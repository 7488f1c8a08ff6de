/*
 * Shows a marketing policy popup in one of two layouts, chosen by whether the user has accepted
 * the latest consent version. initController reads that flag, builds a title, benefit labels, a
 * bonus sentence split into three labels and four buttons, and subscribes to the reminder model's
 * "marketingConsentBonusAmount" property. onEnter picks the title, button texts and which two
 * buttons are visible. After the entry transition, a bonus preview is fetched when the consent
 * data says a bonus is due. Its amount is written to the model, which calls notifyChanges and then
 * setBonusValue. The consent buttons send accept or decline, fetch claimable bonuses, update local
 * consent data and close.
 */
package com.ixledor.gta.app.states;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.models.ConsentReminderModel;
import com.ixledor.gta.app.usecases.ClaimableBonusUseCases;
import com.ixledor.gta.app.usecases.ConsentUseCases;
import com.rennonex.app.mvc.IObserver;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.button.IButton;
import com.rennonex.app.mvc.components.nrgs_user_fun.ComponentNrgsUserFun;
import com.rennonex.app.mvc.components.states.StatePopupBase;
import com.rennonex.app.mvc.components.user.models.ConsentData;
import com.rennonex.app.mvc.components.user.models.UserModel;
import com.rennonex.app.mvc.label.ILabel;
import com.rennonex.app.mvc.model.Model;
import com.rennonex.app.util.Threads;
import com.rennonex.functional.Callback;
import com.rennonex.network.mobilecore.calls.BonusPreviewGetResponse;
import com.rennonex.network.nrgs.types.ClaimableBonus;
import com.rennonex.scope.Scope;
import com.rennonex.services.ModelObserverService;

import java.util.Set;
import java.util.concurrent.TimeUnit;

public class StateMarketingPolicyUpdate extends StatePopupBase<ComponentApp, AppContext> implements IObserver {

    public static final String PROPERTY_LINK_HANDLER = "link_handler";
    /**
     * The String constants are localization keys passed to getString.
     */
    public static final String LABEL_DESCRIPTION_TEXT = "loc_profiling_grant_consent";
    public static final String LABEL_BENEFIT_1_TEXT = "loc_profiling_special_events";
    public static final String LABEL_BENEFIT_2_TEXT = "loc_profiling_extra_bonuses";
    public static final String LABEL_BENEFIT_3_TEXT = "loc_profiling_tailored_deals";
    public static final String LABEL_TITLE_TEXT_CONSENT_GIVEN = "loc_profiling_tailored_deals";
    public static final String LABEL_TITLE_TEXT_NO_CONSENT = "loc_profiling_subtitle";
    public static final String BUTTON_CLOSE_TRANSPARENT_TEXT = "loc_marketingconsent_disagree";
    public static final String BUTTON_CLOSE_GREEN_TEXT = "loc_profiling_keep";
    public static final String BUTTON_CONSNET_GIVE_TEXT = "loc_marketing_agree";
    public static final String BUTTON_CONSENT_NO_TEXT = "loc_profiling_unsuscribe";
    public static final String LABEL_BONUS_TEXT = "loc_profiling_receive_twists";
    /**
     * View property set to whether the bonus amount is positive.
     */
    public static final String PROPERTY_BONUS_ACTIVE = "property_bonus_active";
    public static final String CLAIM_BONUS = "claimConsentBonus";

    /**
     * View ids drawn from Tag.getNext when the class loads and used to address the labels and
     * buttons.
     */
    public static final int LABEL_DESCRIPTION = Tag.getNext();
    public static final int LABEL_TITLE = Tag.getNext();
    public static final int LABEL_BENEFIT_1 = Tag.getNext();
    public static final int LABEL_BENEFIT_2 = Tag.getNext();
    public static final int LABEL_BENEFIT_3 = Tag.getNext();
    public static final int LABEL_BONUS_PRE = Tag.getNext();
    public static final int LABEL_BONUS_AMOUNT = Tag.getNext();
    public static final int LABEL_BONUS_POST = Tag.getNext();
    public static final int BUTTON_CLOSE_TRANSPARENT = Tag.getNext();
    public static final int BUTTON_CONSENT_GIVE = Tag.getNext();
    public static final int BUTTON_CLOSE_GREEN = Tag.getNext();
    public static final int BUTTON_CONSENT_NO = Tag.getNext();
    
    private UserModel _userModel;
    /**
     * Set from consent data in initController, and overwritten in onEnter when the entry data is a
     * String.
     */
    private boolean _isConsentGiven;
    private boolean _isBonusAvailable;
    private ConsentReminderModel _consentReminderModel;
    /**
     * When true, the bonus fetch skips the network and uses a fixed value of 2000.
     */
    private boolean _mocked;
    private ComponentNrgsUserFun _componentNrgsUserFun;

    public StateMarketingPolicyUpdate(int view, int priority, AppContext context, boolean topModal, ComponentApp parent, ComponentNrgsUserFun nrgsUserFun) {
        super(view, priority, context, topModal, parent);
        _userModel = parent.getUserModel();
        _consentReminderModel = parent.getModels().getConsentReminderModel();
        _componentNrgsUserFun = nrgsUserFun;
    }

    @Override
    protected void initController(IView view) {
        super.initController(view);
        // With null consent data the flag keeps its current value, which is false for a fresh
        // instance.
        if (_userModel.getMPConsentData() != null) {
            _isConsentGiven = _userModel.getMPConsentData().hasAcceptedLatestVersion();
        }
        // The title stays empty until onEnter picks its text from the consent flag.
        view.addLabel(LABEL_TITLE, "");
        view.addLabel(LABEL_DESCRIPTION, getString(LABEL_DESCRIPTION_TEXT));
        view.addLabel(LABEL_BENEFIT_1, getString(LABEL_BENEFIT_1_TEXT));
        view.addLabel(LABEL_BENEFIT_2, getString(LABEL_BENEFIT_2_TEXT));
        view.addLabel(LABEL_BENEFIT_3, getString(LABEL_BENEFIT_3_TEXT));
        // The bonus sentence is split around its bold marker so the amount label can be updated on
        // its own.
        view.addLabel(LABEL_BONUS_PRE, getBonusPreText());
        view.addLabel(LABEL_BONUS_AMOUNT, "");
        view.addLabel(LABEL_BONUS_POST, getBonusPostText());

        view.addButton(BUTTON_CLOSE_TRANSPARENT, "", "close");
        view.addButton(BUTTON_CLOSE_GREEN, "", "close");
        view.addButton(BUTTON_CONSENT_GIVE, getString(BUTTON_CONSNET_GIVE_TEXT).toUpperCase(), "consent");
        view.addButton(BUTTON_CONSENT_NO, getString(BUTTON_CONSENT_NO_TEXT).toUpperCase(), "keep");

        // The observer service is added to the state's EnterLeave scope with the same property
        // name that notifyChanges checks.
        Scope.in(this, Scope.ControllerScopeType.EnterLeave)
                .addService(new ModelObserverService(_consentReminderModel, this, "marketingConsentBonusAmount"));

        view.setProperty(PROPERTY_LINK_HANDLER, new Callback<String>() {
            @Override
            public void handle(String action) {
                if ("profiling".equals(action)) {
                    ((ComponentApp) getComponent(ComponentApp.COMPONENT_KEY)).startMP();
                }
            }
        });
    }

    /**
     * Returns the text after the last "/>", skipping its two characters. For "Earn <b>amount<b/>
     * now", lastIndexOf gives 16, and 16+2=18 yields " now".
     */
    private String getBonusPostText() {
        String postBonusText = getString(LABEL_BONUS_TEXT);
        return postBonusText.substring(postBonusText.lastIndexOf("/>") + 2);
    }

    /**
     * Returns the text before the first "<b>". For "Earn <b>amount<b/> now", indexOf gives 5,
     * which yields "Earn ". If the string has no "<b>", substring throws.
     */
    private String getBonusPreText() {
        String preBonusText = getString(LABEL_BONUS_TEXT);
        return preBonusText.substring(0, preBonusText.indexOf("<b>"));
    }

    @Override
    public void onEnter(int from, Object data) {
        super.onEnter(from, data);

        // Only a String entry payload goes through the debug branch.
        if (data instanceof String) {
            String debugData = (String) data;
            // mock mode is disabled, so the consent and bonus flags always end up false here
            _mocked = false;
            _isConsentGiven =  debugData.contains("consent") && _mocked;
            _isBonusAvailable = debugData.contains("bonus") && _mocked;
        }

        ILabel iLabel = getController().getLabelInterface();
        IButton iButton = getController().getButtonInterface();

        // Both the title and the transparent button's text depend on the consent flag.
        iLabel.setText(LABEL_TITLE, getString(_isConsentGiven ? LABEL_TITLE_TEXT_CONSENT_GIVEN : LABEL_TITLE_TEXT_NO_CONSENT));
        iButton.setText(BUTTON_CLOSE_TRANSPARENT, getString(_isConsentGiven ? BUTTON_CONSENT_NO_TEXT : BUTTON_CLOSE_TRANSPARENT_TEXT).toUpperCase());
        iButton.setText(BUTTON_CLOSE_GREEN, getString(BUTTON_CLOSE_GREEN_TEXT).toUpperCase());

        // Exactly two of the four buttons are visible. With consent given, the green close and
        // "unsubscribe" buttons show; without it, the transparent close and "agree" buttons show.
        iButton.setVisible(BUTTON_CLOSE_GREEN, _isConsentGiven);
        iButton.setVisible(BUTTON_CLOSE_TRANSPARENT, !_isConsentGiven);
        iButton.setVisible(BUTTON_CONSENT_GIVE, !_isConsentGiven);
        iButton.setVisible(BUTTON_CONSENT_NO, _isConsentGiven);
    }

    @Override
    public void onInTransitionComplete(int from, Object data) {
        super.onInTransitionComplete(from, data);
        fetchMarketingConsentBonusAvailable();
    }

    @Override
    public void notifyChanges(Model model, Set<String> properties) {
        // Changes from other models, or to other properties, are ignored.
        if (model instanceof ConsentReminderModel && properties.contains("marketingConsentBonusAmount")) {
            setBonusValue();
        }
    }

    private void setBonusValue() {
        // The amount is read and formatted on the calling thread, and only the view updates are
        // posted to the UI thread.
        final long bonusAmount = _consentReminderModel.getMarketingConsentBonusAmount();
        final String bonusAmountStr = getContext().getFunMoneyHelper().formatNumber(bonusAmount, false);
        Threads.onUiThread(new Runnable() {
            @Override
            public void run() {
                getController().getLabelInterface().setText(LABEL_BONUS_AMOUNT, bonusAmountStr);
                // An amount of 0 sets the property to false.
                getController().getView().setProperty(PROPERTY_BONUS_ACTIVE, bonusAmount > 0);
            }
        });
    }

    @Override
    public void onClick(int buttonId) {
        // The base class handles the click first; the ids below then end the state or send the
        // consent choice.
        super.onClick(buttonId);
        if (buttonId == BUTTON_CLOSE_TRANSPARENT) {
            endState();
        } else if (buttonId == BUTTON_CLOSE_GREEN) {
            endState();
        } else if (buttonId == BUTTON_CONSENT_GIVE) {
            onConsent(true);
        } else if (buttonId == BUTTON_CONSENT_NO) {
            onConsent(false);
        }
    }

    private void fetchMarketingConsentBonusAvailable() {
        // In mock mode the value 2000 is set only when the bonus flag is on, and no request is
        // made.
        if (_mocked) {
            if (_isBonusAvailable) {
                _consentReminderModel.setMarketingConentBonusValue(2000);
            }
        } else {
            ConsentData consentData = _userModel.getMPConsentData();
            // If consent data is null or willGetBonus is false, nothing is fetched, so the amount
            // label stays empty and no model change follows.
            if (consentData != null && consentData.willGetBonus()) {
                fetchBonusAmount();
            }
        }
    }

    private void fetchBonusAmount() {
        // The user's level and the literal "addb-mc" are passed to the preview call as they stand.
        ConsentUseCases.getBonusPreviewCall(getContext().getMobileCore(), _userModel.getLevel(), "addb-mc")
                .onResolved(new Callback<BonusPreviewGetResponse>() {
                    @Override
                    public void handle(BonusPreviewGetResponse bonusPreviewGetResponse) {
                        // The amount is cast to long. Setting it on the model leads to
                        // notifyChanges and then to setBonusValue.
                        if (bonusPreviewGetResponse != null) {
                            _consentReminderModel.setMarketingConentBonusValue((long) bonusPreviewGetResponse.amount);
                        }
                    }
                })
                .start();
    }

    /**
     * The same accept flag goes to the server setter chain and to the local consent data.
     */
    private void onConsent(final boolean accept) {
        setBusy(CLAIM_BONUS, true);
        // The claimable-bonus fetch runs after the setter chain, delayed by one second.
        ConsentUseCases.getMPSetterChain(getContext().getNrgs(), accept)
                .then(
                        ClaimableBonusUseCases.fetchClaimableBonusesAndPushToLobbyMessageQueue(ClaimableBonus.Type.Consent, getComponent(), null)
                                .delay(1, TimeUnit.SECONDS)
                )
                .onResolved(new Callback<Object>() {
                    @Override
                    public void handle(Object o) {
                        ConsentData consentData = _userModel.getMPConsentData();
                        // Local consent data is updated only when it exists; with null the user
                        // model is left unchanged.
                        if (consentData != null) {
                            consentData.setHasAcceptedLatestVersion(accept);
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
