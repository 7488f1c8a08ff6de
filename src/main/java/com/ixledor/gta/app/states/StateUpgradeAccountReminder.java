/*
 * Popup that reminds a guest user of the benefits of upgrading to a registered account.
 * initController builds the free-spins benefit from the game list model and the app type, and
 * fills the other benefit labels with localized strings. Clicking upgrade sends a positive
 * reminder tracking event and switches the user-core component to registration. Clicking close
 * sends a negative one. Every click, whichever button, then goes on to the base popup handling.
 */
package com.ixledor.gta.app.states;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.TrackingEvent;
import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.usecases.AppUseCases;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.components.game_list.ComponentGameList;
import com.rennonex.app.mvc.components.game_list.models.GameListModel;
import com.rennonex.app.mvc.components.nrgs_user_fun.ComponentNrgsUserFun;
import com.rennonex.app.mvc.components.states.StatePopupBase;

public class StateUpgradeAccountReminder extends StatePopupBase<ComponentApp, AppContext> {

    public static final int LABEL_TITLE = Tag.getNext();
    public static final int LABEL_BENEFIT_FREESPINS = Tag.getNext();
    public static final int LABEL_BENEFIT_SECURE = Tag.getNext();
    public static final int LABEL_BENEFIT_MULTIPLE_DEVICES = Tag.getNext();
    public static final int LABEL_BENEFIT_NEWSLETTER_BONUSES = Tag.getNext();

    public static final int BUTTON_UPGRADE = Tag.getNext();

    public StateUpgradeAccountReminder(final int id, final int parentId, AppContext context, boolean isModal, ComponentApp model) {
        super(id, parentId, context, isModal, model);
    }

    @Override
    protected void initController(IView controller) {
        super.initController(controller);

        // The looked-up component is cast and used with no null check, so the game list component
        // must be available before this controller is built.
        GameListModel gameListModel = ((ComponentGameList) getComponent(ComponentGameList.COMPONENT_KEY)).getGameListModel();

        // The free-spins text is computed once here, so later changes to the game list do not
        // update it while the popup exists.
        controller.addFormattedLabel(LABEL_BENEFIT_FREESPINS, AppUseCases.getFreeSpinInfoText(getContext().getResources(), getContext().getAppConfigModel().getAppType(), gameListModel));

        controller.addLabel(LABEL_TITLE, getString("loc_upgrade_title"));
        controller.addLabel(LABEL_BENEFIT_SECURE, getString("loc_upgrade_keep_twists"));
        controller.addLabel(LABEL_BENEFIT_MULTIPLE_DEVICES, getString("loc_upgrade_multiple_devices"));
        controller.addLabel(LABEL_BENEFIT_NEWSLETTER_BONUSES, getString("loc_upgrade_newsletter"));

        // The upgrade label is upper-cased after lookup, like the update button in the other
        // popups.
        controller.addButton(BUTTON_UPGRADE, getString("loc_upgrade_settings_upgrade_free").toUpperCase(), null);
    }

    @Override
    public void onClick(int buttonId) {
        if (buttonId == BUTTON_UPGRADE) {
            // Tracking:
            getContext().getTracker().notifyTrackers(TrackingEvent.PreDefinedEvents.getGuestAccountUpgradeReminder(true));

            // Click on upgrade to registered user!:
            ComponentNrgsUserFun componentNrgsUserFun = (ComponentNrgsUserFun) getComponent(ComponentNrgsUserFun.COMPONENT_KEY);
            // changeToRegister receives null. The base onClick below still runs for this button
            // after registration has been requested.
            componentNrgsUserFun.changeToRegister(null);

        } else if (buttonId == BUTTON_CLOSE){
            getContext().getTracker().notifyTrackers(TrackingEvent.PreDefinedEvents.getGuestAccountUpgradeReminder(false));
        }
        // This runs for every button id, after any tracking above, so closing and upgrading both
        // reach the base popup handling.
        super.onClick(buttonId);
    }
}
