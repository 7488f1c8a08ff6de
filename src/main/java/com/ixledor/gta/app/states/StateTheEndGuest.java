/*
 * Popup with a single description label whose text comes from loc_delete_guest_end; all other
 * behavior comes from StatePopupBase.
 */
package com.ixledor.gta.app.states;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.app.ComponentApp;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.components.states.StatePopupBase;

public class StateTheEndGuest extends StatePopupBase<ComponentApp, AppContext>  {

  private static final String LABEL_DESCRIPTION_TEXT = "loc_delete_guest_end";

  /**
   * Tag of the description label, filled once in initController.
   */
  public static final int LABEL_DESCRIPTION = Tag.getNext();

  public StateTheEndGuest(int stateId,
                          int stateName, AppContext context,
                          boolean isModal, ComponentApp component) {
    super(stateId, stateName, context, isModal, component);
  }

  @Override
  protected void initController(IView view) {
    // Init parent.
    super.initController(view);

    // Init controller Content.
    view.addLabel(LABEL_DESCRIPTION, getString(LABEL_DESCRIPTION_TEXT));
  }
}
