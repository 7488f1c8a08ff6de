/*
 * Shows an app-update popup in one of two modes, chosen by the type of the data passed to onEnter.
 * Any Boolean means a forced update. A forced update makes the popup modal, uses the forced texts
 * and hides the close button. Any other data means a regular update, which records the current
 * version identifier in the app config model. The update button opens the store page, and every
 * other button falls through to the base popup click handling.
 */
package com.ixledor.gta.app.states;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.app.ComponentApp;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.components.states.StatePopupBase;

public class StateUpdateApp extends StatePopupBase<ComponentApp, AppContext> {

    /**
     * Each tag is drawn from the shared Tag counter at class load, so ids are unique among tags.
     * These three name the views created in initController, which onEnter fills in.
     */
    public static final int LABEL_TITLE = Tag.getNext();
    public static final int LABEL_TEXT = Tag.getNext();
    public static final int BUTTON_UPDATE = Tag.getNext();

    public StateUpdateApp(int stateId, int parentId, AppContext context, boolean modal,
                            ComponentApp component) {
        super(stateId, parentId, context, modal, component);
    }

    @Override
    protected void initController(IView controller) {
        super.initController(controller);
        controller.addLabel(LABEL_TITLE, null);
        controller.addLabel(LABEL_TEXT, null);
        controller.addButton(BUTTON_UPDATE, null, null);
    }

    @Override
    public void onEnter(int previousState, Object data) {
        super.onEnter(previousState, data);

        // There are a few difference between regular and forced updates
        boolean isForced = data instanceof Boolean;
        boolean isRegular = !isForced;

        // => Modal

        setModal(isForced);

        // => Labels

        String titleString = getString(isForced ? "loc_update_app_forced_title" : "loc_update_app_title");
        String textString = getString(isForced ? "loc_update_app_forced_text" : "loc_update_app_text");
        // The button text is upper-cased after lookup, so both localized variants appear in
        // capitals.
        String closeString = getString(isForced ? "loc_update_app_forced_button" : "loc_update_app_button_update").toUpperCase();

        getController().getLabelInterface().setText(LABEL_TITLE, titleString);
        getController().getLabelInterface().setText(LABEL_TEXT, textString);
        getController().getButtonInterface().setText(BUTTON_UPDATE, closeString);

        // => Button

        getController().getButtonInterface().setVisible(BUTTON_CLOSE, isRegular);

        // We'll show the popup only once by default!
        if (isRegular) {
            getContext().getAppConfigModel().setCheckedAppVersion(getContext().getVersionHelper().getVersionIdentifyer());
        }
    }

    @Override
    public void onClick(int buttonId) {
        // => Open store page

        if (buttonId == BUTTON_UPDATE) {
            // The base onClick is not called for the update button, so the base popup handling for
            // that click does not run.
            getContext().getStoreHelper().openStorePage();
        } else {
            // => Close

            super.onClick(buttonId);
        }
    }
}
