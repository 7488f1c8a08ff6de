/*
 * Turns LeaderboardV2 claimable-bonus websocket messages into races reward notifications. If the
 * constructor is given shouldListenToWebSocket, it subscribes this controller to the websocket
 * broker within its enter/leave scope. onNext ignores every message that is not a
 * ClaimableBonusCreated with a LeaderboardV2 type. For a match, it fetches the generic reward by
 * reference id, current user id and bonus id. When that fetch resolves, handleGenericReward wraps
 * the reward in a RacesRewardNotification and sends MessageRacesRewardReady through the state
 * machine.
 */
package com.ixledor.gta.app.controllers;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.RacesRewardNotification;
import com.ixledor.gta.app.messages.MessageRacesRewardReady;
import com.ixledor.gta.app.usecases.GenericRewardUseCases;
import com.rennonex.app.core.debug.logger.Logger;
import com.rennonex.app.core.network.websocket.IWebSocketMessage;
import com.rennonex.app.mvc.components.user.models.UserModel;
import com.rennonex.app.mvc.controller.Controller;
import com.rennonex.app.mvc.states.State;
import com.rennonex.broker.ISubscriber;
import com.rennonex.functional.Callback;
import com.rennonex.network.mobilecore.types.GenericReward;
import com.rennonex.network.mobilecore.websocket.ClaimableBonusCreated;
import com.rennonex.network.nrgs.types.ClaimableBonus;
import com.rennonex.scope.Scope;
import com.rennonex.services.BrokerSubscriptionService;

public class ControllerRacesScore extends Controller<AppContext> implements ISubscriber<IWebSocketMessage> {

    /**
     * Kept so each matching message can read the current user id at the moment it arrives.
     */
    private final UserModel _userModel;

    public ControllerRacesScore(State parentState, ComponentApp component, boolean shouldListenToWebSocket) {
        super(parentState);

        _userModel = component.getUserModel();

        // Without the flag no broker subscription is made here, so onNext receives messages only
        // if something else calls it.
        if (shouldListenToWebSocket) {
            Scope.in(this, Scope.ControllerScopeType.EnterLeave)
                    .addService(new BrokerSubscriptionService<>(getContext().getWebSocketBroker(), this));
        }
    }

    /**
     * Public, so a reward obtained elsewhere can go through the same state-machine message.
     */
    public void handleGenericReward(GenericReward reward) {
        getContext().getStateMachine().sendMessage(MessageRacesRewardReady.obtain(new RacesRewardNotification(reward)));
    }

    @Override
    public void onNext(IWebSocketMessage next) {
        if (next instanceof ClaimableBonusCreated) {
            Logger.log("[ControllerRacesScore] - ClaimableBonusCreated " + next);
            final ClaimableBonusCreated claimableBonusCreated = ((ClaimableBonusCreated) next);
            // The type text is matched case-insensitively, and the check below is written as
            // LeaderboardV2.equals(bonusType), so a null result simply does not match.
            final ClaimableBonus.Type bonusType = ClaimableBonus.Type.valueOfIgnoreCase(claimableBonusCreated.type);
            if (ClaimableBonus.Type.LeaderboardV2.equals(bonusType)) {
                // The request is a deferred task: the resolve callback is attached first and
                // start() then runs it. Nothing here handles a failed fetch.
                GenericRewardUseCases.getGenericRewardGetFunc(getContext(),
                        claimableBonusCreated.referenceId, _userModel.getUserId(), claimableBonusCreated.bonusId)
                        .onResolved(new Callback<GenericReward>() {
                            @Override public void handle(GenericReward genericReward) {
                                handleGenericReward(genericReward);
                            }
                        })
                        .start();
            }
        }
    }

}
