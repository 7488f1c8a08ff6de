/*
 * Runs the daily bonus wheel as a popup state and hands the result to the confirmation state.
 * onEnter builds a WheelOfFortuneAnimation only when the view can play animations, aims it at the
 * model's picked index and subscribes this state to its events. onPostCreateView and the
 * animation's events reveal the buttons, and onInTransitionComplete starts playback. When the
 * wheel stops, the bonus is collected through the model and the confirmation is pushed; on
 * resuming from it the out-transition runs, and its completion ends this state. Whether the user
 * skipped is kept in _showCollectAtConfirmation and passed on as the confirmation's entry data.
 */
package com.ixledor.gta.app.states;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.animations.WheelOfFortuneAnimation;
import com.ixledor.gta.app.models.AppCheatsModel;
import com.ixledor.gta.app.usecases.VIPBackendUseCases;
import com.rennonex.app.animation.IAnimationEventsCallback;
import com.rennonex.app.animation.IAnimationPlayer;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.components.nrgs_user_fun.ComponentNrgsUserFun;
import com.rennonex.app.mvc.components.nrgs_user_fun.models.DailyBonusModel;
import com.rennonex.app.mvc.components.states.StatePopupBase;

public class StateDailyBonus
    extends StatePopupBase<ComponentApp, AppContext>
    implements IAnimationEventsCallback {

    /**
     * Keys from Tag.getNext() that identify the two buttons, both when adding them to the view and
     * when matching clicks in onClick.
     */
    public static final int BUTTON_START = Tag.getNext();
    public static final int BUTTON_SKIP = Tag.getNext();

    /**
     * Set in onEnter only when the view is an IAnimationPlayer, and cleared in onLeave. While it
     * is null, onPostCreateView, onInTransitionComplete and onResume leave the wheel alone.
     */
    private WheelOfFortuneAnimation _animation;

    // falls True wird die Confirmation-State mit einer "Collect"-Button
    // gestartet
    private boolean _showCollectAtConfirmation;

    public StateDailyBonus(
        int stateKey,
        int entryAction,
        AppContext context,
        boolean addViewController,
        ComponentApp parent) {
        super(stateKey, entryAction, context, addViewController, parent);
    }

    @Override
    protected void initController(IView view) {
        super.initController(view);

        view.addButton(BUTTON_START, null, "start");

        String skip = getString("loc_skip_animation").toUpperCase();
        view.addButton(BUTTON_SKIP, skip, null);
    }

    @Override
    public void onEnter(int fromStateKey, Object onEnterData) {
        super.onEnter(fromStateKey, onEnterData);

        // Reset on each entry so that a skip in an earlier run does not hide the collect button
        // this time.
        _showCollectAtConfirmation = true;
        // Both buttons start hidden. They reappear in onPostCreateView, and the start button again
        // on EVENT_IN_TRANSITION_COMPLETE, but only if an animation was created.
        getController().getButtonInterface().setVisible(BUTTON_START, false);
        getController().getButtonInterface().setVisible(BUTTON_SKIP, false);

        // Without an animation-capable view no wheel is built, so the buttons stay hidden and no
        // playback is scheduled.
        if (getController().getView() instanceof IAnimationPlayer) {
            _animation =
                new WheelOfFortuneAnimation(getContext().getScheduler(), getContext()
                        .getAudioPlayer());
            DailyBonusModel dailyBonusModel = getComponent().getDailyBonusModel();
            // The outcome is already decided in the model; the spin only animates towards this
            // index.
            int pickedIndex = dailyBonusModel.getPickedValueIndex();

            _animation.setWinningIndex(pickedIndex);
            _animation.addAnimCallback(this);
        }

        // VIP -Benefits ermitteln
        VIPBackendUseCases.getVIPBenefitsTask(getComponent()).start();
    }

    @Override
    public void onPostCreateView(int notificationKey, Object data) {
        super.onPostCreateView(notificationKey, data);

        if (_animation != null) {
            getController().getButtonInterface().setEnabled(BUTTON_START, true);
            getController().getButtonInterface().setVisible(BUTTON_START, true);
            getController().getButtonInterface().setEnabled(BUTTON_SKIP, true);
            getController().getButtonInterface().setVisible(BUTTON_SKIP, true);
        }
    }

    @Override
    public void onLeave(int toStateKey) {
        super.onLeave(toStateKey);

        // Clears the daily bonus values when the state is left, so this run's values are not kept
        // in the model.
        getComponent().getDailyBonusModel().clearValues();

        if (_animation != null) {
            // Unsubscribes before dropping the reference, so the discarded animation no longer
            // calls back into this state.
            _animation.removeAnimCallback(this);
            _animation = null;
        }
    }

    @Override
    public void onInTransitionComplete(int notificationKey, Object stateOrAnimationHandle) {
        super.onInTransitionComplete(notificationKey, stateOrAnimationHandle);

        if (_animation != null) {
            // Playback is deferred by a runDelayed delay of 30 after the in-transition. The
            // runnable casts the view, which onEnter already checked to be an IAnimationPlayer.
            final long target = 30L;

            getContext().getScheduler().runDelayed(this, new Runnable() {

                @Override
                public void run() {
                    ((IAnimationPlayer)(getController().getView())).start(_animation);
                }
            }, target);
        }
    }

    @Override
    public void onClick(int buttonKey) {

        if (buttonKey == BUTTON_START) {
            // Start begins the spin and locks both buttons; the result arrives later as
            // EVENT_WHEEL_STOPPED.
            _animation.startSpinning();
            getController().getButtonInterface().setEnabled(BUTTON_START, false);
            getController().getButtonInterface().setEnabled(BUTTON_SKIP, false);
            getController().getButtonInterface().setVisible(BUTTON_SKIP, false);
        }
        else if (buttonKey == BUTTON_SKIP) {
            getController().getButtonInterface().setEnabled(BUTTON_START, false);
            getController().getButtonInterface().setVisible(BUTTON_SKIP, false);
            // Skipping tells the confirmation to open without a collect button, so it closes
            // itself after counting up.
            _showCollectAtConfirmation = false;
            _animation.prepareForSkipping();
        }
    }

    @Override
    public void onResume(int fromStateKey, Object onResumeData) {
        super.onResume(fromStateKey, onResumeData);
        // from "DailyBonusConfirmation"
        if (fromStateKey == ComponentApp.States.DAILY_BONUS_CONFIRMATION) {
            // Coming back from the confirmation, the wheel plays its out-transition;
            // onAnimComplete then ends this state.
            if (_animation != null) {
                _animation.startOutTransition();
            }
        }
    }


    // -- IAnimationEventsCallback ---------------------------------------------
    @Override
    public void onAnimComplete() {
        // endState runs while holding the object returned by getRenderSyncObject, so it cannot
        // interleave with other code that synchronizes on that object.
        synchronized (_animation.getRenderSyncObject()) {
            endState();
        }
    }

    @Override
    public void onAnimEvent(int eventKey) {
        // The start button becomes visible only once the wheel's in-transition has finished.
        if (WheelOfFortuneAnimation.EVENT_IN_TRANSITION_COMPLETE == eventKey) {
            getController().getButtonInterface().setVisible(BUTTON_START, true);
        }
        else if (WheelOfFortuneAnimation.EVENT_WHEEL_STOPPED == eventKey) {
            // "cheats" auswerten
            final AppCheatsModel appCheatsModel = getContext().getAppCheatsModel();
            if (null != appCheatsModel) {
                // When either daily bonus cheat flag is set, the confirmation opens without
                // collecting through the model. Both flags are then cleared, so the shortcut
                // applies only once.
                if ((appCheatsModel.showDailyBonus()) || (appCheatsModel.showDailyBonusAfterNextLogin())) {
                    // hier wird direkt die Confirmation angezeigt
                    startDailyBonusConfirmation(_showCollectAtConfirmation);
                    appCheatsModel.setShowDailyBonus(false);
                    appCheatsModel.setShowDailyBonusAfterNextLogin(false);

                    return;
                }
            }

            DailyBonusModel dailyBonusModel = getComponent().getDailyBonusModel();
            final ComponentNrgsUserFun componentUserFun =
                (ComponentNrgsUserFun)getComponent(ComponentNrgsUserFun.COMPONENT_KEY);

            // Collects the bonus via the model. The first runnable opens the confirmation; the
            // second plays the out-transition, which leads to onAnimComplete and ends the state
            // without a confirmation.
            dailyBonusModel.collectBonusAndRetryOnError(getComponent(), componentUserFun,
                    getContext(), new Runnable() {

                        @Override
                        public void run() {
                            startDailyBonusConfirmation(_showCollectAtConfirmation);
                        }
                    }, new Runnable() {

                        @Override
                        public void run() {
                            if (_animation != null) {
                                _animation.startOutTransition();
                            }
                        }
                    });
        }
    }

    // -- Hilfsmethoden --------------------------------------------------------

    private void startDailyBonusConfirmation(boolean showCollectButton) {
        // The flag travels as Boolean entry data, which StateDailyBonusConfirmation reads to show
        // or hide its collect button.
        getStateMachine().pushState(ComponentApp.States.DAILY_BONUS_CONFIRMATION, showCollectButton);
    }
}
