/*
 * Busy state that reloads the newly logged-in user's data after a user switch and then opens the
 * lobby. Entering turns the busy indicator on and leaving turns it off, but the work only starts
 * in onResume, and only when the resume data is Boolean.TRUE. It submits the user-core start
 * welcome task first. Once that resolves, it runs the promotions and coin-packs startup chain,
 * then the tracking-consent step, and starts the lobby when all of these fulfil. If the welcome
 * task is rejected with an Integer payload, an error message box is shown.
 */
package com.ixledor.gta.app.states;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.usecases.ConsentUseCases;
import com.ixledor.gta.app.usecases.StartupUseCases;
import com.rennonex.app.mvc.components.coin_shop.models.ShopModel;
import com.rennonex.app.mvc.components.message_box.MessageBoxHelper;
import com.rennonex.app.mvc.components.nrgs_user_core.ComponentNrgsUserCore;
import com.rennonex.app.mvc.components.states.BusyComponentState;
import com.rennonex.app.resources.IResources;
import com.rennonex.async.AsyncRejectedHandler;
import com.rennonex.async.Promise;
import com.rennonex.functional.Callback;

public class StateUpdateUserAfterUserSwitch extends BusyComponentState<ComponentApp, AppContext> {

    public StateUpdateUserAfterUserSwitch(int stateId, int parentId, AppContext context, boolean modal, ComponentApp component) {
        super(stateId, parentId, context, modal, component);
    }

    @Override
    public void onEnter(int previousState, Object data) {
        super.onEnter(previousState, data);
        // The busy flag set here is cleared in onLeave. The two calls pair up, so the indicator
        // lasts exactly as long as this state is active.
        setBusy(this, true);
    }

    @Override
    public void onLeave(int nextState) {
        super.onLeave(nextState);
        setBusy(this, false);
    }

    @Override
    public void onResume(int previousState, Object data) {
        super.onResume(previousState, data);

        // Boolean.TRUE.equals is null-safe. Null, Boolean.FALSE or any other object skip the
        // reload completely, and the state stays busy with nothing else started from here.
        if (Boolean.TRUE.equals(data)) {
            // Okay, now we have to load/request some data from the logged user:
            final ComponentNrgsUserCore componentNrgsUserCore = (ComponentNrgsUserCore) getComponent(ComponentNrgsUserCore.COMPONENT_KEY);
            final ShopModel shopModel = getComponent().getShopComponent().getModels().getShopModel();

            // Submitting the welcome task first means the second chain is only built after it
            // resolves, so that chain reads the user model as the task left it.
            Promise.submit(componentNrgsUserCore.getStartWelcomeTask(false))
                    .onResolved(new Callback<Object>() {
                        @Override
                        public void handle(Object result) {
                            // The consent step is joined with then, so it runs only after the
                            // promotions chain. The lobby starts only when the combined chain
                            // fulfils.
                            StartupUseCases.getPromotionsForLobbyMsgQueueAndOptionalCoinPacksChain(getContext(), componentNrgsUserCore.getUserModel(), shopModel)
                                    .then(ConsentUseCases.askForGoogleUserTrackingConsent(getContext().getUserConsentService(), getContext().getAppConfigModel(), getComponent().getModels().getUserSettingsModel()))
                                    .onFulfilled(new Runnable() {
                                        @Override
                                        public void run() {

                                            // Last step - show the lobby:
                                            getComponent().startLobby();
                                        }
                                    })
                                    .start();
                        }
                    })
                    .onRejected(new AsyncRejectedHandler() {
                        @Override
                        public void rejected(Object obj, String errorMsg) {
                            // Only Integer payloads are treated as error codes. Any other payload,
                            // including null, shows nothing.
                            if (obj instanceof Integer) {
                                showError((Integer) obj, errorMsg);
                            }
                        }
                    })
                    .start();
        }
    }

    private void showError(int code, String errorMsg) {
        // Show error
        IResources resources = getComponent().getContext().getResources();
        // The title always comes from the code. A non-null errorMsg from the rejection replaces
        // the handler's message for that code, and only a null errorMsg falls back to the
        // handler's message for this class.
        MessageBoxHelper.showErrorWithOk(getComponent().getNrgsResponseResultHandler().getTitle(code), errorMsg == null ? getComponent().getNrgsResponseResultHandler().getMessage(code, this.getClass()) : errorMsg, resources);
    }

}
