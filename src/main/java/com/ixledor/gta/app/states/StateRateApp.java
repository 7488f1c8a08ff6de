/*
 * Asks the user to rate the app. Yes marks the prompt as seen, sends a rate-us tracking event,
 * opens the store, and ends the state. No stores the time of the "later" click in the rate-app
 * model and ends the state.
 */
package com.ixledor.gta.app.states;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.TrackingEvent;
import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.providers.InformationProvider;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.button.IOnClickListener;
import com.rennonex.app.mvc.components.states.StatePopupBase;
import com.rennonex.app.util.OS;
import com.rennonex.app.util.Store;

public class StateRateApp extends StatePopupBase<ComponentApp, AppContext> implements IOnClickListener {

  public static final int BUTTON_YES = Tag.getNext();
  public static final int BUTTON_NO = Tag.getNext();

  public StateRateApp(int stateId, int stateName, AppContext context, boolean isModal, ComponentApp component) {
    super(stateId, stateName, context, isModal, component);
  }

  @Override
  protected void initController(IView view) {
    super.initController(view);
    view.addButton(BUTTON_YES, getString("loc_yes").toUpperCase(), null);
    view.addButton(BUTTON_NO, getString("loc_rate_the_app_later").toUpperCase(), null);
    // Registers this state as the click listener, so presses on both buttons reach onClick.
    view.getButtonInterface().addOnClickListener(this);
  }

  @Override
  public void onClick(int id) {
    if (id == BUTTON_YES) {

      getComponent().getModels().getRateAppModel().markScreenAsSeen();

      getComponent().getTracker().notifyTrackers(TrackingEvent.PreDefinedEvents.getRateUs());

      InformationProvider infoProvider = getContext().getInfoProvider();
      // Only an Android device on the Samsung Galaxy Store opens the rating page directly; every
      // other OS and store combination opens the general store page.
      if (infoProvider.getOS() == OS.android && infoProvider.getStore() == Store.samsungGalaxyStore) {
        getContext().getStoreHelper().openStoreRatingPage();
      } else {
        getContext().getStoreHelper().openStorePage();
      }

      endState(true);
    } else if (id == BUTTON_NO) {
      // Records the current epoch time in milliseconds of the "later" click in the rate-app model.
      getComponent().getModels().getRateAppModel().setUserClickedLaterButton(System.currentTimeMillis());
      endState();
    }
  }
}
