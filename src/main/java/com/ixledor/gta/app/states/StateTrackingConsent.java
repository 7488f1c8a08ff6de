/*
 * Popup that asks the user for tracking consent. The labels and the button are created with no
 * text, and their localized text is set on every enter. Pressing the button, when a consent
 * service exists, opens the native authorization dialog. When the dialog is answered, the
 * resulting consent status is tracked and the state ends. Every click, including the continue
 * button, is also passed to the base popup's onClick.
 */
package com.ixledor.gta.app.states;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.ITrackingConsentService;
import com.ixledor.gta.TrackerHandler;
import com.ixledor.gta.TrackingEvent;
import com.ixledor.gta.app.ComponentApp;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.components.states.StatePopupBase;
import com.rennonex.functional.Callback;

/**
 * Composite-manager state TRACKING CONSENT.
 */
public class StateTrackingConsent extends StatePopupBase<ComponentApp, AppContext> {
  // ******************************************************************************************************************
  // ************************************************************** Parameters **************************************
  // ******************************************************************************************************************

  public static final int LABEL_TITLE = Tag.getNext();
  /**
   * Tags of the message label and the continue button, which starts the consent dialog.
   */
  public static final int LABEL_MSG = Tag.getNext();
  public static final int BUTTON_YES = Tag.getNext();

  private static final String LABEL_TITLE_TEXT = "loc_tracking_consent_title";
  private static final String LABEL_MSG_TEXT = "loc_tracking_consent_request";
  private static final String BUTTON_ALLOW_TEXT = "loc_continue";

  /**
   * Tracker and consent service, both taken from the context in the constructor.
   */
  private TrackerHandler _marketingTracker;
  private ITrackingConsentService _consentService;

  /**
   * Construct.
   *
   * @param stateId - id
   * @param stateName - name
   * @param context - context
   * @param isModal - modal flag
   * @param component - component
   */
  public StateTrackingConsent(final int stateId,
                              final int stateName,
                              final AppContext context,
                              final boolean isModal,
                              final ComponentApp component) {

    super(stateId, stateName, context, isModal, component);
    // May be null; onClick then skips the dialog, and the continue button does not end the state
    // by itself.
    _consentService = context.getTrackingConsentService();
    _marketingTracker = context.getTracker();
  }

  @Override
  protected void initController(IView view) {
    // Init parent.
    super.initController(view);

    // Init controller Content.
    view.addLabel(LABEL_TITLE, null);
    view.addLabel(LABEL_MSG, null);
    // Created with null text; onEnter sets the uppercased "continue" string.
    view.addButton(BUTTON_YES, null, null);
  }

  // ******************************************************************************************************************
  // *******************************************************************************************************************
  // ******************************************************* State callbacks *****************************************
  // *******************************************************************************************************************
  // *******************************************************************************************************************

  @Override
  public void onEnter(int fromState, Object payload) {
    super.onEnter(fromState, payload);

    // The texts are set again on each entry, not once in initController.
    getController().getLabelInterface().setText(LABEL_MSG, getString(LABEL_MSG_TEXT));
    getController().getLabelInterface().setText(LABEL_TITLE, getString(LABEL_TITLE_TEXT));
    getController().getButtonInterface().setText(BUTTON_YES, getString(BUTTON_ALLOW_TEXT).toUpperCase());
  }

  @Override
  public void onClick(int clickedButtonTag) {
    if (clickedButtonTag == BUTTON_YES) {
      if (_consentService != null) {
        // The Boolean answer is not used; the tracked value is the status name read back from the
        // service.
        _consentService.showAuthorizationRequestDialog(new Callback<Boolean>() {
          @Override
          public void handle(Boolean callbackValue) {
            // once the dialog is answered, track the resulting consent status
            _marketingTracker.notifyTrackers(TrackingEvent.PreDefinedEvents.getATTResult("Native", _consentService.getStatus().name()));

            // The state ends only after the dialog is answered, not when the button is pressed.
            endState();
          }
        });
      }
    }

    // Runs for every tag, including BUTTON_YES right after the dialog is requested, so the base
    // popup still handles its own buttons.
    super.onClick(clickedButtonTag);
  }
}
