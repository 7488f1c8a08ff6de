/*
 * Builds a promotion list item with a header label, a text label and an install button. Clicking
 * the button reads the promo package name and store id from the app config, sends a redirect
 * tracking event, and then either launches the installed app or opens its store page. If either
 * config value is missing, the click does nothing.
 */
package com.rennonex.app.mvc.components.game_list.controllers;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.IStoreHelper;
import com.ixledor.gta.TrackingEvent;
import com.ixledor.gta.app.ComponentApp;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.button.IOnClickListener;
import com.rennonex.app.mvc.components.IComponentsContext;
import com.rennonex.app.mvc.components.controller.ComponentViewController;
import com.rennonex.app.mvc.components.game_list.ComponentGameList;
import com.rennonex.app.mvc.states.State;

public class ListItemControllerGTAPromotion extends ComponentViewController<ComponentGameList, IComponentsContext> implements IOnClickListener {

    /**
     * All three tags are taken from Tag.getNext() once, when the class is initialised, so every
     * instance shares them.
     */
    public static final int BUTTON_INSTALL_GTA = Tag.getNext();
    public static final int LABEL_PROMO_TEXT = Tag.getNext();
    public static final int LABEL_PROMO_HEADER = Tag.getNext();

    public ListItemControllerGTAPromotion(State state, IView view, ComponentGameList context) {
        super(state, view, context);
    }

    @Override
    public void initController() {
        super.initController();
        final IView view = getView();
        view.addLabel(LABEL_PROMO_HEADER, getString("loc_gta_promo_button"));
        // The localized play-now text is upper-cased before it becomes the button label.
        view.addButton(BUTTON_INSTALL_GTA, getString("loc_gta_promo_play_now").toUpperCase(), null);
        view.addLabel(LABEL_PROMO_TEXT, getString("loc_gta_promo_text"));
        view.getButtonInterface().addOnClickListener(this);
    }

    @Override
    public void onClick(int id) {
        if (id == BUTTON_INSTALL_GTA) {
                final ComponentApp componentApp = (ComponentApp) getContext().getComponentFactory().getComponent(ComponentApp.COMPONENT_KEY);
                final AppContext appContext = componentApp.getContext();

                final String gtaPackageName = appContext.getAppConfigModel().getPromoAppPkgName();
                final String gtaInstallUrl = appContext.getAppConfigModel().getPromoAppStoreId();

                // Nothing happens, not even tracking, unless both config values are present.
                if (gtaPackageName != null && gtaInstallUrl != null) {
                    final IStoreHelper appStoreHelper = appContext.getStoreHelper();

                    componentApp.getTracker().notifyTrackers(TrackingEvent.PreDefinedEvents.getMARedirectToGTA());

                    // An installed app is launched by its package name; otherwise the store page
                    // is opened with the store id value held in gtaInstallUrl.
                    if (appStoreHelper.isInstalled(gtaPackageName)) {
                        appStoreHelper.launchApp(gtaPackageName);
                    } else {
                        appStoreHelper.openStorePage(gtaInstallUrl);
                    }
                }
        }
    }
}
