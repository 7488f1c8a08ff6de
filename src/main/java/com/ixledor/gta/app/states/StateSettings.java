/*
 * Settings popup that hosts four controllers: app settings, transaction overview, profile update
 * and GDPR. All four are created in init, and the GDPR options depend on whether the user is a
 * guest. An Integer payload on enter selects the tab to show. Each time the in-transition
 * completes, the transaction overview gets its "all" checkbox checked and the profile data is
 * fetched. Messages go to the base state first and then to the app settings controller.
 */
package com.ixledor.gta.app.states;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.controllers.ControllerAppSettings;
import com.ixledor.gta.app.controllers.ControllerGdpr;
import com.ixledor.gta.app.controllers.ControllerTransactionOverview;
import com.ixledor.gta.app.models.helpers.GdprOptions;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.components.game_list.ComponentGameList;
import com.rennonex.app.mvc.components.nrgs_user_fun.ComponentNrgsUserFun;
import com.rennonex.app.mvc.components.nrgs_user_fun.controllers.ControllerUpdateProfile;
import com.rennonex.app.mvc.components.states.StatePopupBase;
import com.rennonex.app.mvc.components.timed_bonus.ComponentTimedBonus;
import com.rennonex.app.mvc.components.user.models.UserModel;
import com.rennonex.app.mvc.message.Message;
import com.rennonex.app.mvc.states.IMessageHandler;

public class StateSettings extends StatePopupBase<ComponentApp, AppContext> implements IMessageHandler {
  /**
   * View property holding the tab index; it is set only when the enter payload is an Integer.
   */
  public static final String PROPERTY_NAVIGATE_TO_TAB = "propertyNavigateToTab";

  public static final int LABEL_TITLE = Tag.getNext();

  /**
   * Assigned in init; onInTransitionComplete and handleMessage use these fields, so they rely on
   * init having run first.
   */
  private ControllerAppSettings _controllerAppSettings;
  private ControllerTransactionOverview _controllerTransactionOverview;
  private ControllerUpdateProfile _controllerUpdateProfile;
  private ControllerGdpr _controllerGdpr;

  public StateSettings(int stateId, int stateName, AppContext context, boolean isModal, ComponentApp component) {
    super(stateId, stateName, context, isModal, component);
  }

  @Override
  public void onEnter(int fromState, Object payload) {
    super.onEnter(fromState, payload);
    
    if ( payload instanceof Integer ) {
      getController().getView().setProperty(PROPERTY_NAVIGATE_TO_TAB, payload);
    }
  }

  @Override
  protected void init() {
    super.init();

    // The app settings controller also gets the timed bonus and game list components, looked up by
    // their component keys.
    addController(_controllerAppSettings = new ControllerAppSettings(this,
        ComponentApp.Views.APP_SETTINGS,
        getComponent(),
        ((ComponentTimedBonus) getComponent(ComponentTimedBonus.COMPONENT_KEY)),
        ((ComponentGameList) getComponent(ComponentGameList.COMPONENT_KEY))));

    addController(_controllerTransactionOverview = new ControllerTransactionOverview(this,
        ComponentApp.Views.TWIST_OVERVIEW,
        (ComponentNrgsUserFun) getComponent(ComponentNrgsUserFun.COMPONENT_KEY)));
    
    // The transaction overview and profile update controllers share the ComponentNrgsUserFun
    // component.
    addController(_controllerUpdateProfile = new ControllerUpdateProfile(this, ComponentNrgsUserFun.Views.UPDATE_PROFILE,
        (ComponentNrgsUserFun) getComponent(ComponentNrgsUserFun.COMPONENT_KEY), getComponent()));

    UserModel userModel = getComponent().getUserModel();
    // Every user gets terms with accept-and-date, plus changeable profiling and ATT options; the
    // newsletter option is added below for non-guests only.
    GdprOptions.GdprOptionsBuilder builder = new GdprOptions.GdprOptionsBuilder()
        .addTerms(GdprOptions.TermsMode.ACCEPT_AND_DATE)
        .addProfiling(GdprOptions.ProfilingMode.CHANGE)
        .addAtt(GdprOptions.AttMode.CHANGE);

    // newsletter option is not offered to guests
    if (!userModel.isGuestUser()) {
      builder.addNewsletter(GdprOptions.NewsletterMode.CHANGE);
    }

    // Built after the guest check, so the options include the newsletter entry only for non-guest
    // users.
    GdprOptions debugOptions = builder.createGdprOptions();

    addController(_controllerGdpr = new ControllerGdpr(this, ComponentApp.Views.GDPR, debugOptions, getComponent()));

    // Links the profile controller to the GDPR controller; this must come after both controllers
    // exist.
    _controllerUpdateProfile.setGdprController(_controllerGdpr);
  }

  @Override
  public void onInTransitionComplete(int fromState, Object payload) {
    super.onInTransitionComplete(fromState, payload);
    // Checks CHECKBOX_ALL through the same handler a user click would use, and fetches the profile
    // again on every completed in-transition.
    _controllerTransactionOverview.onChecked(ControllerTransactionOverview.CHECKBOX_ALL, true);
    _controllerUpdateProfile.fetchProfileData();
  }

  @Override
  protected void initController(IView view) {
    // Init parent.
    super.initController(view);

    // Init controller Content.
    view.addLabel(LABEL_TITLE, getString("loc_settings"));
  }

  @Override
  public void handleMessage(Message message) {
    super.handleMessage(message);
    // Only the app settings controller receives messages here; the other controllers are not
    // forwarded any.
    _controllerAppSettings.handleMessage(message);
  }

  /**
   * Returns null in every case, so callers get no controller from this method.
   */
  public ControllerGdpr getDebugGdprController() {
    return null;
  }
}
