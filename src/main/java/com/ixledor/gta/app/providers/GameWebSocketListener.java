/*
 * Keeps the local user model in step with XP and level-up messages pushed over the web socket. XP
 * messages update the level, XP progress, next-level max XP and bet limits, and each value is
 * written only when it differs from the model. Level-up bonus messages are handled only in the
 * GAME state; they raise the level and send a bonus message to the state machine. Both paths
 * change the level through updateCurrentLevel, which also fires the level-up tracking event.
 */
package com.ixledor.gta.app.providers;

import com.ixledor.gta.TrackerHandler;
import com.ixledor.gta.TrackingEvent;
import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.messages.MessageLevelUpBonusReady;
import com.rennonex.app.core.debug.logger.Logger;
import com.rennonex.app.core.network.websocket.IWebSocketMessage;
import com.rennonex.app.mvc.components.user.models.UserModel;
import com.rennonex.app.mvc.states.StateMachine;
import com.rennonex.broker.ISubscriber;
import com.rennonex.network.nrgs.calls.LevelUpBonusWebSocketMessage;
import com.rennonex.network.nrgs.calls.XpWebSocketMessage;
import com.rennonex.network.nrgs.types.ClaimableBonus;

/**
 * Applies XP and level-up web socket messages to the user model and the state machine
 */
public class GameWebSocketListener implements ISubscriber<IWebSocketMessage> {

    private final TrackerHandler _trackerHandler;
    private final UserModel _userModel;
    private final StateMachine _stateMachine;
    private boolean _levelUpInfoInProgress;

    public GameWebSocketListener(TrackerHandler th, final UserModel userModel, StateMachine stateMachine) {
        _trackerHandler = th;
        _userModel = userModel;
        _stateMachine = stateMachine;
    }

    @Override
    public void onNext(IWebSocketMessage message) {
        // Messages that are not OK are logged and dropped before any type check.
        if(!message.isOk()) {
            Logger.err("Unknown webSocket message received");
            return;
        }
        if(message instanceof XpWebSocketMessage) {
            XpWebSocketMessage xpMessage = (XpWebSocketMessage)message;
            // The level goes through updateCurrentLevel rather than a plain setter, so a change
            // also notifies the trackers.
            boolean levelChanged = valueChanged(xpMessage.currentLevel, _userModel.getLevel());
            if(levelChanged) {
                updateCurrentLevel(xpMessage.currentLevel);
            }

            // The |= joins current XP and current max XP into one update: if either differs, both
            // are written together through setUserXPInfo.
            boolean userXPInfoChanged = valueChanged(xpMessage.currentLevelXp, _userModel.getExperiencePoints());
            userXPInfoChanged |= valueChanged(xpMessage.currentLevelMaxXp, _userModel.getCurrentLevelMaxXP());
            if(userXPInfoChanged) {
                _userModel.setUserXPInfo(xpMessage.currentLevelXp, xpMessage.currentLevelMaxXp);
            }

            boolean nextLevelMaxXPChanged = valueChanged(xpMessage.nextLevelMaxXp, _userModel.getNextLevelMaxXP());
            if (nextLevelMaxXPChanged) {
                _userModel.setNextLevelMaxXP(xpMessage.nextLevelMaxXp);
            }

            boolean defaultBetValueChanged = valueChanged(xpMessage.defaultBet, _userModel.getDefaultBetValue());
            if (defaultBetValueChanged) {
                _userModel.setDefaultBetValue(xpMessage.defaultBet);
            }

            boolean minBetValueChanged = valueChanged(xpMessage.minBet, _userModel.getMinBetValue());
            if (minBetValueChanged) {
                _userModel.setMinBetValue(xpMessage.minBet);
            }

            boolean maxBetValueChanged = valueChanged(xpMessage.maxBet, _userModel.getMaxBetValue());
            if (maxBetValueChanged) {
                _userModel.setMaxBetValue(xpMessage.maxBet);
            }
        } else if(message instanceof LevelUpBonusWebSocketMessage) {
            LevelUpBonusWebSocketMessage levelUpBonusSummary = (LevelUpBonusWebSocketMessage)message;
            handleLevelUpSocketMessage(levelUpBonusSummary);
        }
    }

    private void handleLevelUpSocketMessage(LevelUpBonusWebSocketMessage levelUpBonusSummary) {
        // Level-up bonuses that arrive outside the GAME state are discarded, not queued; a message
        // without a current level is ignored as well.
        if (_stateMachine.getCurrentState().getId() != ComponentApp.States.GAME) {
            return;
        }

        if(levelUpBonusSummary.currentLevel != null) {
            updateCurrentLevel(levelUpBonusSummary.currentLevel);
            // The bonus takes the message's id and value, is typed LevelUp, and is sent together
            // with the new level.
            ClaimableBonus bonus =  new ClaimableBonus();
            bonus.id = levelUpBonusSummary.claimableBonusId;
            bonus.value =  levelUpBonusSummary.bonusValue;
            bonus.type = ClaimableBonus.Type.LevelUp;
            // send levelup message
            _stateMachine.sendMessage(MessageLevelUpBonusReady.obtain(bonus,levelUpBonusSummary.currentLevel));
        }
    }

    private void updateCurrentLevel(int currentLevel) {
        // Checking again here means a repeated level neither writes the model nor fires another
        // tracking event.
        boolean levelChanged = valueChanged(currentLevel, _userModel.getLevel());
        if (levelChanged) {
            _userModel.setLevel(currentLevel);
            _trackerHandler.notifyTrackers(TrackingEvent.PreDefinedEvents.getLevelUp(currentLevel));
        }
    }

    private boolean valueChanged(Number locVal, Number netVal) {
        // Values are compared as doubles, so boxed numbers of different classes match by value;
        // for example, Integer 5 and Long 5 count as unchanged. A null on either side always
        // counts as changed.
        return locVal == null || netVal == null || locVal.doubleValue() != netVal.doubleValue();
    }
}
