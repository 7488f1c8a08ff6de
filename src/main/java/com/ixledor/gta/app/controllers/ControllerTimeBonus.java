/*
 * Drives the timed-bonus widget. While the bonus is pending it shows a countdown and a progress
 * bar; once it is due it shows a collect button, and a click claims the bonus through
 * ComponentTimedBonus. initController builds the view and subscribes to booster events. onEnter
 * and onLeave register and remove the model observers, and onPostCreateView starts a periodic
 * updater. The updater, model changes and animation events all end in updateDisplay, which
 * switches labels and the button on the remaining time. Claim results arrive through the
 * action-handler callbacks, which start animations that report back through onAnimEvent to count
 * the balance up and restart the countdown.
 */
package com.ixledor.gta.app.controllers;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.app.BoosterManager;
import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.animations.TimeBonusCollectAnimation;
import com.ixledor.gta.app.messages.MessageTimedBonusClaimed;
import com.ixledor.gta.app.usecases.StartupUseCases;
import com.ixledor.gta.app.usecases.UserUseCases;
import com.ixledor.gta.app.views.IViewBuilderView;
import com.ixledor.gta.app.views.ViewBuilderBase;
import com.rennonex.app.animation.IAnimationEventsCallback;
import com.rennonex.app.core.math.MathTools;
import com.rennonex.app.core.math.Rect;
import com.rennonex.app.core.util.ICancelable;
import com.rennonex.app.mvc.IObserver;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.SchedulerHelper;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.button.IButton;
import com.rennonex.app.mvc.button.IOnClickListener;
import com.rennonex.app.mvc.components.nrgs_user_core.ComponentNrgsUserCore;
import com.rennonex.app.mvc.components.states.ComponentState;
import com.rennonex.app.mvc.components.timed_bonus.ComponentTimedBonus;
import com.rennonex.app.mvc.components.timed_bonus.models.TimedBonusModel;
import com.rennonex.app.mvc.components.user.models.Booster;
import com.rennonex.app.mvc.components.user.models.UserModel;
import com.rennonex.app.mvc.components.user_bar.controllers.ControllerUserBar;
import com.rennonex.app.mvc.components.util.IComponentActionHandler;
import com.rennonex.app.mvc.controller.ViewController;
import com.rennonex.app.mvc.label.ILabel;
import com.rennonex.app.mvc.model.Model;
import com.rennonex.app.mvc.states.State;
import com.rennonex.async.AsyncRejectedHandler;
import com.rennonex.async.Promise;
import com.rennonex.broker.ISubscriber;
import com.rennonex.network.nrgs.calls.TimeBonusCollectResponse;
import com.rennonex.network.nrgs.calls.UserStateResponse;
import com.rennonex.scope.Scope;
import com.rennonex.services.BrokerSubscriptionService;

import java.util.Locale;
import java.util.Set;

/**
 * The controller registers itself in every role: click listener, animation callback, action
 * handler for the claim, model observer and booster subscriber.
 */
public class ControllerTimeBonus extends ViewController<AppContext> implements IOnClickListener, IAnimationEventsCallback, IComponentActionHandler,
        IObserver, ISubscriber<BoosterManager.BoosterEvent> {

    /**
     * View property that updateDisplay sets to the cached booster flag; onEnter sets it straight
     * from the model's booster percentage.
     */
    public static final String PROPERTY_BOOSTED = "property_boosted";

    /**
     * Ids come from Tag.getNext, so their values depend on initialization order; code must compare
     * against these constants, never against literal numbers.
     */
    public static final int BUTTON_COLLECT = Tag.getNext();
    public static final int VALUE_SELECTOR_TIME_BONUS = Tag.getNext();
    public static final int LABEL_TIME_LEFT = Tag.getNext();
    public static final int LABEL_COLLECT_AMOUNT = Tag.getNext();
    public static final int LABEL_COLLECT_AMOUNT_AVAILABLE = Tag.getNext();
    public static final int LABEL_BUSY = Tag.getNext();
    public static final int LABEL_BOOSTER_VALUE = Tag.getNext();

    /**
     * onAnimEvent tests these ids before its "below 30" branch, so an event equal to one of them
     * is never treated as a balance step.
     */
    public static final int ANIM_EVENT_BOOSTED_LABEL_VISIBLE = Tag.getNext();
    public static final int ANIM_EVENT_READY_TO_SHOW_COUNTDOWN = Tag.getNext();

    /**
     * Delay before the busy label appears after a click; if the claim settles sooner,
     * cancelBusyVisibilityAndDisableBusy cancels it and the label never shows.
     */
    public static final int BUSY_DISPLAY_DELAY = 2000;

    private final ComponentTimedBonus _componentTimedBonus;
    private final ComponentNrgsUserCore _componentUserCore;
    private final UserModel _userModel;
    /**
     * Balance before the claim; together with _endBalance it bounds the count-up animation, and
     * equal values mean nothing was awarded.
     */
    private long _startBalance;
    private long _endBalance;
    /**
     * Full bonus interval, used as the progress divisor and also passed to updateDisplay as "time
     * left" to draw a freshly reset countdown.
     */
    private long _timedBonusSpan;
    /**
     * Cached "booster percentage > 0" flag, refreshed only by checkForBooster.
     */
    private boolean _showBooster;

    private ICancelable _timeBonusCountDownCancelable;
    private ICancelable _busyVisibilityCancelable;
    /**
     * Guards _onResumeRunnable, which notifyChanges writes and onResume reads and clears.
     */
    private final Object _onResumeSyncObject = new Object();
    /**
     * Holds at most one deferred updateBonus call; a later deferral replaces an earlier one.
     */
    private Runnable _onResumeRunnable;

    public ControllerTimeBonus(State state, int view, ComponentNrgsUserCore componentUserCore, ComponentTimedBonus componentTimedBonus,
                               UserModel userModel) {
        super(state, view);
        _componentTimedBonus = componentTimedBonus;
        _componentUserCore = componentUserCore;
        _userModel = userModel;
    }

    @Override
    public void initController() {
        super.initController();
        IView view = getView();
        view.addButton(BUTTON_COLLECT, getString("loc_timed_bonus_collect").toUpperCase(), null);
        view.addLabel(LABEL_COLLECT_AMOUNT, "500");
        view.addLabel(LABEL_COLLECT_AMOUNT_AVAILABLE, null);
        view.addLabel(LABEL_TIME_LEFT, "1:20:00");
        view.addLabel(LABEL_BUSY, "BUSY");
        view.addValueSelector(VALUE_SELECTOR_TIME_BONUS);
        // The range 0..100 matches the percentage that updateDisplay computes for this selector.
        getValueSelectorInterface().setValueRange(VALUE_SELECTOR_TIME_BONUS, 0, 100, 1);
        // Everything stays hidden until the first updateDisplay finds bonus data available.
        setUIDisabled();

        getButtonInterface().addOnClickListener(this);

        // The booster-event subscription is attached through a service to the controller's
        // enter/leave scope, not subscribed directly.
        Scope.in(this, Scope.ControllerScopeType.EnterLeave)
                .addService(new BrokerSubscriptionService<BoosterManager.BoosterEvent>(getContext().getBoosterManager().getEventBroker(), this));
    }

    @Override
    public void onEnter(int stateId, Object message) {
        super.onEnter(stateId, message);
        getLabelInterface().setVisible(LABEL_BOOSTER_VALUE, false);
        getView().setProperty(PROPERTY_BOOSTED,
                _componentTimedBonus.getModels().getTimedBonusModel().getBoosterPercentage() > 0);
        // Observers are added with a null argument, matching the removal calls in onLeave; each
        // enter must be paired with a leave, or notifications are registered twice.
        _userModel.addObserver(this, null);
        _componentTimedBonus.getModels().getTimedBonusModel().addObserver(this, null);
        checkForBooster();
    }

    @Override
    public void onPostCreateView(int stateId, Object message) {
        super.onPostCreateView(stateId, message);
        // _timedBonusSpan is assigned before updateDisplay runs, because updateDisplay divides by
        // it.
        calcAndUpdateBonusAmount();
        _timeBonusCountDownCancelable = initTimeBonusUpdater();

        TimedBonusModel timedBonusModel = _componentTimedBonus.getModels().getTimedBonusModel();
        _timedBonusSpan = timedBonusModel.getTimeBonusInterval();

        updateDisplay(_timedBonusSpan);
    }

    @Override
    public void onResume(int previousStateId, Object message) {
        super.onResume(previousStateId, message);

        // Runs the update deferred by notifyChanges while display changes were blocked, at most
        // once, then clears it.
        synchronized (_onResumeSyncObject) {
            if (_onResumeRunnable != null) {
                _onResumeRunnable.run();
                _onResumeRunnable = null;
            }
        }
    }

    /**
     * Refreshes the amount and span, but redraws only when the booster flag flipped; otherwise the
     * periodic updater handles the redraw. The second updateDisplay, with the real remaining time,
     * decides the final state.
     */
    private void updateBonus() {
        calcAndUpdateBonusAmount();

        TimedBonusModel timedBonusModel = _componentTimedBonus.getModels().getTimedBonusModel();

        _timedBonusSpan = timedBonusModel.getTimeBonusInterval();

        boolean oldShowBooster = _showBooster;
        checkForBooster();

        if (oldShowBooster != _showBooster) {
            updateDisplay(_timedBonusSpan);
            updateDisplay(timedBonusModel.getEndTime() - System.currentTimeMillis());
        }
    }

    /**
     * The value selector is reset to 0 but not hidden here.
     */
    private void setUIDisabled() {
        ILabel labels = getLabelInterface();
        IButton buttons = getButtonInterface();
        labels.setVisible(LABEL_COLLECT_AMOUNT_AVAILABLE, false);
        labels.setVisible(LABEL_COLLECT_AMOUNT, false);
        labels.setVisible(LABEL_TIME_LEFT, false);
        labels.setVisible(LABEL_BUSY, false);
        labels.setVisible(LABEL_BOOSTER_VALUE, false);
        buttons.setVisible(BUTTON_COLLECT, false);
        buttons.setEnabled(BUTTON_COLLECT, false);
        getValueSelectorInterface().setValue(VALUE_SELECTOR_TIME_BONUS, 0);
    }

    private boolean isModelDataAvailable() {
        TimedBonusModel timedBonusModel = _componentTimedBonus.getModels().getTimedBonusModel();
        return timedBonusModel.isBonusAvailable();
    }

    /**
     * One text feeds both labels: LABEL_COLLECT_AMOUNT is shown during the countdown and
     * LABEL_COLLECT_AMOUNT_AVAILABLE once the bonus is due.
     */
    private void calcAndUpdateBonusAmount() {
        TimedBonusModel timedBonusModel = _componentTimedBonus.getModels().getTimedBonusModel();

        long timeBonusValue = timedBonusModel.getTimeBonusAmount();
        String formattedBonusValue = getContext().getFunMoneyHelper().formatNumber(timeBonusValue, false);

        getLabelInterface().setText(LABEL_COLLECT_AMOUNT, formattedBonusValue);
        getLabelInterface().setText(LABEL_COLLECT_AMOUNT_AVAILABLE, formattedBonusValue);
    }

    private ICancelable initTimeBonusUpdater() {
        // Casts the state to ComponentState and its component to ComponentApp, which throws
        // ClassCastException for any other state; the model read here comes from ComponentApp, not
        // from _componentTimedBonus.
        final ComponentApp componentApp = (ComponentApp) ((ComponentState) getState()).getComponent();
        final TimedBonusModel model = componentApp.getTimedBonusModel();
        return SchedulerHelper.runPeriodically(getContext().getScheduler(), new SchedulerHelper.ICallback() {
            @Override
            public boolean run() {
                // Negative once the end time has passed.
                long timeLeftInMs = model.getEndTime() - System.currentTimeMillis();

                updateDisplay(timeLeftInMs);

                // The callback reports true while time remains and false from the first tick that
                // sees zero or less.
                return (timeLeftInMs > 0);
            }
        }, 1000);
    }

    private void checkForBooster() {
        int percentage = _componentTimedBonus.getModels().getTimedBonusModel().getBoosterPercentage();

        _showBooster = percentage > 0;
    }

    private void updateDisplay(long timeLeftInMs) {

        // A missing bonus model wins over any time value passed in.
        if (!isModelDataAvailable()) {
            // for the case in which no data was delivered from the NRGS at this point the UI should be disabled.
            setUIDisabled();
            return;
        }

        // For example, 3,725,000 ms is 3725 s, shown as "01:02:05". A negative time gives negative
        // fields, but the label is hidden in that case.
        int totalSeconds = (int) (timeLeftInMs / 1000);
        ILabel label = getLabelInterface();
        label.setText(LABEL_TIME_LEFT,
                String.format(Locale.getDefault(), "%02d:%02d:%02d",
                        (totalSeconds / 3600),
                        (totalSeconds / 60) % 60,
                        (totalSeconds % 60)));

        // Zero and negative time both count as due.
        boolean timeLeftIsZero = (timeLeftInMs <= 0);

        // Progress fills as time runs out. With a span of 3,600,000 and 900,000 left, value = 25,
        // so m = 75. Float division by a zero span yields NaN or infinity rather than throwing.
        float value = timeLeftInMs;
        value /= _timedBonusSpan;
        value *= 100;
        int m = 100 - MathTools.clamp((int) (value), 0, 100);

        int percentageValue = _componentTimedBonus.getModels().getTimedBonusModel().getBoosterPercentage();

        // Only the text is set here; the booster label becomes visible through
        // ANIM_EVENT_BOOSTED_LABEL_VISIBLE.
        if (_showBooster) {
            label.setText(LABEL_BOOSTER_VALUE, getFormattedText(percentageValue));
        }

        IButton buttons = getButtonInterface();
        buttons.setVisible(BUTTON_COLLECT, timeLeftIsZero);
        buttons.setEnabled(BUTTON_COLLECT, timeLeftIsZero);
        getValueSelectorInterface().setValue(VALUE_SELECTOR_TIME_BONUS, m);
        getValueSelectorInterface().setVisible(VALUE_SELECTOR_TIME_BONUS, !timeLeftIsZero);
        label.setVisible(LABEL_COLLECT_AMOUNT, !timeLeftIsZero);
        label.setVisible(LABEL_COLLECT_AMOUNT_AVAILABLE, timeLeftIsZero);
        label.setVisible(LABEL_TIME_LEFT, !timeLeftIsZero);

        // Hides the booster label whenever the booster is off or the countdown is still running.
        if ((!_showBooster) || (!timeLeftIsZero)) {
            label.setVisible(LABEL_BOOSTER_VALUE, false);
        }

        getView().setProperty(PROPERTY_BOOSTED, _showBooster);

        // Each call that sees the bonus due posts the collect-possible animation to the main
        // thread; it is skipped when the view builder has no animation interface.
        if (timeLeftIsZero) {
            getContext().getScheduler().runInMainThread(new Runnable() {
                @Override
                public void run() {
                    ITimeBonusAnimationInterface itbai = getTimeBonusAnimationInterface();
                    if (itbai != null) {
                        itbai.startCollectPossibleAnimation(_showBooster, ControllerTimeBonus.this);
                    }
                }
            });
        }
    }

    @Override
    public void onLeave(int stateId) {
        super.onLeave(stateId);

        // Mirrors the registrations in onEnter, then stops both scheduled jobs so no callback
        // touches the view after leaving.
        _userModel.removeObserver(this, null);
        _componentTimedBonus.getModels().getTimedBonusModel().removeObserver(this, null);

        if (_timeBonusCountDownCancelable != null) {
            _timeBonusCountDownCancelable.cancel();
            _timeBonusCountDownCancelable = null;
        }

        if (_busyVisibilityCancelable != null) {
            _busyVisibilityCancelable.cancel();
        }
    }

    private ITimeBonusAnimationInterface getTimeBonusAnimationInterface() {
        // Returns the view builder only when it implements the animation interface; callers skip
        // every animation when this is null.
        if (getView() instanceof IViewBuilderView) {
            ViewBuilderBase builder = ((IViewBuilderView) getView()).getViewBuilder();
            if (builder instanceof ITimeBonusAnimationInterface) {
                return (ITimeBonusAnimationInterface) builder;
            }
        }
        return null;

    }

    @Override
    public void onClick(int resourceId) {
        if (resourceId == BUTTON_COLLECT) {
            // Hiding and disabling the button first blocks a second claim while one is in flight.
            getButtonInterface().setEnabled(BUTTON_COLLECT, false);
            getButtonInterface().setVisible(BUTTON_COLLECT, false);
            getLabelInterface().setVisible(LABEL_BOOSTER_VALUE, false);

            _busyVisibilityCancelable = SchedulerHelper
                    .runWithDelay(getContext().getScheduler(), new SchedulerHelper.ICallback() {

                        @Override
                        public boolean run() {
                            getLabelInterface().setVisible(LABEL_BUSY, true);
                            return false;
                        }
                    }, BUSY_DISPLAY_DELAY);

            ITimeBonusAnimationInterface itbai = getTimeBonusAnimationInterface();
            if (itbai != null) {
                itbai.startPreparingToCollectAnimation(_componentTimedBonus.getModels()
                        .getTimedBonusModel().getBoosterPercentage() > 0);
            }

            // The claim result comes back through onActionComplete, onActionAborted or
            // onActionFailed on this controller.
            _componentTimedBonus.claimTimedBonus(this, null);
        }
    }

    @Override
    public void onAnimEvent(int animEventId) {
        if (animEventId == ANIM_EVENT_BOOSTED_LABEL_VISIBLE) {
            getLabelInterface().setVisible(LABEL_BOOSTER_VALUE, _showBooster);

        } else if (animEventId == ANIM_EVENT_READY_TO_SHOW_COUNTDOWN) {

            // restart the countdown once the animation is ready to show it
            if (_timeBonusCountDownCancelable != null) {
                _timeBonusCountDownCancelable.cancel();
            }
            _timeBonusCountDownCancelable = initTimeBonusUpdater();
            checkForBooster();
            calcAndUpdateBonusAmount();
            updateDisplay(_timedBonusSpan);

        } else if (animEventId == TimeBonusCollectAnimation.TIME_BONUS_ANIM_COMPLETE) {
            // After the collect animation, the balance is fetched again through a use-case task
            // rather than trusting the animated value.
            UserUseCases.getPlayerBalanceFunTask(getContext().getNrgs(), _userModel).start();

            // Only a real award counts as a claim; the 400/403 path sets equal balances and is
            // skipped. With reminder counts {3, 10} and a stored count of 2, the count becomes 3
            // and MessageTimedBonusClaimed is sent.
            if (_endBalance != _startBalance) {
                // user claimed a time bonus, notify when the claim count hits a configured reminder count
                int currentnrBonusClaimed = _userModel.getTimedBonusClaimCount();
                currentnrBonusClaimed++;
                _userModel.setTimedBonusClaimCount(currentnrBonusClaimed);

                if (getContext().getAppConfigModel().getNotificationReminderTimedBonusClaims()
                        .contains(_userModel.getTimedBonusClaimCount())) {
                    getState().getStateMachine().sendMessage(MessageTimedBonusClaimed.obtain(currentnrBonusClaimed));
                }
            }

            ITimeBonusAnimationInterface itbai = getTimeBonusAnimationInterface();
            if (itbai != null) {
                itbai.startSwitchToCountDownAnimation(this,
                        _componentTimedBonus.getModels()
                                .getTimedBonusModel().getBoosterPercentage() > 0);
            }

        } else if (animEventId < 30) {
            // show balance increasing animation
            _userModel.setFunMoney((long) (_startBalance + animEventId * (_endBalance - _startBalance) / 30.0));
        }
    }

    @Override
    public void onAnimComplete() {

    }

    private void startTimeBonusCollectAnimation() {
        getContext().getScheduler().runInMainThread(new Runnable() {
            @Override
            public void run() {
                ITimeBonusAnimationInterface itbai = getTimeBonusAnimationInterface();

                if (itbai != null) {
                    // animate towards the balance button of the user bar
                    AppContext context = getContext();
                    // The collect animation flies toward the user bar's balance button; if its
                    // bounds are unknown, no collect animation starts.
                    Rect target = context.getTagBoundsResolver().getBounds(ControllerUserBar.BUTTON_BALANCE, null);

                    if (target != null) {
                        itbai.startCollectAnimation(target, ControllerTimeBonus.this);
                    }
                }
            }
        });
    }

    /**
     * The busy label is hidden even if it was never shown.
     */
    private void cancelBusyVisibilityAndDisableBusy() {
        if (_busyVisibilityCancelable != null) {
            _busyVisibilityCancelable.cancel();
        }
        getLabelInterface().setVisible(LABEL_BUSY, false);
    }

    @Override
    public void onActionComplete(int actionId, Object notes) {
        cancelBusyVisibilityAndDisableBusy();

        if (actionId == ComponentTimedBonus.Actions.CLAIM_TIMED_BONUS) {
            // The current fun money is the start point. A missing award, or notes that are not a
            // TimeBonusCollectResponse, count as 0, giving end equal to start. Example: 5000 + 250
            // gives 5250.
            _startBalance = _userModel.getFunMoney();
            Long awardedAmount = notes instanceof TimeBonusCollectResponse ?
                    ((TimeBonusCollectResponse) notes).awardedBonusAmount : null;
            _endBalance = _startBalance + (awardedAmount != null ? awardedAmount : 0);

            startTimeBonusCollectAnimation();

        } else if (actionId == ComponentTimedBonus.Actions.RESET_TIMED_BONUS) {
            // A reset goes straight back to the countdown animation without a balance animation.
            ITimeBonusAnimationInterface itbai = getTimeBonusAnimationInterface();
            if (itbai != null) {
                itbai.startSwitchToCountDownAnimation(this, _componentTimedBonus.getModels()
                        .getTimedBonusModel().getBoosterPercentage() > 0);
            }
        }
    }

    @Override
    public void onActionAborted(int actionId, int abortReason) {
        cancelBusyVisibilityAndDisableBusy();
        // Brings the button back so the user can retry the claim.
        getButtonInterface().setVisible(BUTTON_COLLECT, true);
        getButtonInterface().setEnabled(BUTTON_COLLECT, true);
    }

    @Override
    public void onActionFailed(int actionId, int code, String msg) {
        cancelBusyVisibilityAndDisableBusy();

        // A claim rejected with 400 or 403 refreshes balance and bonus state in parallel.
        if ((code == 400 && actionId == ComponentTimedBonus.Actions.CLAIM_TIMED_BONUS) ||
                (code == 403 && actionId == ComponentTimedBonus.Actions.CLAIM_TIMED_BONUS)) {
            // a claim rejected with 400 or 403 refreshes balance and time bonus
            // and still plays the collect animation.

            Promise.submit(
                    UserUseCases.getPlayerBalanceFunTask(_componentUserCore.getNrgs(), _userModel),
                    StartupUseCases.getTimeBonusTask(_componentUserCore.getNrgs(), _componentTimedBonus)
            ).onRejected(new AsyncRejectedHandler() {
                @Override
                public void rejected(Object reason, String message) {
                    // Only a UserStateResponse rejection is escalated, by re-entering this method
                    // under FETCH_USER_DATA with the response's code.
                    if (reason instanceof UserStateResponse) {
                        int rescueCode = ((UserStateResponse) reason).getResponseCode();
                        // escalate the failure
                        onActionFailed(ComponentNrgsUserCore.Actions.FETCH_USER_DATA, rescueCode, message);
                    }
                }
            }).onFulfilled(new Runnable() {
                @Override
                public void run() {
                    cancelBusyVisibilityAndDisableBusy();
                }
            }).start();

            // Equal balances keep the count-up flat and stop the claim counter from incrementing
            // once the animation completes.
            _startBalance = _userModel.getFunMoney();
            _endBalance = _startBalance;
            startTimeBonusCollectAnimation();

        } else {
            // show the button again...
            getButtonInterface().setVisible(BUTTON_COLLECT, true);
            getButtonInterface().setEnabled(BUTTON_COLLECT, true);
        }
    }

    @Override
    public void notifyChanges(Model model, Set<String> properties) {

        if (model instanceof UserModel) {
            // currently we only need to track changes in the id of the user model
            if (properties.contains("userId")) {
                checkForBooster();
                calcAndUpdateBonusAmount();
            }

        } else if (model instanceof TimedBonusModel) {

            if ((properties.contains("endTime")) ||
                    properties.contains("timeBonusAmount") ||
                    properties.contains("timeBonusInterval")) {
                _timedBonusSpan = _componentTimedBonus.getModels().getTimedBonusModel().getTimeBonusInterval();

                // While blocked, the update is stored for onResume; the return also skips the
                // timeBonusAvailable handling for this same notification.
                if (!shouldUpdateDisplay()) {
                    synchronized (_onResumeSyncObject) {
                        _onResumeRunnable = new Runnable() {
                            @Override
                            public void run() {
                                updateBonus();
                            }
                        };
                    }
                    // we must not change the UI at this moment.
                    return;
                }
                updateBonus();
            }

            if (properties.contains("timeBonusAvailable")) {
                // A restart draws the full interval, and the new updater then shows the real
                // remaining time.
                _timedBonusSpan = _componentTimedBonus.getModels().getTimedBonusModel().getTimeBonusInterval();
                if (_timeBonusCountDownCancelable != null) {
                    _timeBonusCountDownCancelable.cancel();
                }
                _timeBonusCountDownCancelable = initTimeBonusUpdater();
                updateDisplay(_timedBonusSpan);
            }
        }
    }

    private boolean shouldUpdateDisplay() {
        State currentState = getContext().getStateMachine().getCurrentState();

        // Without a current state the id becomes -1, which allows the update.
        int currentStateId = currentState != null ? currentState.getId() : -1;


        // we must not update while in the races score or booster activated state
        return (currentStateId != ComponentApp.States.RACES_SCORE &&
                currentStateId != ComponentApp.States.BOOSTER_ACTIVATED);
    }

    /**
     * For example, 25 becomes "+25%".
     */
    private String getFormattedText(int percentageValue) {
        return String.format("+%s%%", String.valueOf(percentageValue));
    }

    @Override
    public void onNext(BoosterManager.BoosterEvent message) {
        // Both booster events only set the label text for a time-bonus booster; other booster
        // types are ignored.
        if (message instanceof BoosterManager.OnBoosterActivated) {
            BoosterManager.OnBoosterActivated msg = (BoosterManager.OnBoosterActivated) message;
            if (msg.booster.getType() == Booster.Type.TimeBonus) {
                getLabelInterface().setText(LABEL_BOOSTER_VALUE, getFormattedText(msg.booster.getPercentage()));
            }

        } else if (message instanceof BoosterManager.OnBoosterActive) {
            BoosterManager.OnBoosterActive msg = (BoosterManager.OnBoosterActive) message;
            if (msg.activeBoosters.containsKey(Booster.Type.TimeBonus)) {
                getLabelInterface().setText(LABEL_BOOSTER_VALUE, getFormattedText(msg.activeBoosters.get(Booster.Type.TimeBonus).getPercentage()));
            }
        }
    }
}
