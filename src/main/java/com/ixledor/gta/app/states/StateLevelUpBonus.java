/*
 * Shows the level-up bonus popup. It plays a rotating bonus sound, runs a popup animation, counts
 * the bonus value up into the twists label, then shows the claim button together with either the
 * new max bet or a well-done text. Claiming runs the claim use case, or skips it when the bonus
 * has nothing valid to claim. It then either switches to a max-bet view, if a new max bet is
 * allowed and a game state is on the stack, or ends the state. In the max-bet view, the set button
 * persists the new max bet and close persists without applying it, and both end the state only
 * after persisting resolves. The user model's "level" property is observed between onEnter and
 * onLeave to keep the level label current.
 */
package com.ixledor.gta.app.states;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.FunMoneyHelper;
import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.animations.AnimationTriggerType;
import com.ixledor.gta.app.animations.IElementAnimationHolder;
import com.ixledor.gta.app.models.AppConfigModel;
import com.ixledor.gta.app.models.CurrentGameModel;
import com.ixledor.gta.app.models.LevelUpModel;
import com.ixledor.gta.app.states.game.StateGameBase;
import com.ixledor.gta.app.usecases.ClaimableBonusUseCases;
import com.ixledor.gta.app.usecases.LevelUpUseCases;
import com.rennonex.app.core.debug.logger.Logger;
import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.mvc.IObserver;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.audio.IAudioPlayer;
import com.rennonex.app.mvc.button.IButton;
import com.rennonex.app.mvc.components.interfaces.game_list.models.Game;
import com.rennonex.app.mvc.components.message_box.MessageBoxHelper;
import com.rennonex.app.mvc.components.states.StatePopupBase;
import com.rennonex.app.mvc.components.user.models.ClaimableBonusModel;
import com.rennonex.app.mvc.components.user.models.UserModel;
import com.rennonex.app.mvc.components.util.IResponseResultHandler;
import com.rennonex.app.mvc.label.ILabel;
import com.rennonex.app.mvc.model.Model;
import com.rennonex.async.AsyncRejectedHandler;
import com.rennonex.async.Task;
import com.rennonex.functional.Callback;
import com.rennonex.network.nrgs.types.ClaimableBonus;

import java.util.Set;

/**
 * Popup state showing the level-up bonus.
 */
public class StateLevelUpBonus extends StatePopupBase<ComponentApp, AppContext> implements IObserver {

    public static final int ANIM_POPUP = Tag.getNext();
    public static final int ANIM_TWISTS = Tag.getNext();
    public static final int ANIM_SWITCH_TO_MAXBET_VIEW = Tag.getNext();
    public static final int LABEL_LEVEL_HEADER = Tag.getNext();
    public static final int LABEL_LEVEL_VALUE = Tag.getNext();
    public static final int LABEL_TWISTS = Tag.getNext();
    public static final int LABEL_WELL_DONE = Tag.getNext();
    public static final int LABEL_MAXBET = Tag.getNext();
    public static final int LABEL_MAXBET_VALUE = Tag.getNext();
    public static final int LABEL_NEW_MAXBET_DESCRIPTION = Tag.getNext();
    public static final int BUTTON_CLAIM = Tag.getNext();
    public static final int BUTTON_SET_NEW_MAXBET = Tag.getNext();
    public static final int LABEL_NEW_MAXBET_HEADER = Tag.getNext();
    public static final int LABEL_BONUS_HEADER = Tag.getNext();
    /**
     * Taken from the context; formats the new max bet and the bonus count-up.
     */
    private FunMoneyHelper _funMoneyHelper;

    private final UserModel _userModel;
    private final LevelUpModel _levelUpModel;
    private final AppConfigModel _appConfigModel;
    private final CurrentGameModel _currentGameModel;
    /**
     * Set from onEnter params, or null when they are not a ClaimableBonus. A null bonus counts up
     * a fallback of 10000 and skips the claim call.
     */
    private ClaimableBonus _bonus;
    /**
     * Click lock for the claim button: set on the first claim click and cleared in the claim
     * task's onFulfilled runnable, so repeated taps only log.
     */
    private boolean _bonusClaimInProgress;

    /**
     * Picked once per instance in the constructor and declared there, then played in
     * onPostCreateView.
     */
    private int _soundId;
    private IAudioPlayer _audioPlayer;

    /**
     * Constructs the level-up states.
     * @param userModel                   The User Model.
     * @param levelUpModel                The levelUp Model.
     * @param appConfigModel              The app config model to read out the enablement for max bet forwarding / changing.
     * @param currentGameModel            The current game model, used to check whether the open game allows forwarding
     *                                    of new levelUp maxbets.
     */
    public StateLevelUpBonus(int id,
                             int parentStateId,
                             AppContext context,
                             boolean isBlocking,
                             final ComponentApp component,
                             final UserModel userModel,
                             final LevelUpModel levelUpModel,
                             final AppConfigModel appConfigModel, 
                             final CurrentGameModel currentGameModel) {
        super(id, parentStateId, context, isBlocking, component);
        _userModel = userModel;
        _funMoneyHelper = context.getFunMoneyHelper();
        _levelUpModel = levelUpModel;
        _appConfigModel = appConfigModel;
        _currentGameModel = currentGameModel;

        // The index comes from StateGenericBonus.rotateToNextSound into the shared BONUS_POPUP
        // sound table.
        _soundId = StateGenericBonus.Sounds.BONUS_POPUP[StateGenericBonus.rotateToNextSound()];
        _audioPlayer = getContext().getAudioPlayer();
        _audioPlayer.declareSound(_soundId);
    }

    @Override
    protected void initController(IView view) {
        super.initController(view);
        view.addLabel(LABEL_BONUS_HEADER, getString("loc_level_up_bonus_text_first_row"));
        view.addLabel(LABEL_LEVEL_HEADER, getString("loc_coin_level_text"));
        view.addLabel(LABEL_LEVEL_VALUE, "");
        view.addLabel(LABEL_WELL_DONE, getString("loc_level_up_bonus_well_done"));
        view.addLabel(LABEL_MAXBET_VALUE, "");
        view.addLabel(LABEL_MAXBET, getString("loc_level_up_bonus_maxbet"));
        view.addLabel(LABEL_TWISTS, "");
        view.addLabel(LABEL_NEW_MAXBET_DESCRIPTION, getString("loc_level_up_bonus_maxbet_description"));
        view.addLabel(LABEL_NEW_MAXBET_HEADER, getString("loc_level_up_bonus_maxbet_header"));
        view.addButton(BUTTON_CLAIM, getString("loc_level_up_bonus_claim").toUpperCase(), null);
        view.addButton(BUTTON_SET_NEW_MAXBET, getString("loc_level_up_bonus_set_maxbet").toUpperCase(), null);
        // Registers this state as the click listener, so all of this view's buttons reach onClick
        // below.
        view.getButtonInterface().addOnClickListener(this);
    }

    @Override
    public void onEnter(int fromStateId, Object params) {
        super.onEnter(fromStateId, params);
        if (params instanceof ClaimableBonus) {
            _bonus = (ClaimableBonus) params;
        } else {
            _bonus = null;
        }
        // Hide all labels and buttons and show most but the maxbet view when the popup anim is complete.
        ILabel label = getController().getLabelInterface();
        label.setText(LABEL_TWISTS, "");
        // The current level is written now but stays hidden until onPopupAnimFinished shows it.
        label.setText(LABEL_LEVEL_VALUE, String.valueOf(_userModel.getLevel()));
        label.setVisible(LABEL_BONUS_HEADER, false);
        label.setVisible(LABEL_LEVEL_HEADER, false);
        label.setVisible(LABEL_LEVEL_VALUE, false);
        label.setVisible(LABEL_WELL_DONE, false);
        label.setVisible(LABEL_MAXBET, false);
        label.setVisible(LABEL_MAXBET_VALUE, false);
        label.setVisible(LABEL_NEW_MAXBET_DESCRIPTION, false);
        label.setVisible(LABEL_NEW_MAXBET_HEADER, false);

        IButton button = getController().getButtonInterface();
        button.setVisible(BUTTON_CLAIM, false);
        button.setVisible(BUTTON_SET_NEW_MAXBET, false);
        // Close is hidden too; this class shows it again only in the max-bet view.
        button.setVisible(BUTTON_CLOSE, false);

        // Observe the user model level change. If player levels up again while this popup is open. We need to update the text accordingly.
        _userModel.addObserver(this, "level");
    }

    @Override
    public void onPostCreateView(int fromStateId, Object params) {
        super.onPostCreateView(fromStateId, params);
        // The popup animation's completion starts the rest of the sequence: the count-up, then the
        // claim button.
        getController().getView().getAbstractAnimationInterface().start(ANIM_POPUP, new Runnable() {
            @Override
            public void run() {
                onPopupAnimFinished();
            }
        });
        
        _audioPlayer.playSound(_soundId, 1.0, 0.0);
    }

    @Override
    public void onLeave(int toStateId) {
        super.onLeave(toStateId);
        // Removes the "level" observer added in onEnter, so a closed popup gets no more level
        // updates.
        _userModel.removeObserver(this, "level");
    }

    /**
     * Handles the close, claim and set-new-maxbet buttons. Closing while the maxbet view is shown
     * persists the maxbet and ends the state once that is done.
     */
    @Override
    public synchronized void onClick(int actionId) {
        // A visible set-new-maxbet button means the max-bet view is active. Close then persists
        // the max bet with false, so the new level-up value is not applied, and ends the state
        // only when that task resolves. super.onClick is not called on this path.
        if (BUTTON_CLOSE == actionId && getController().getButtonInterface().isVisible(BUTTON_SET_NEW_MAXBET)) {
            // Persist the maxbet without applying the newly reached level-up maxbet
            LevelUpUseCases.updateMaxBet(getContext(),
                                         _currentGameModel.getGame(),
                                         _userModel,
                                         getStateGame(),
                                         false)
                .onResolved(new Callback<Object>() {
                    @Override
                    public void handle(Object resolvedValue) {
                        endState();
                    }
                })
                .start();
        } else {
            // Every other click, including close before the max-bet view, goes to the default
            // handling first.
            super.onClick(actionId);
            if (BUTTON_CLAIM == actionId) {
                if (!_bonusClaimInProgress) {
                    _bonusClaimInProgress = true;
                    Logger.log("CLICKED: CLAIM");
                    // create the claim claimableBonus operation, skipped if there is nothing valid to claim
                    boolean isValidCollection = (_bonus instanceof ClaimableBonusModel.ClaimableBonusCollection)
                                                && ((ClaimableBonusModel.ClaimableBonusCollection) _bonus).bonuses != null;
                    // Example: a null bonus, or a plain bonus with id -1, is neither a collection
                    // with bonuses nor has an id of 0 or more, so skipClaim is true. A resolved
                    // task is then used, so the same follow-up still runs without a claim request.
                    boolean hasValidBonusId = _bonus != null && _bonus.id >= 0;
                    final boolean skipClaim = !isValidCollection && !hasValidBonusId;
                    // The game state is captured at click time, because the resolved callback
                    // decides from it whether the max-bet view may open.
                    final StateGameBase gameState = getStateGame();
                    (skipClaim ? Task.createResolvedFunc(null)
                               : ClaimableBonusUseCases.claimClaimableBonus(_bonus,
                                                                            getContext(),
                                                                            getBusyPreAndPostCommunicationCallback(Integer.valueOf(Tag.getNext()))))
                        .onResolved(new Callback<Object>() {
                            @Override
                            public void handle(Object input) {
                                // The max-bet view needs both a new max bet and an open game
                                // state. The new-max-bet flag is reset right after switching, so
                                // later checks no longer report it.
                                if (isNewMaxBetAvailable() && gameState != null) {
                                    switchToAcceptMaxBetScreen();
                                    _levelUpModel.resetMaxBetNewFlag();
                                } else {
                                    // endState only runs while this popup is still the current
                                    // state; otherwise the call is skipped and logged.
                                    if (isCurrent()) {
                                        endState();
                                    } else {
                                        Logger.log("WARNING> ENDSTATE called although not being the current state. ignoring.");
                                    }
                                }
                            }
                        })
                        .onRejected(new AsyncRejectedHandler() {
                            @Override
                            public void rejected(Object error, String msg) {
                                String titleId;
                                String messageId;
                                // A response error has its response code mapped to title and
                                // message ids by the NRGS result handler, with this class passed
                                // for the message. Any other error uses the generic error ids.
                                // Either way, OK on the box ends the state.
                                if (error instanceof IResponse) {
                                    IResponseResultHandler nrgsResponseResultHandler = getContext().getNrgsResponseResultHandler();
                                    IResponse response = (IResponse) error;
                                    titleId = nrgsResponseResultHandler.getTitle(response.getResponseCode());
                                    messageId = nrgsResponseResultHandler.getMessage(response.getResponseCode(), StateLevelUpBonus.this.getClass());
                                } else {
                                    titleId = "loc_error";
                                    messageId = "loc_cant_claim_bonus";
                                }
                                MessageBoxHelper.showErrorWithOk(titleId, messageId, getContext().getResources(), new Runnable() {
                                    @Override
                                    public void run() {
                                        endState();
                                    }
                                });
                            }
                        })
                        .onFulfilled(new Runnable() {
                            @Override
                            public void run() {
                                // disable user input lock
                                _bonusClaimInProgress = false;
                            }
                        })
                        .start();
                } else {
                    Logger.log("BUTTON MASHING!");
                }
            } else if (BUTTON_SET_NEW_MAXBET == actionId) {
                // Set the maxbet to the newly reached level-up maxbet and persist it
                LevelUpUseCases.updateMaxBet(getContext(),
                                             _currentGameModel.getGame(),
                                             _userModel,
                                             getStateGame(),
                                             true)
                    .onResolved(new Callback<Object>() {
                        // Ends only after the max bet update with the new level-up value (flag
                        // true) resolves.
                        @Override
                        public void handle(Object resolvedValue) {
                            endState();
                        }
                    })
                    .start();
            }
        }
    }

    /**
     * Start counting the bonus claimableBonus value and call the onBonusCount complete afterwards.
     */
    private void onPopupAnimFinished() {
        // Shows the level and header labels, then counts the bonus value, or 10000 without a
        // bonus, into LABEL_TWISTS. onBonusCountUpComplete runs once the count-up task is
        // fulfilled.
        ILabel label = getController().getLabelInterface();
        label.setVisible(LABEL_LEVEL_HEADER, true);
        label.setVisible(LABEL_LEVEL_VALUE, true);
        label.setVisible(LABEL_BONUS_HEADER, true);
        ClaimableBonusUseCases.getCountUpWonMoneyTask(getContext().getScheduler(),
                                                getController().getLabelInterface(),
                                                LABEL_TWISTS,
                                                _bonus != null ? _bonus.value : 10000L,
                                                _funMoneyHelper)
            .onFulfilled(new Runnable() {
                @Override
                public void run() {
                    onBonusCountUpComplete();
                }
            })
            .start();
    }

    /**
     * Show relevant message depending on whether player reached a new max bet value.
     */
    private void onBonusCountUpComplete() {
        getController().getLabelInterface().setVisible(LABEL_TWISTS, true);
        getController().getButtonInterface().setVisible(BUTTON_CLAIM, true);
        // The max bet is read from the user model. It fills the label only when
        // isNewMaxBetAvailable allows it; otherwise the well-done text is shown instead.
        Integer currentMaxBetValue = _userModel.getMaxBetValue();
        boolean maxBetValueNew = isNewMaxBetAvailable();
        ILabel label = getController().getLabelInterface();
        label.setText(LABEL_MAXBET_VALUE, maxBetValueNew ? _funMoneyHelper.formatNumber(currentMaxBetValue.intValue(), false) : "");
        label.setVisible(LABEL_MAXBET, maxBetValueNew);
        label.setVisible(LABEL_MAXBET_VALUE, maxBetValueNew);
        label.setVisible(LABEL_WELL_DONE, !maxBetValueNew);
        // Starts the twists animation with no completion callback; the claim button is already
        // visible at this point.
        getController().getView().getAbstractAnimationInterface().start(ANIM_TWISTS, null);
    }

    /**
     * Hook up the max bet view.
     */
    void switchToAcceptMaxBetScreen() {
        // Hides the claim view and, when the view supports it, triggers its INVISIBLE element
        // animations to hide the twists graphics. After the switch animation, the popup becomes
        // non-modal and shows close and set-new-maxbet, and LABEL_TWISTS is reused to show the new
        // max bet value.
        final ILabel label = getController().getLabelInterface();
        final IButton button = getController().getButtonInterface();
        label.setVisible(LABEL_LEVEL_HEADER, false);
        label.setVisible(LABEL_LEVEL_VALUE, false);
        label.setVisible(LABEL_BONUS_HEADER, false);
        label.setVisible(LABEL_WELL_DONE, false);
        label.setVisible(LABEL_MAXBET, false);
        label.setVisible(LABEL_MAXBET_VALUE, false);
        button.setVisible(BUTTON_CLAIM, false);
        // hide twists gfx
        IView view = getController().getView();
        if (view instanceof IElementAnimationHolder) {
            ((IElementAnimationHolder) view).triggerElementAnimations(AnimationTriggerType.INVISIBLE, -1);
        }
        getController().getView().getAbstractAnimationInterface().start(ANIM_SWITCH_TO_MAXBET_VIEW, new Runnable() {
            @Override
            public void run() {
                setModal(false);
                button.setVisible(BUTTON_CLOSE, true);
                button.setEnabled(BUTTON_CLOSE, true);
                button.setVisible(BUTTON_SET_NEW_MAXBET, true);
                label.setText(LABEL_TWISTS, _funMoneyHelper.formatNumber(getNewMaxBetValue(),
                                                                                                              false));
                label.setVisible(LABEL_TWISTS, true);
                label.setVisible(LABEL_NEW_MAXBET_DESCRIPTION, true);
                label.setVisible(LABEL_NEW_MAXBET_HEADER, true);
            }
        });
    }

    StateGameBase getStateGame() {
        // null when no GAME state is on the stack; otherwise the last GAME state in the stack,
        // cast to StateGameBase.
        return getStateMachine().isStateWithIdInStack(ComponentApp.States.GAME) ? (StateGameBase) getStateMachine().getLastStateInStack(ComponentApp.States.GAME) : null;
    }

    private long getNewMaxBetValue() {
        // Reads the user model's current max bet and widens it to long for formatting.
        return _userModel.getMaxBetValue().intValue();
    }

    /**
     * Returns if a new max bet is available. This depends on the result from the levelUp service,
     * the app-config setting for changing the bet in the game client itself and, if there is a game
     * open, whether it supports the min/max bet override and whether it has the 'HighRoller'-tag.
     * @return true if the new max bet should be offered to the player
     */
    private boolean isNewMaxBetAvailable() {
        // Checks run in order: the app config switch, then an open game without min/max override,
        // then an open high-roller game. Example: an open game without override returns false even
        // if the level-up model reports a new max bet. With no model or no open game, only the
        // config and the level-up model decide.
        if (!_appConfigModel.isMaxbetForwardToGameClientEnabled()) {
            return false;
        }
        // IF a game is open AND it does not support minmax override THEN we drop out.
        if (_currentGameModel != null && _currentGameModel.getGame() != null && !_currentGameModel.getGame().supportsMinmaxBetOverride()) {
            return false;
        }
        // IF a game is open AND it is a high roller THEN we drop out as well.
        if (_currentGameModel != null) {
            final Game currentGame = _currentGameModel.getGame();
            if (currentGame != null && currentGame.hasTag(Game.GameTag.HighRoller)) {
                return false;
            }
        }
        // otherwise check the default "max-bet has increased" logic
        return _levelUpModel.isNewMaxBetValue();
    }

    @Override
    public void notifyChanges(Model model, Set<String> changedPropertyKeys) {
        // Only a "level" change from a UserModel rewrites the level label; its visibility stays as
        // the animations set it.
        if (model instanceof UserModel && changedPropertyKeys.contains("level")) {
            getController().getLabelInterface().setText(LABEL_LEVEL_VALUE, String.valueOf(_userModel.getLevel()));
        }
    }
}
