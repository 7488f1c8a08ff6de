/*
 * Listens on the websocket broker for created claimable bonuses, converts each message into a
 * ClaimableBonus and claims VideoAdLobby bonuses through the video ads task when the video ads
 * provider allows claiming on socket messages; other bonus types are ignored.
 */
package com.ixledor.gta.app.controllers;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.app.usecases.ClaimableBonusUseCases;
import com.rennonex.app.core.network.websocket.IWebSocketMessage;
import com.rennonex.app.mvc.controller.Controller;
import com.rennonex.app.mvc.states.State;
import com.rennonex.async.Promise;
import com.rennonex.broker.ISubscriber;
import com.rennonex.network.mobilecore.websocket.ClaimableBonusCreated;
import com.rennonex.network.nrgs.types.ClaimableBonus;
import com.rennonex.scope.Scope;
import com.rennonex.services.BrokerSubscriptionService;

/**
 * handles websocket messages for claimable bonuses (e.g. claims video ad lobby bonuses)
 */

public class ControllerClaimableBonusMsg extends Controller<AppContext> implements ISubscriber<IWebSocketMessage> {

    public ControllerClaimableBonusMsg(State<AppContext> state) {
        super(state);

        // The subscription lives in the EnterLeave scope of this controller.
        Scope.in(this, Scope.ControllerScopeType.EnterLeave).addService(new BrokerSubscriptionService<>(getContext().getWebSocketBroker(), this));
    }

    private void handleVideoAdLobbyBonus(ClaimableBonus claimableBonus) {

        // only if the video ads provider allows claiming on socket messages
        if (getContext().getVideoAdsProvider().shouldClaimBonusOnSocketMessage()) {
            // The claim promise is submitted to the video ads task and started immediately.
            Promise.submit(ClaimableBonusUseCases.claimClaimableBonus(claimableBonus, getContext(), null, true),
                    getContext().getVideoAdsManager().getVideoAdsTask()).start();
        }
    }

    /**
     * invoked when a new claimable bonus is received
     * @param claimableBonus - the bonus
     */
    private void onNext(ClaimableBonus claimableBonus) {
        // A null type is ignored, and VideoAdLobby is the only type handled.
        if (claimableBonus.type != null) {
            switch (claimableBonus.type) {
                case VideoAdLobby:
                    handleVideoAdLobbyBonus(claimableBonus);
                    break;
            }
        }
    }

    @Override
    public void onNext(IWebSocketMessage message) {
        // All other websocket messages are ignored.
        if (message instanceof ClaimableBonusCreated) {
            onNext(ClaimableBonusUseCases.createClaimableBonus((ClaimableBonusCreated)message));
        }
    }
}
