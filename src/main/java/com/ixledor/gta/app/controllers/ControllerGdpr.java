/*
 * Builds and runs a consent screen with sections for terms, newsletter, profiling and tracking,
 * each shown or hidden according to the current GdprOptions. initController creates every widget
 * once and registers this controller as the checkbox and click listener. Choices live in
 * GdprControllerModel. transferUserModelToControllerModel fills that model from the app's
 * UserModel. Checkbox handlers then change only the controller model. getDataSendingChain sends
 * the choices to the backend and writes them back into the UserModel afterwards. fetchData and
 * getDataFetchingTask load the current consents through ConsentUseCases, and updateUI redraws
 * visibility, checkbox states and date labels from the controller model.
 */
package com.ixledor.gta.app.controllers;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.ITrackingConsentService;
import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.models.GdprControllerModel;
import com.ixledor.gta.app.models.helpers.GdprOptions;
import com.ixledor.gta.app.usecases.ConsentUseCases;
import com.rennonex.app.core.debug.logger.Logger;
import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.button.IOnClickListener;
import com.rennonex.app.mvc.checkbox.ICheckbox;
import com.rennonex.app.mvc.checkbox.IOnCheckedListener;
import com.rennonex.app.mvc.components.states.BusyComponentState;
import com.rennonex.app.mvc.components.user.models.ConsentData;
import com.rennonex.app.mvc.components.user.models.UserModel;
import com.rennonex.app.mvc.controller.ViewController;
import com.rennonex.app.mvc.label.ILabel;
import com.rennonex.app.mvc.states.State;
import com.rennonex.async.AsyncRejectedHandler;
import com.rennonex.async.Func;
import com.rennonex.async.Promise;
import com.rennonex.async.Task;
import com.rennonex.functional.Callback;
import com.rennonex.network.nrgs.calls.ConsentSetResponse;
import com.rennonex.network.nrgs.calls.MarketingSettingsSetResponse;
import com.rennonex.util.DateTimeUtil;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * Acts as its own checkbox and click listener, so onChecked and onClick receive events for all
 * widgets added in initController and dispatch them by comparing the tag id against the constants
 * below.
 */
public class ControllerGdpr extends ViewController<AppContext> implements IOnCheckedListener, IOnClickListener {

    /**
     * Each key array pairs by index with a LABEL_*_BENEFITS tag vector. addLabelElements reads
     * benefits[i] for every tag, so an array must hold at least as many keys as its vector has
     * tags (three here).
     */
    public static final String[] LABEL_NEWSLETTER_BENEFIT_TEXTS = new String[]{"loc_newsletter_advantage_one", "loc_newsletter_advantage_two", "loc_newsletter_advantage_three"};
    public static final String[] LABEL_PROFILING_BENEFIT_TEXTS = new String[]{"loc_marketing_advantage_one", "loc_marketing_advantage_two", "loc_marketing_advantage_three"};
    /**
     * All String constants of this kind are localisation keys resolved through getString or
     * getResources().getString, not display text.
     */
    public static final String LABEL_NEWSLETTER_HEADER_TEXT = "loc_offers_title";
    public static final String LABEL_PROFILING_HEADER_TEXT = "loc_consent_title";
    public static final String CHECKBOX_NEWSLETTER_ACCEPT_TEXT = "loc_checkbox_newsletter_agree";
    public static final String CHECKBOX_NEWSLETTER_DECLINE_TEXT = "loc_checkbox_newsletter_disagree";
    public static final String CHECKBOX_PROFILING_ACCEPT_TEXT = "loc_checkbox_marketingconsent_agree";
    public static final String CHECKBOX_PROFILING_DECLINE_TEXT = "loc_checkbox_marketingconsent_disagree";
    public static final String BUTTON_CHANGE_TEXT = "loc_change_button";
    public static final String LABEL_TRACKING_HEADER_TEXT = "loc_tracking_title";
    public static final String LABEL_VALIDATION_ERROR_TEXT = "loc_checkbox_validation_error";
    private static final String LOG_TAG = "GDPR - ";
    public static final String LABEL_MP_HEADER_TEXT = "loc_marketingconsent_policy";
    public static final String CHECKBOX_TERMS_ACCEPT_TEXT = "loc_gtc_pp_checkboxtext";
    public static final String LABEL_TERMS_GTC_HEADER_TEXT = "loc_gdpr_gtc", LABEL_TERMS_DPP_HEADER_TEXT = "loc_gdpr_dpp", BUTTON_READ_NOW_TEXT = "loc_read_gtc";
    public static final String LABEL_TERMS_HEADER_TEXT = "loc_gdpr_terms_title";
    public static final String LABEL_ACCEPTED_TEXT = "loc_accepted", LABEL_DECLINED_TEXT = "loc_declined";
    public static final String LABEL_RESONSIBLE_TEXT = "loc_responsible_gaming", BUTTON_RESPONSIBLE_TEXT = "loc_read_gtc";
    public static final String LABEL_ACCEPTED_ON_DATE_TEXT = "loc_accepted_on_date", LABEL_DECLINED_ON_DATE_TEXT = "loc_declined_on_date";
    /**
     * Supplies the shared UserModel that the fetch and send chains read and write, and opens the
     * linked screens from onClick.
     */
    private final ComponentApp _componentApp;
    /**
     * Holds the choices being edited. It starts empty and is filled by
     * transferUserModelToControllerModel or by the checkbox handlers. The UserModel only changes
     * after a send step succeeds.
     */
    private final GdprControllerModel _gdprControllerModel;
    /**
     * Decides which sections exist. It can be replaced by onEnter or setOptions. While it is null,
     * every is*SectionConfigured check returns false.
     */
    private GdprOptions _options;
    /**
     * Fetched once at construction. isAttSectionConfigured asks it for the current status on every
     * call.
     */
    private ITrackingConsentService _consentService;

    /**
     * Tag.getNext hands out ids in declaration order during static initialisation. Every widget is
     * added and later addressed by one of these ids.
     */
    public static final int CONTAINER_TERMS = Tag.getNext();
    public static final int LABEL_TERMS_HEADER = Tag.getNext();
    public static final int LABEL_TERMS_GTC_HEADER = Tag.getNext();
    public static final int LABEL_TERMS_DPP_HEADER = Tag.getNext();
    public static final int CHECKBOX_TERMS_ACCEPT = Tag.getNext();
    public static final int LABEL_TERMS_GTC_DATE = Tag.getNext();
    public static final int LABEL_TERMS_DPP_DATE = Tag.getNext();
    public static final int BUTTON_GTC = Tag.getNext();
    public static final int BUTTON_DPP = Tag.getNext();

    public static final int LABEL_RESPONSIBLE = Tag.getNext();
    public static final int BUTTON_RESPONSBLE = Tag.getNext();

    public static final int CONTAINER_NEWSLETTER = Tag.getNext();
    public static final int LABEL_NEWSLETTER_HEADER = Tag.getNext();
    public static final int CHECKBOX_NEWSLETTER_ACCEPT = Tag.getNext();
    public static final int CHECKBOX_NEWSLETTER_DECLINE = Tag.getNext();
    public static final int LABEL_NEWSLETTER_DATE = Tag.getNext();
    public static final int CONTAINER_NEWSLETTER_BENEFITS = Tag.getNext();
    /**
     * The instance initializer of this anonymous Vector reserves three consecutive ids, one for
     * each newsletter benefit line.
     */
    public static final Vector<Integer> LABEL_NEWSLETTER_BENEFITS = new Vector<Integer>() {
        {
            add(Tag.getNext());
            add(Tag.getNext());
            add(Tag.getNext());
        }
    };
    public static final int BUTTON_NEWSLETTER_CHANGE = Tag.getNext();

    public static final int CONTAINER_PROFILING = Tag.getNext();
    public static final int LABEL_PROFILING_HEADER = Tag.getNext();
    public static final int CHECKBOX_PROFILING_ACCEPT = Tag.getNext();
    public static final int CHECKBOX_PROFILING_DECLINE = Tag.getNext();
    public static final int LABEL_PROFILING_DATE = Tag.getNext();
    public static final int CONTAINER_PROFILING_BENEFITS = Tag.getNext();

    public static final Vector<Integer> LABEL_PROFILING_BENEFITS = new Vector<Integer>() {
        {
            add(Tag.getNext());
            add(Tag.getNext());
            add(Tag.getNext());
        }
    };
    public static final int BUTTON_PROFILING_CHANGE = Tag.getNext();

    public static final int LABEL_MP_HEADER = Tag.getNext();
    public static final int BUTTON_MP = Tag.getNext();

    public static final int CONTAINER_TRACKING = Tag.getNext();
    public static final int LABEL_TRACKING_HEADER = Tag.getNext();
    public static final int BUTTON_TRACKING_CHANGE = Tag.getNext();

    public static final int LABEL_VALIDATION_ERROR = Tag.getNext();
    /**
     * Operation name passed to setBusy, so the busy state can track the fetch separately from
     * other operations.
     */
    private static final String OPERATION_FETCH_DATA = "fetch_data";

    /**
     * options may be null here. getContext is already used to look up the consent service, so the
     * context must be available when the controller is constructed.
     */
    public ControllerGdpr(State state, int id, GdprOptions options, ComponentApp componentApp) {
        super(state, id);
        _options = options;
        _componentApp = componentApp;
        _gdprControllerModel = new GdprControllerModel();
        _consentService = getContext().getTrackingConsentService();
    }

    @Override
    public void initController() {
        super.initController();
        final IView view = getView();

        // Containers are registered as labels with no text. The update methods show or hide them
        // by id.
        view.addLabel(CONTAINER_TERMS, null);
        view.addLabel(LABEL_TERMS_HEADER, getString(LABEL_TERMS_HEADER_TEXT));
        view.addLabel(LABEL_TERMS_GTC_HEADER, getString(LABEL_TERMS_GTC_HEADER_TEXT));
        view.addLabel(LABEL_TERMS_DPP_HEADER, getString(LABEL_TERMS_DPP_HEADER_TEXT));
        // Starts unchecked. updateTermsSection sets the real checked and enabled state.
        view.addCheckbox(CHECKBOX_TERMS_ACCEPT, getString(CHECKBOX_TERMS_ACCEPT_TEXT), "hint: accept the terms", false);
        view.addLabel(LABEL_TERMS_GTC_DATE, null);
        view.addLabel(LABEL_TERMS_DPP_DATE, null);
        // The same "read" key is used for the GTC, DPP and MP buttons. The text is upper-cased
        // after the lookup.
        view.addButton(BUTTON_GTC, getString(BUTTON_READ_NOW_TEXT).toUpperCase(), "hint: read gtc");
        view.addButton(BUTTON_DPP, getString(BUTTON_READ_NOW_TEXT).toUpperCase(), "hint: read dpp");

        view.addLabel(LABEL_RESPONSIBLE, getString(LABEL_RESONSIBLE_TEXT));
        view.addButton(BUTTON_RESPONSBLE, getString(BUTTON_RESPONSIBLE_TEXT).toUpperCase(), "hint: read");

        view.addLabel(CONTAINER_NEWSLETTER, null);
        view.addLabel(LABEL_NEWSLETTER_HEADER, getString(LABEL_NEWSLETTER_HEADER_TEXT));
        view.addCheckbox(CHECKBOX_NEWSLETTER_ACCEPT, getString(CHECKBOX_NEWSLETTER_ACCEPT_TEXT), "hint: accept the offers", false);
        view.addCheckbox(CHECKBOX_NEWSLETTER_DECLINE, getString(CHECKBOX_NEWSLETTER_DECLINE_TEXT), "hint: decline the offers", false);
        view.addLabel(LABEL_NEWSLETTER_DATE, null);
        view.addLabel(CONTAINER_NEWSLETTER_BENEFITS, null);
        // Adds one label for each benefit tag, with text from the matching key array.
        addLabelElements(LABEL_NEWSLETTER_BENEFITS, LABEL_NEWSLETTER_BENEFIT_TEXTS);
        view.addButton(BUTTON_NEWSLETTER_CHANGE, getString(BUTTON_CHANGE_TEXT).toUpperCase(), "hint: change");

        view.addLabel(LABEL_MP_HEADER, getString(LABEL_MP_HEADER_TEXT));
        view.addButton(BUTTON_MP, getString(BUTTON_READ_NOW_TEXT).toUpperCase(), "hint: read now");

        view.addLabel(CONTAINER_PROFILING, null);
        view.addLabel(LABEL_PROFILING_HEADER, getString(LABEL_PROFILING_HEADER_TEXT));
        view.addCheckbox(CHECKBOX_PROFILING_ACCEPT, getString(CHECKBOX_PROFILING_ACCEPT_TEXT), "hint: accept the consent", false);
        view.addCheckbox(CHECKBOX_PROFILING_DECLINE, getString(CHECKBOX_PROFILING_DECLINE_TEXT), "hint: decline the consent", false);
        view.addLabel(LABEL_PROFILING_DATE, null);
        addLabelElements(LABEL_PROFILING_BENEFITS, LABEL_PROFILING_BENEFIT_TEXTS);
        view.addButton(BUTTON_PROFILING_CHANGE, getString(BUTTON_CHANGE_TEXT).toUpperCase(), "hint: change");
        view.addLabel(CONTAINER_PROFILING_BENEFITS, null);

        view.addLabel(CONTAINER_TRACKING, null);
        view.addLabel(LABEL_TRACKING_HEADER, getString(LABEL_TRACKING_HEADER_TEXT));
        view.addButton(BUTTON_TRACKING_CHANGE, getString(BUTTON_CHANGE_TEXT).toUpperCase(), "hint: change");

        view.addLabel(LABEL_VALIDATION_ERROR, getString(LABEL_VALIDATION_ERROR_TEXT));

        // Listeners are attached only after every widget exists, so each ref that arrives in
        // onChecked or onClick matches a tag added above.
        getCheckboxInterface().addOnCheckboxListener(this);
        getButtonInterface().addOnClickListener(this);
    }

    /**
     * Example: tags [a,b,c] and keys [k1,k2,k3] give label a with getString(k1), and so on. A null
     * key gives an empty label instead of a lookup.
     */
    private void addLabelElements(Vector<Integer> labels, String[] benefits) {
        for (int i = 0; i < labels.size(); i++) {
            getView().addLabel(labels.get(i), benefits[i] == null ? "" : getString(benefits[i]));
        }
    }

    @Override
    public void onEnter(int srcStateId, Object param) {
        super.onEnter(srcStateId, param);

        // The parameter may be a GdprOptions or an Object[] that contains one. The first
        // GdprOptions found in the array wins. Any other parameter keeps the current options. No
        // redraw happens here, so new options show only after the next updateUI.
        if (param instanceof GdprOptions) {
            _options = (GdprOptions) param;
        } else if (param instanceof Object[]) {
            for (Object o : (Object[]) param) {
                if (o instanceof GdprOptions) {
                    _options = (GdprOptions) o;
                    return;
                }
            }
        }
    }

    /**
     * Does nothing unless the current state is a BusyComponentState.
     */
    private void setBusy(String operation, boolean busy) {
        State state = getState();
        if (state instanceof BusyComponentState) {
            ((BusyComponentState) state).setBusy(operation, busy);
        }
    }

    public GdprControllerModel getModel() {
        return _gdprControllerModel;
    }

    //Fetches the data from the backend and sets the busy view until fetching has finished
    public void fetchData(Callback<Object> onSuccess, AsyncRejectedHandler onFailure) {
        // This list only decides whether anything needs fetching. The task that is actually
        // started comes from getDataFetchingTask, which checks the same three conditions. When no
        // section is configured, nothing starts, and neither onSuccess nor onFailure is called.
        List<Func> gdprGettersChain = new Vector<>();

        if (isTermsSectionConfigured()) {
            gdprGettersChain.add((Task) ConsentUseCases.getGTCAndDPPGetterTask(getContext().getNrgs(), _componentApp.getUserModel()).ignoreResult());
        }

        if (isNewsletterSectionConfigured()) {
            gdprGettersChain.add(ConsentUseCases.getMarketingSettingsGetterTask(getContext().getNrgs(), _componentApp.getUserModel()));
        }

        if (isProfilingSectionConfigured()) {
            gdprGettersChain.add(ConsentUseCases.getMPGetterTask(getContext().getNrgs(), _componentApp.getUserModel()));
        }

        if (!gdprGettersChain.isEmpty()) {
            // The busy flag is set before the task starts and cleared by the onFulfilled runnable.
            setBusy(OPERATION_FETCH_DATA, true);
            getDataFetchingTask().onResolved(onSuccess).onRejected(onFailure).onFulfilled(new Runnable() {
                @Override
                public void run() {
                    setBusy(OPERATION_FETCH_DATA, false);
                }
            }).start();
        }
    }

    /**
     * Adds one getter per configured section. For example, with only the newsletter configured,
     * the array holds just the marketing settings getter. With no section configured, a task that
     * resolves at once is added, so callers always get a task that can complete.
     */
    public Task getDataFetchingTask() {
        List<Func> gdprGettersChain = new Vector<>();

        if (isTermsSectionConfigured()) {
            gdprGettersChain.add(ConsentUseCases.getGTCAndDPPGetterTask(getContext().getNrgs(), _componentApp.getUserModel()).asTask());
        }

        if (isNewsletterSectionConfigured()) {
            gdprGettersChain.add(ConsentUseCases.getMarketingSettingsGetterTask(getContext().getNrgs(), _componentApp.getUserModel()));
        }

        if (isProfilingSectionConfigured()) {
            gdprGettersChain.add(ConsentUseCases.getMPGetterTask(getContext().getNrgs(), _componentApp.getUserModel()));
        }

        if (gdprGettersChain.isEmpty()) {
            gdprGettersChain.add(new Task() {
                @Override
                public void call(final Object parameter) {
                    resolve();
                }
            });
        }

        // Promise.submit combines the collected getters into one promise, which asTask turns back
        // into a Task for the caller to chain and start.
        return Promise.submit(gdprGettersChain.toArray(new Func[0])).asTask();
    }

    /**
     * Starts from an already-resolved Func. For each configured section with a choice, it appends
     * a setter chain and then a step that copies the sent value into the UserModel and resolves
     * with the server response. Nothing runs until the caller starts the returned chain. With no
     * applicable section, the bare resolved Func is returned.
     */
    public Func<Object, IResponse> getDataSendingChain() {
        final UserModel userModel = _componentApp.getUserModel();
        Boolean mpAccepted = null;
        Func dataSendingChain = Func.createResolvedFunc(null);

        if (isTermsSectionConfigured()) {
            final ConsentData gtcControllerData = _gdprControllerModel.getGTCData();
            final ConsentData dppControllerData = _gdprControllerModel.getDPPData();
            // A missing ConsentData or a null flag counts as not accepted. The backend receives
            // one combined flag. Example: GTC true and DPP false sends false, yet afterwards the
            // UserModel stores GTC true and DPP false separately.
            boolean gtcAccepted = gtcControllerData != null && gtcControllerData.hasAcceptedLatestVersion() != null && gtcControllerData.hasAcceptedLatestVersion();
            boolean dppAccepted = dppControllerData != null && dppControllerData.hasAcceptedLatestVersion() != null && dppControllerData.hasAcceptedLatestVersion();
            boolean accepted = gtcAccepted && dppAccepted;

            // Final copies so the anonymous write-back step can capture the per-document flags.
            final boolean finalGtcAccepted = gtcAccepted, finalDppAccepted = dppAccepted;
            dataSendingChain = dataSendingChain.then(ConsentUseCases.getGTCAndDPPSetterChain(getContext().getNrgs(), accepted))
                    .then(new Func<ConsentSetResponse, IResponse>() {
                        @Override
                        public void call(ConsentSetResponse param) {
                            ConsentData gtc = userModel.getGTCConsentData();
                            // If the UserModel already holds a GTC object, only its flag is
                            // updated in place and its other fields stay. Otherwise the
                            // controller's object is stored.
                            if (gtc != null) {
                                gtc.setHasAcceptedLatestVersion(finalGtcAccepted);
                            } else {
                                gtc = gtcControllerData;
                            }
                            userModel.setGTCConsentData(gtc);

                            ConsentData dpp = userModel.getDPPConsentData();
                            if (dpp != null) {
                                dpp.setHasAcceptedLatestVersion(finalDppAccepted);
                            } else {
                                dpp = dppControllerData;
                            }
                            userModel.setDPPConsentData(dpp);

                            resolve(param);
                        }
                    });
        }

        if (isNewsletterSectionConfigured()) {
            final Boolean newsletter = _gdprControllerModel.getMarketingSettings();
            // A null setting means no choice was made, so the newsletter is neither sent nor
            // written back.
            if (newsletter != null) {
                dataSendingChain = dataSendingChain.then(ConsentUseCases.getMarketingSettingsSetterChain(getContext().getNrgs(), newsletter))
                        .then(new Func<MarketingSettingsSetResponse, IResponse>() {
                            @Override
                            public void call(MarketingSettingsSetResponse param) {
                                userModel.setIsReceivingNewsletter(newsletter);
                                resolve(param);
                            }
                        });
            }
        }

        if (isProfilingSectionConfigured()) {
            final ConsentData mpControllerData = _gdprControllerModel.getMPData();
            if (mpControllerData != null) {
                mpAccepted = mpControllerData.hasAcceptedLatestVersion();
            }
            // Profiling is sent only when MP data exists and its accepted flag is not null. A
            // stored but undecided consent is skipped.
            if (mpAccepted != null) {
                final Boolean finalMPAccepted = mpAccepted;
                dataSendingChain = dataSendingChain.then(ConsentUseCases.getMPSetterChain(getContext().getNrgs(), mpAccepted))
                        .then(new Func<ConsentSetResponse, IResponse>() {
                            @Override
                            public void call(ConsentSetResponse param) {
                                ConsentData dataToSave = userModel.getMPConsentData();
                                // Same write-back rule as for terms: update the existing UserModel
                                // object's flag, or store the controller's object when there is
                                // none.
                                if (dataToSave != null) {
                                    dataToSave.setHasAcceptedLatestVersion(finalMPAccepted);
                                } else {
                                    dataToSave = mpControllerData;
                                }
                                userModel.setMPConsentData(dataToSave);
                                resolve(param);
                            }
                        });
            }
        }
        return dataSendingChain;
    }

    // Transfers the current user model data for consents to the controller model
    public void transferUserModelToControllerModel() {
        // Overwrites every controller-model field with the UserModel's current value, which
        // discards any unsent choices, then redraws.
        UserModel userModel = _componentApp.getUserModel();
        _gdprControllerModel.setGTCData(userModel.getGTCConsentData());
        _gdprControllerModel.setDPPData(userModel.getDPPConsentData());
        _gdprControllerModel.setMPData(userModel.getMPConsentData());
        _gdprControllerModel.setMarketingSettings(userModel.isReceivingNewsLetter());
        updateUI();
    }

    // Updates UI elements
    public void updateUI() {
        // Posted to the main thread. The redraw is skipped if the controller has no state by the
        // time the runnable runs.
        getContext().getScheduler().runInMainThread(new Runnable() {
            @Override
            public void run() {
                if (getState() != null) {
                    updateUIVisibility();
                    updateDates();
                }
            }
        });
    }

    private void updateUIVisibility() {
        // updateProfilingSection also refreshes the validation label, so it must run after its
        // checkboxes are set, which happens inside it.
        updateTermsSection();
        updateNewsletterSection();
        updateProfilingSection();
        updateAttSection();
    }

    /**
     * Both terms date labels use the combined GTC-and-DPP flag, but each shows its own date.
     * Example: GTC has date D and DPP has none. The GTC label uses the "on date" key with DATE set
     * to D, and the DPP label uses the plain accepted or declined key.
     */
    private void updateDates() {
        Hashtable<String, String> dateParams = new Hashtable<>();
        Hashtable<String, String> dateParamsDPP = new Hashtable<>();
        String gtcDate = null;
        String dppDate = null;

        ConsentData controllerGtcData = _gdprControllerModel.getGTCData();
        ConsentData controllerDppData = _gdprControllerModel.getDPPData();

        // Dates are formatted only when ConsentUseCases confirms a last-known date exists. An
        // empty formatted result is treated like no date.
        if (ConsentUseCases.hasLastKnownVersionDate(controllerGtcData)) {
            gtcDate = DateTimeUtil.parseAndFormatDate(controllerGtcData.getLastKnownConsentDate());
        }
        if (ConsentUseCases.hasLastKnownVersionDate(controllerDppData)) {
            dppDate = DateTimeUtil.parseAndFormatDate(controllerDppData.getLastKnownConsentDate());
        }

        if (gtcDate != null && !gtcDate.isEmpty()) {
            dateParams.put("DATE", gtcDate);
        }

        if (dppDate != null && !dppDate.isEmpty()) {
            dateParamsDPP.put("DATE", dppDate);
        }

        boolean accepted = ConsentUseCases.hasAcceptedLatestVersion(controllerGtcData) && ConsentUseCases.hasAcceptedLatestVersion(controllerDppData);
        getLabelInterface().setText(LABEL_TERMS_GTC_DATE, getTranslatedString(accepted, gtcDate == null || gtcDate.isEmpty() ? null : dateParams));
        getLabelInterface().setText(LABEL_TERMS_DPP_DATE, getTranslatedString(accepted, dppDate == null || dppDate.isEmpty() ? null : dateParamsDPP));

        // The newsletter has no date. A null setting shows the declined text.
        accepted = _gdprControllerModel.getMarketingSettings() != null && _gdprControllerModel.getMarketingSettings();
        getLabelInterface().setText(LABEL_NEWSLETTER_DATE, getTranslatedString(accepted, null));

        String mpDate = null;
        ConsentData controllerMpData = _gdprControllerModel.getMPData();

        if (ConsentUseCases.hasLastKnownVersionDate(controllerMpData)) {
            mpDate = DateTimeUtil.parseAndFormatDate(controllerMpData.getLastKnownConsentDate());
        }

        // dateParams is reused here, so the MP date replaces the GTC date under DATE. It is passed
        // only when the MP date is non-empty, otherwise null.
        if (mpDate != null && !mpDate.isEmpty()) {
            dateParams.put("DATE", mpDate);
        }
        accepted = ConsentUseCases.hasAcceptedLatestVersion(controllerMpData);
        getLabelInterface().setText(LABEL_PROFILING_DATE, getTranslatedString(accepted, mpDate == null || mpDate.isEmpty() ? null : dateParams));
    }

    /**
     * A non-null params map selects the "accepted/declined on date" keys and fills their DATE
     * placeholder through the resources. A null map selects the plain accepted or declined keys.
     */
    private String getTranslatedString(boolean status, Hashtable<String, String> params) {
        String locKey;
        if (params != null) {
            locKey = status ? LABEL_ACCEPTED_ON_DATE_TEXT : LABEL_DECLINED_ON_DATE_TEXT;
            return getContext().getResources().getString(locKey, params);
        } else {
            locKey = status ? LABEL_ACCEPTED_TEXT : LABEL_DECLINED_TEXT;
            return getString(locKey);
        }
    }

    private void updateTermsSection() {
        ConsentData gtcData = _gdprControllerModel.getGTCData();
        ConsentData dppData = _gdprControllerModel.getDPPData();

        ILabel labelInterface = getLabelInterface();
        ICheckbox checkboxInterface = getCheckboxInterface();

        labelInterface.setVisible(CONTAINER_TERMS, isTermsSectionConfigured());
        // The header shows only in HEADER_AND_ACCEPT mode, while the checkbox also shows in
        // ACCEPT_ONLY mode.
        labelInterface.setVisible(LABEL_TERMS_HEADER, isHeaderLabelConfigured(GdprOptions.GdprType.TERMS));
        checkboxInterface.setVisible(CHECKBOX_TERMS_ACCEPT, isCheckboxConfigured(GdprOptions.GdprType.TERMS));

        // Checked only when both GTC and DPP are accepted in their latest version. The box is
        // disabled in ACCEPT_AND_DATE mode, where the date labels carry the state instead.
        checkboxInterface.setChecked(CHECKBOX_TERMS_ACCEPT, ConsentUseCases.hasAcceptedLatestVersion(gtcData) && ConsentUseCases.hasAcceptedLatestVersion(dppData));
        checkboxInterface.setEnabled(CHECKBOX_TERMS_ACCEPT, !isDateLabelConfigured(GdprOptions.GdprType.TERMS));
    }

    private void updateNewsletterSection() {
        Boolean newsletterData = _gdprControllerModel.getMarketingSettings();

        ILabel labelInterface = getLabelInterface();
        ICheckbox checkboxInterface = getCheckboxInterface();

        labelInterface.setVisible(CONTAINER_NEWSLETTER, isNewsletterSectionConfigured());
        checkboxInterface.setVisible(CHECKBOX_NEWSLETTER_ACCEPT, isCheckboxConfigured(GdprOptions.GdprType.NEWSLETTER));
        checkboxInterface.setVisible(CHECKBOX_NEWSLETTER_DECLINE, isCheckboxConfigured(GdprOptions.GdprType.NEWSLETTER));
        // A stored choice wins. When it is null, the mode gives the default. Example: null with
        // mode NO leaves decline checked and disabled, accept unchecked and enabled, and the
        // benefits visible.
        checkboxInterface.setChecked(CHECKBOX_NEWSLETTER_ACCEPT, newsletterData != null ? newsletterData : isAcceptCheckboxConfiguredAndChecked(GdprOptions.GdprType.NEWSLETTER));
        checkboxInterface.setChecked(CHECKBOX_NEWSLETTER_DECLINE, newsletterData != null ? !newsletterData : isDeclineCheckboxConfiguredAndChecked(GdprOptions.GdprType.NEWSLETTER));
        // A checked box is disabled, so the user can only switch by clicking the other box of the
        // pair.
        checkboxInterface.setEnabled(CHECKBOX_NEWSLETTER_ACCEPT, !checkboxInterface.isChecked(CHECKBOX_NEWSLETTER_ACCEPT));
        checkboxInterface.setEnabled(CHECKBOX_NEWSLETTER_DECLINE, !checkboxInterface.isChecked(CHECKBOX_NEWSLETTER_DECLINE));
        labelInterface.setVisible(CONTAINER_NEWSLETTER_BENEFITS, checkboxInterface.isChecked(CHECKBOX_NEWSLETTER_DECLINE));
        getButtonInterface().setVisible(BUTTON_NEWSLETTER_CHANGE, isChangeButtonConfigured(GdprOptions.GdprType.NEWSLETTER));
    }

    private void updateProfilingSection() {
        ConsentData mpData = _gdprControllerModel.getMPData();
        State state = getState();

        if (state != null) {
            ILabel labelInterface = getLabelInterface();
            ICheckbox checkboxInterface = getCheckboxInterface();
            boolean isPolicyUpdateState = state.getId() == ComponentApp.States.POLICY_UPDATE_MODAL;

            labelInterface.setVisible(CONTAINER_PROFILING, isProfilingSectionConfigured());
            checkboxInterface.setVisible(CHECKBOX_PROFILING_ACCEPT, isCheckboxConfigured(GdprOptions.GdprType.PROFILING));
            checkboxInterface.setVisible(CHECKBOX_PROFILING_DECLINE, isCheckboxConfigured(GdprOptions.GdprType.PROFILING));
            // In the POLICY_UPDATE_MODAL state the stored choice is ignored. Both
            // ...ConfiguredAndChecked helpers return false for PROFILING, so both boxes start
            // unchecked and the validation error shows. Elsewhere a TRUE or FALSE flag checks one
            // box, and a null flag or missing data checks neither.
            checkboxInterface.setChecked(CHECKBOX_PROFILING_ACCEPT, isPolicyUpdateState ? isAcceptCheckboxConfiguredAndChecked(GdprOptions.GdprType.PROFILING) : mpData != null && Boolean.TRUE.equals(mpData.hasAcceptedLatestVersion()));
            checkboxInterface.setChecked(CHECKBOX_PROFILING_DECLINE, isPolicyUpdateState ? isDeclineCheckboxConfiguredAndChecked(GdprOptions.GdprType.PROFILING) : mpData != null && Boolean.FALSE.equals(mpData.hasAcceptedLatestVersion()));
            checkboxInterface.setEnabled(CHECKBOX_PROFILING_ACCEPT, !checkboxInterface.isChecked(CHECKBOX_PROFILING_ACCEPT));
            checkboxInterface.setEnabled(CHECKBOX_PROFILING_DECLINE, !checkboxInterface.isChecked(CHECKBOX_PROFILING_DECLINE));
            labelInterface.setVisible(CONTAINER_PROFILING_BENEFITS, checkboxInterface.isChecked(CHECKBOX_PROFILING_DECLINE));
            getButtonInterface().setVisible(BUTTON_PROFILING_CHANGE, isChangeButtonConfigured(GdprOptions.GdprType.PROFILING));

            // Runs after the checkbox states above are set, because it reads them back from the
            // view.
            validateCheckboxForms();
        }
    }

    private void updateAttSection() {
        // Both the container and the change button depend on isAttSectionConfigured, since ATT has
        // no other option check.
        getLabelInterface().setVisible(CONTAINER_TRACKING, isAttSectionConfigured());
        getButtonInterface().setVisible(BUTTON_TRACKING_CHANGE, isChangeButtonConfigured(GdprOptions.GdprType.ATT));
    }

    // Checkbox listeners
    @Override
    public void onChecked(int ref, boolean value) {
        // The single terms box is handled alone. The accept and decline boxes of each pair share a
        // handler, and unknown refs are ignored.
        if (ref == CHECKBOX_TERMS_ACCEPT) {
            onCheckedTerms(value);
        } else if (ref == CHECKBOX_NEWSLETTER_ACCEPT || ref == CHECKBOX_NEWSLETTER_DECLINE) {
            onCheckedNewsletter(ref, value);
        } else if (ref == CHECKBOX_PROFILING_ACCEPT || ref == CHECKBOX_PROFILING_DECLINE) {
            onCheckedProfiling(ref, value);
        }
    }

    private void validateCheckboxForms() {
        // The error stays visible while neither profiling box is checked, for example right after
        // entering the policy update state.
        boolean visible = !getCheckboxInterface().isChecked(CHECKBOX_PROFILING_ACCEPT) && !getCheckboxInterface().isChecked(CHECKBOX_PROFILING_DECLINE);
        getLabelInterface().setVisible(LABEL_VALIDATION_ERROR, visible);
    }

    /**
     * Synchronized on this controller, together with onCheckedNewsletter, so two quick checkbox
     * events cannot interleave their model and view updates.
     */
    private synchronized void onCheckedProfiling(int ref, boolean checked) {
        ICheckbox checkboxInterface = getCheckboxInterface();
        boolean isAcceptCheckbox = ref == ControllerGdpr.CHECKBOX_PROFILING_ACCEPT;
        boolean isDeclineCheckbox = ref == ControllerGdpr.CHECKBOX_PROFILING_DECLINE;

        if (checked) {
            Logger.log(LOG_TAG + "onChecked - profiling accept: " + isAcceptCheckbox);
            ConsentData data = _gdprControllerModel.getMPData();
            // Without stored MP data, a new ConsentData holds only the accepted flag, and its
            // other five fields are null.
            if (data == null) {
                data = new ConsentData(
                        isAcceptCheckbox,
                        null,
                        null,
                        null,
                        null,
                        null
                );
            } else {
                data = withAcceptedLatestVersion(data, isAcceptCheckbox);
            }

            // Validation runs again only while the error is shown, so a choice can hide the error
            // but never makes it appear.
            if (getLabelInterface().isVisible(LABEL_VALIDATION_ERROR)) {
                validateCheckboxForms();
            }
            getLabelInterface().setVisible(CONTAINER_PROFILING_BENEFITS, isDeclineCheckbox);
            _gdprControllerModel.setMPData(data);
        }
        // These lines run whether the event checked or unchecked a box. The clicked box always
        // ends checked and disabled, and the other ends unchecked and enabled, so an uncheck event
        // is reverted and the pair acts like radio buttons.
        checkboxInterface.setChecked(CHECKBOX_PROFILING_ACCEPT, isAcceptCheckbox);
        checkboxInterface.setEnabled(CHECKBOX_PROFILING_ACCEPT, !isAcceptCheckbox);
        checkboxInterface.setChecked(CHECKBOX_PROFILING_DECLINE, isDeclineCheckbox);
        checkboxInterface.setEnabled(CHECKBOX_PROFILING_DECLINE, !isDeclineCheckbox);
    }

    private synchronized void onCheckedNewsletter(int ref, boolean checked) {
        ICheckbox checkboxInterface = getCheckboxInterface();
        boolean isAcceptCheckbox = ref == ControllerGdpr.CHECKBOX_NEWSLETTER_ACCEPT;
        boolean isDeclineCheckbox = ref == ControllerGdpr.CHECKBOX_NEWSLETTER_DECLINE;

        // Only a check event changes the model. The stored Boolean is true for accept and false
        // for decline, and the benefits show only for decline.
        if (checked) {
            Logger.log(LOG_TAG + "onChecked - newsletter accept: " + isAcceptCheckbox);
            getLabelInterface().setVisible(CONTAINER_NEWSLETTER_BENEFITS, isDeclineCheckbox);
            _gdprControllerModel.setMarketingSettings(isAcceptCheckbox);
        }

        // Same forced radio-style state as in onCheckedProfiling, applied to the newsletter pair.
        checkboxInterface.setChecked(CHECKBOX_NEWSLETTER_ACCEPT, isAcceptCheckbox);
        checkboxInterface.setEnabled(CHECKBOX_NEWSLETTER_ACCEPT, !isAcceptCheckbox);
        checkboxInterface.setChecked(CHECKBOX_NEWSLETTER_DECLINE, isDeclineCheckbox);
        checkboxInterface.setEnabled(CHECKBOX_NEWSLETTER_DECLINE, !isDeclineCheckbox);
    }

    /**
     * One checkbox drives both GTC and DPP, so both flags are set to the same value. Unlike the
     * paired boxes, unchecking is kept and stores false.
     */
    private void onCheckedTerms(boolean value) {
        Logger.log(LOG_TAG + "onChecked - terms accept: " + value);

        ConsentData terms = _gdprControllerModel.getGTCData();

        if (terms == null) {
            // A missing consent becomes a new ConsentData carrying only the flag. An existing one
            // is replaced by a copy, leaving the UserModel untouched until the send chain runs.
            terms = new ConsentData(
                    value,
                    null,
                    null,
                    null,
                    null,
                    null
            );
        } else {
            terms = withAcceptedLatestVersion(terms, value);
        }

        _gdprControllerModel.setGTCData(terms);

        ConsentData dpp = _gdprControllerModel.getDPPData();
        if (dpp == null) {
            dpp = new ConsentData(
                    value,
                    null,
                    null,
                    null,
                    null,
                    null
            );
        } else {
            dpp = withAcceptedLatestVersion(dpp, value);
        }

        _gdprControllerModel.setDPPData(dpp);
    }

    /**
     * A copy of the consent with another accepted flag, so that a choice changes only the
     * controller's model until it is sent.
     */
    private static ConsentData withAcceptedLatestVersion(ConsentData data, Boolean accepted) {
        return new ConsentData(accepted, data.getConsentLatestVersion(), data.hasAcceptedLastKnownVersion(),
                data.getConsentLastKnownVersion(), data.getLastKnownConsentDate(), data.willGetBonus());
    }

    // Button listener
    @Override
    public void onClick(int ref) {
        // The read buttons open their screens. The two change buttons both open the policy update,
        // with true only in the second argument for the newsletter and only in the third for
        // profiling. The tracking button opens the app settings instead.
        if (ref == BUTTON_GTC) {
            Logger.log(LOG_TAG + "onClick: button gtc");
            _componentApp.startGTC();
        } else if (ref == BUTTON_DPP) {
            Logger.log(LOG_TAG + "onClick: button dpp");
            _componentApp.startDPP();
        } else if (ref == BUTTON_RESPONSBLE) {
            Logger.log(LOG_TAG + "onClick: responsible gaming");
            _componentApp.startResponsibleGaming();
        } else if (ref == BUTTON_MP) {
            Logger.log(LOG_TAG + "onClick: button mp");
            _componentApp.startMP();
        } else if (ref == BUTTON_NEWSLETTER_CHANGE) {
            _componentApp.startPolicyUpdate(false, true, false, null, false);
        } else if (ref == BUTTON_PROFILING_CHANGE) {
            _componentApp.startPolicyUpdate(false, false, true, null, false);
        } else if (ref == BUTTON_TRACKING_CHANGE) {
            getContext().getStoreHelper().openAppSettings();
        }
    }

    /**
     * Does not redraw. Call updateUI afterwards for the view to follow the new options.
     */
    public void setOptions(GdprOptions options) {
        _options = options;
    }

    public boolean isNewsletterSectionConfigured() {
        // A section counts as configured when options exist and its mode is set, whatever the
        // mode. Profiling and terms follow the same rule.
        return _options != null && _options.getNewsletterMode() != null;
    }

    /**
     * Newsletter and profiling need mode CHANGE. ATT follows isAttSectionConfigured. TERMS, and a
     * null type, give false.
     */
    public boolean isChangeButtonConfigured(GdprOptions.GdprType gdprType) {
        if (gdprType != null) {
            switch (gdprType) {
                case NEWSLETTER:
                    return isNewsletterSectionConfigured() && (_options.getNewsletterMode() == GdprOptions.NewsletterMode.CHANGE);
                case PROFILING:
                    return isProfilingSectionConfigured() && (_options.getProfilingMode() == GdprOptions.ProfilingMode.CHANGE);
                case ATT:
                    return isAttSectionConfigured();
            }
        }
        return false;
    }

    public boolean isProfilingSectionConfigured() {
        return _options != null && _options.getProfilingMode() != null;
    }

    public boolean isAttSectionConfigured() {
        // True only while the consent service reports Denied and an ATT mode is set. Any other
        // status hides the section whatever the options.
        switch (_consentService.getStatus()) {
            case Denied:
                return _options != null && _options.getAttMode() != null;
            default:
                return false;
        }
    }

    /**
     * Only the newsletter in mode NO gives a default-checked decline box. All other types give
     * false.
     */
    private boolean isDeclineCheckboxConfiguredAndChecked(GdprOptions.GdprType gdprType) {
        switch (gdprType) {
            case NEWSLETTER:
                return isNewsletterSectionConfigured() && (_options.getNewsletterMode() == GdprOptions.NewsletterMode.NO);
        }
        return false;
    }

    /**
     * The newsletter in mode YES gives a default-checked accept box, and TERMS always returns
     * true. Other types, including PROFILING, give false.
     */
    private boolean isAcceptCheckboxConfiguredAndChecked(GdprOptions.GdprType gdprType) {
        switch (gdprType) {
            case NEWSLETTER:
                return isNewsletterSectionConfigured() && (_options.getNewsletterMode() == GdprOptions.NewsletterMode.YES);
            case TERMS:
                return true;
        }
        return false;
    }

    public boolean isTermsSectionConfigured() {
        return _options != null && _options.getTermsMode() != null;
    }

    /**
     * TERMS needs HEADER_AND_ACCEPT. Newsletter and profiling return true without looking at the
     * options. Other types give false.
     */
    public boolean isHeaderLabelConfigured(GdprOptions.GdprType gdprType) {
        switch (gdprType) {
            case TERMS:
                return isTermsSectionConfigured() && (_options.getTermsMode() == GdprOptions.TermsMode.HEADER_AND_ACCEPT);
            case NEWSLETTER:
            case PROFILING:
                return true;
        }
        return false;
    }

    /**
     * Checkboxes show for terms in HEADER_AND_ACCEPT or ACCEPT_ONLY, for the newsletter in YES or
     * NO, and for profiling only in CHECK.
     */
    public boolean isCheckboxConfigured(GdprOptions.GdprType gdprType) {
        if (gdprType != null) {
            switch (gdprType) {
                case TERMS:
                    return isTermsSectionConfigured() && (_options.getTermsMode() == GdprOptions.TermsMode.HEADER_AND_ACCEPT || _options.getTermsMode() == GdprOptions.TermsMode.ACCEPT_ONLY);
                case NEWSLETTER:
                    return isNewsletterSectionConfigured() && (_options.getNewsletterMode() == GdprOptions.NewsletterMode.YES || _options.getNewsletterMode() == GdprOptions.NewsletterMode.NO);
                case PROFILING:
                    return isProfilingSectionConfigured() && _options.getProfilingMode() == GdprOptions.ProfilingMode.CHECK;
            }
        }
        return false;
    }

    /**
     * Date mode is ACCEPT_AND_DATE for terms and CHANGE for the others. Within this class only the
     * TERMS result is read, to disable the terms checkbox.
     */
    public boolean isDateLabelConfigured(GdprOptions.GdprType gdprType) {
        if (gdprType != null) {
            switch (gdprType) {
                case TERMS:
                    return isTermsSectionConfigured() && _options.getTermsMode() == GdprOptions.TermsMode.ACCEPT_AND_DATE;
                case NEWSLETTER:
                    return isNewsletterSectionConfigured() && _options.getNewsletterMode() == GdprOptions.NewsletterMode.CHANGE;
                case PROFILING:
                    return isProfilingSectionConfigured() && _options.getProfilingMode() == GdprOptions.ProfilingMode.CHANGE;
            }
        }
        return false;
    }

    public boolean hasAcceptedLastKnownVersion(GdprOptions.GdprType gdprType) {
        if (gdprType != null) {
            switch (gdprType) {
                case TERMS:
                    ConsentData gtc = _gdprControllerModel.getGTCData();
                    ConsentData dpp = _gdprControllerModel.getDPPData();
                    // For last-known versions, terms count as accepted if either GTC or DPP was
                    // accepted. The newsletter has no versions and falls through to false.
                    return ConsentUseCases.hasAcceptedLastKnownVersion(gtc) || ConsentUseCases.hasAcceptedLastKnownVersion(dpp);
                case PROFILING:
                    ConsentData mp = _gdprControllerModel.getMPData();
                    return ConsentUseCases.hasAcceptedLastKnownVersion(mp);
            }
        }
        return false;
    }

    public boolean hasAcceptedLatestVersion(GdprOptions.GdprType gdprType) {
        if (gdprType != null) {
            switch (gdprType) {
                case TERMS:
                    ConsentData gtc = _gdprControllerModel.getGTCData();
                    ConsentData dpp = _gdprControllerModel.getDPPData();
                    // For the latest version, terms need both GTC and DPP. The newsletter counts
                    // only when the stored setting is TRUE, so null gives false.
                    return ConsentUseCases.hasAcceptedLatestVersion(gtc) && ConsentUseCases.hasAcceptedLatestVersion(dpp);
                case NEWSLETTER:
                    return _gdprControllerModel.getMarketingSettings() != null && _gdprControllerModel.getMarketingSettings();
                case PROFILING:
                    ConsentData mp = _gdprControllerModel.getMPData();
                    return ConsentUseCases.hasAcceptedLatestVersion(mp);
            }
        }
        return false;
    }

    public boolean isAnyCheckboxChecked(GdprOptions.GdprType gdprType) {
        // Reads the current checkbox state from the view rather than the model. ATT has no
        // checkboxes and gives false.
        if (gdprType != null) {
            switch (gdprType) {
                case TERMS:
                    return getCheckboxInterface().isChecked(CHECKBOX_TERMS_ACCEPT);
                case NEWSLETTER:
                    return getCheckboxInterface().isChecked(CHECKBOX_NEWSLETTER_ACCEPT) || getCheckboxInterface().isChecked(CHECKBOX_NEWSLETTER_DECLINE);
                case PROFILING:
                    return getCheckboxInterface().isChecked(CHECKBOX_PROFILING_ACCEPT) || getCheckboxInterface().isChecked(CHECKBOX_PROFILING_DECLINE);
            }
        }
        return false;
    }
}
