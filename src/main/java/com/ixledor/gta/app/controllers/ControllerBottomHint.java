/*
 * Shows a timed hint at the bottom of the lobby. A SHOW_BOTTOM_HINT command starts a slide-in
 * through a view property and schedules a HIDE_BOTTOM_HINT command HINT_DURATION later; the hide
 * command then ends the slide. Both happen only when GameListUseCases says games are deleted on
 * long press and this controller's state is a StateLobby. _slideOutPossible allows one hint at a
 * time: starting a hint clears it, and run() or onEnter/onLeave sets it again.
 */
package com.ixledor.gta.app.controllers;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.app.models.AppConfigModel;
import com.ixledor.gta.app.states.StateLobby;
import com.ixledor.gta.app.usecases.GameListUseCases;
import com.rennonex.app.core.util.ICancelable;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.SchedulerHelper;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.components.game_list.ComponentGameList;
import com.rennonex.app.mvc.controller.ViewController;
import com.rennonex.app.mvc.message.Message;
import com.rennonex.app.mvc.message.MessageAppCommand;
import com.rennonex.app.mvc.states.IMessageHandler;
import com.rennonex.app.mvc.states.State;

import java.util.concurrent.atomic.AtomicBoolean;

public class ControllerBottomHint extends ViewController<AppContext> implements IMessageHandler, Runnable {

    public static final int LABEL_HINT_TEXT = Tag.getNext();

    /**
     * Delay given to sendMessageDelayed before the scheduled hide command is sent.
     */
    private static final int HINT_DURATION = 3000;

    private ICancelable _bottomHintCancellable;
    /**
     * True while no hint is running; compareAndSet in handleMessage lets only one show command
     * through until this is set back to true.
     */
    private AtomicBoolean _slideOutPossible = new AtomicBoolean(true);
    private final AppConfigModel _appConfigModel;

    public static final String FINISHED_SLIDE_ANIMATION = "finishedSlideAnimation";
    public static final String START_SLIDE_ANIMATION = "startSlideAnimation";
    private String _infoText;

    public ControllerBottomHint(final State state, final int guid, final AppConfigModel appConfigModel, final String infoText) {
        super(state, guid);
        _appConfigModel = appConfigModel;
        _infoText = infoText;
    }

    @Override
    public void initController() {
        super.initController();
        final IView view = getView();
        view.addLabel(LABEL_HINT_TEXT, _infoText);
    }

    @Override
    public void onEnter(final int stateId, final Object optData) {
        super.onEnter(stateId, optData);
        getView().setProperty(FINISHED_SLIDE_ANIMATION, null);
        _slideOutPossible.set(true);
    }

    @Override
    public void onLeave(final int stateId) {
        super.onLeave(stateId);
        // Cancels a pending hide command so it is not delivered to the state after the screen is
        // left.
        if (_bottomHintCancellable != null) {
            _bottomHintCancellable.cancel();
        }
        getView().setProperty(FINISHED_SLIDE_ANIMATION, null);
        getView().setProperty(START_SLIDE_ANIMATION, null);
        _slideOutPossible.set(true);
    }

    @Override
    public void handleMessage(final Message msg) {
        if (msg instanceof MessageAppCommand) {
            final int command = ((MessageAppCommand) msg).command;
            final boolean showHint = (ComponentGameList.Commands.SHOW_BOTTOM_HINT == command);
            final boolean hideHint = (ComponentGameList.Commands.HIDE_BOTTOM_HINT == command);
            if (showHint || hideHint) {
                final State state = getState();

                boolean shouldDeleteGameOnLongPress = GameListUseCases.shouldDeleteGameOnLongPress(getContext());
                if (shouldDeleteGameOnLongPress) {
                    if (state instanceof StateLobby) {
                        if (showHint) {
                            // A show command that arrives while a hint is running fails this
                            // compareAndSet and is ignored.
                            if (_slideOutPossible.compareAndSet(true, false)) {
                                if (_bottomHintCancellable != null) {
                                    _bottomHintCancellable.cancel();
                                }
                                getView().setProperty(START_SLIDE_ANIMATION, true);
                                final MessageAppCommand hideHint2 = MessageAppCommand.obtain(ComponentGameList.Commands.HIDE_BOTTOM_HINT);
                                _bottomHintCancellable = SchedulerHelper.sendMessageDelayed(getContext().getScheduler(), state, hideHint2, HINT_DURATION);
                            }
                        } else if (hideHint) {
                            // The controller hands itself, as a Runnable, to the view through this
                            // property; run() then clears the property and re-arms
                            // _slideOutPossible.
                            getView().setProperty(FINISHED_SLIDE_ANIMATION, this);
                            getView().setProperty(START_SLIDE_ANIMATION, false);
                            _bottomHintCancellable = null;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void run() {
        // Clears the property set on hide and allows the next show command to start a hint.
        getView().setProperty(FINISHED_SLIDE_ANIMATION, null);
        _slideOutPossible.set(true);
    }
}
